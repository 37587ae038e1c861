package com.draviria.company.snap.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.MainActivity;
import com.draviria.company.snap.AppTest;
import com.draviria.company.snap.Model.Customer;
import com.draviria.company.snap.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/** Contact us sends a subject and a message; empty fields are flagged and nothing is sent. */
public class ContactUsTest extends AppTest {

    private static long sent(Customer c) {
        return server.contactMessages().stream().filter(m -> m.customerId == c.getId()).count();
    }

    @Test
    public void messageIsSentFromTheContactTab() throws Exception {
        Customer c = signedIn("592000011");
        MainActivity main = MainScreenTest.launchMain();
        // Tab 3 of the bottom bar holds the contact form, as MainScreenTest also checks.
        View screen = MainScreenTest.tab(main, 3).getView();
        EditText subject = screen.findViewById(R.id.et_subject);
        EditText body = screen.findViewById(R.id.et_body);
        subject.setText("Late driver");
        body.setText("The driver came twenty minutes late.");
        screen.findViewById(R.id.btn_send).performClick();

        // The subject field emptying marks that the answer came back, so the checks below run only
        // after the send finished.
        waitFor(() -> subject.getText().length() == 0);
        assertEquals("", body.getText().toString());
        assertEquals("Your message was sent successfully", ShadowToast.getTextOfLatestToast());
        BackendStandIn.ContactMessage m = server.contactMessages().stream()
                .filter(x -> x.customerId == c.getId()).findFirst().get();
        assertEquals("Late driver", m.title);
        assertEquals("The driver came twenty minutes late.", m.message);
    }

    @Test
    public void emptySubjectOrMessageIsFlaggedAndNothingIsSent() throws Exception {
        Customer c = signedIn("592000012");
        Activity screen = start(ContentForFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentForFragmentActivity.class)
                        .putExtra("service", "contactUs"));
        EditText subject = screen.findViewById(R.id.et_subject);
        EditText body = screen.findViewById(R.id.et_body);
        subject.setText("Hello");
        screen.findViewById(R.id.btn_send).performClick();
        // Only the empty message is flagged; the filled subject has no error.
        assertEquals(screen.getString(R.string.field_required), body.getError().toString());
        assertNull(subject.getError());

        subject.setText("");
        body.setText("A message without a subject");
        screen.findViewById(R.id.btn_send).performClick();
        assertNotNull(subject.getError());

        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent(c));
        assertEquals("A message without a subject", body.getText().toString());

        // a web page answers instead of the server: the wait ends with a message, the text stays
        webPageInsteadOfTheServer();
        subject.setText("Hello");
        screen.findViewById(R.id.btn_send).performClick();
        // An HTML answer where JSON is expected ends in the "ParseError" toast.
        waitFor(() -> "ParseError".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown during the request has been dismissed even though the answer could not
        // be read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("A message without a subject", body.getText().toString());
    }
}
