/*
 * Contact form that sends a subject and body, with the session token, as POST form parameters.
 * onAttach stores the host Activity, and onCreate reads the token. onViewCreated binds the views,
 * creates the loading dialog and wires the send button. Each tap validates both fields, shows the
 * loading dialog and queues the request. Every Volley callback path dismisses the dialog; success
 * clears the form and shows a success toast, and other outcomes show the server message or an
 * error toast.
 */
package com.draviria.company.snap.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.CustomDialogLoading;
import com.draviria.company.snap.utiles.FamousFunction;
import com.draviria.company.snap.utiles.VolleySingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactWithUsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Unbinder unbinder;
    private String mParam1;
    private String mParam2;
    private String token;
    /**
     * Assigned in onAttach and used for the loading dialog, the toasts and the Volley queue.
     */
    Activity activity;
    @BindView(R.id.et_subject)
    EditText et_subject;
    @BindView(R.id.et_body)
    EditText et_body;
    @BindView(R.id.btn_send)
    Button btn_send;
    /**
     * Shown before each request and dismissed on every success, failure and parse-error path.
     */
    CustomDialogLoading dialogLoading;

    public ContactWithUsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ContactWithUsFragment.
     */
    public static ContactWithUsFragment newInstance(String param1, String param2) {
        ContactWithUsFragment fragment = new ContactWithUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate: ","vdsvsdvdsvrgregege" );
        // Arguments are null when the fragment is built directly instead of through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // token stays null when nobody is logged in.
        if (Session.getInstanse().isUserLogIn()) {
            token = Session.getInstanse().getCustomer().getAccessToken();
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact_with_us, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before setUpFragment and setUpAction, because the send listener reads
        // the bound fields.
        unbinder = ButterKnife.bind(ContactWithUsFragment.this, view);
        setUpFragment();
        setUpAction();


    }

    private void setUpAction() {
        btn_send.setOnClickListener(view -> {
            // The body is checked before the subject, so with both empty only the body gets an
            // error mark on this tap.
            if (et_body.getText().toString().isEmpty()){
                et_body.setError(getString(R.string.field_required));
            }else if (et_subject.getText().toString().isEmpty()){
                et_subject.setError(getString(R.string.field_required));
            }else{
                // The dialog is shown before queueing so it is up before any callback can dismiss
                // it.
                dialogLoading.show();
                addContactUs();
            }
        });
    }

    private void setUpFragment() {
        dialogLoading =new CustomDialogLoading(activity);
    }

    private StringRequest stringRequest;
    /**
     * POSTs the form and handles the {"state", "message"} response. state true clears both fields
     * and shows a success toast. state false toasts the server message. An unparsable response is
     * reported as "ParseError".
     */
    public void addContactUs() {
        stringRequest = new StringRequest(Request.Method.POST, "https://203.0.113.10/app/public/api/addContactUs", response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);
                Log.e("updateProfile",jsonObject.toString());
                boolean state = jsonObject.getBoolean("state");
                dialogLoading.dismiss();
                if (state) {
                    // Fields are cleared only on success, so after any failure the user can resend
                    // without retyping.
                    et_subject.setText("");
                    et_body.setText("");
                    TastyToast.makeText(activity, "Your message was sent successfully", Toast.LENGTH_SHORT,TastyToast.SUCCESS).show();
                } else {
                    dialogLoading.dismiss();
                    Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                dialogLoading.dismiss();
                Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
            }

        }, error -> {

            // Only the five listed Volley error types show a toast; any other error just closes
            // the loading dialog.
            dialogLoading.dismiss();
            Log.e("updateProfile: ", String.valueOf(error.getMessage()));
            if (error instanceof NetworkError) {
                Toast.makeText(activity, "Cannot connect to Internet...Please check your connection!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError) {
                Toast.makeText(activity, "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                Toast.makeText(activity, "AuthFailureError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError) {
                Toast.makeText(activity, "ParseError", Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError) {
                Toast.makeText(activity, "TimeoutError", Toast.LENGTH_SHORT).show();
            }

        }

        ){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("title",et_subject.getText().toString());
                params.put("message",et_body.getText().toString());
                return params;

            }

            @Override
            public Map<String, String> getHeaders() {
                // A fresh header map per call carries the current token and the language saved in
                // preferences.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                headers.put("language", FamousFunction.sharedPrefrences.getLanguage(activity));
                return headers;
            }
        };
        VolleySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; for any other context activity stays null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }
}
