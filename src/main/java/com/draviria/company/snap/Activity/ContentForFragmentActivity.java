/*
 * Hosts one of several fragments in the screen frame, chosen by the service string extra of the
 * launching intent. setUpActivity makes the frame visible, fills a fresh Bundle with the extras
 * the chosen fragment needs, and adds the fragment into R.id.screen through FragmentUtil. Results
 * delivered to the activity are passed on to every fragment the support fragment manager holds, so
 * fragments reached through this screen see them.
 */
package com.draviria.company.snap.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draviria.company.snap.Fragment.AddItemsFragment;
import com.draviria.company.snap.Fragment.ContactWithUsFragment;
import com.draviria.company.snap.Fragment.EditUserProfileFragment;
import com.draviria.company.snap.Fragment.MyFavoriteLocationFragment;
import com.draviria.company.snap.Fragment.MyOrderDetailsFragment;
import com.draviria.company.snap.Fragment.MyOrdersFragment;
import com.draviria.company.snap.Fragment.TermsOfUseFragment;
import com.draviria.company.snap.Fragment.ViewCatigoriesFragment;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.FragmentUtil;

import java.util.List;

public class ContentForFragmentActivity extends AppCompatActivity {
    @BindView(R.id.screen)
    FrameLayout screen;

    /**
     * Arguments handed to the chosen fragment; recreated on each setUpActivity call and left empty
     * for services that need no extras.
     */
    Bundle bundle;
    Dialog filterDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_for_salon_setting);
        ButterKnife.bind(this);
        setUpActivity();
        setUpAction();
    }




    //Set up activity for the first time
    void setUpActivity() {
        bundle = new Bundle();
        // Stops before reading any extras when there is no intent, so no fragment is added.
        if (getIntent()==null)return;
        // A service value matching none of the cases adds no fragment and leaves the frame's
        // visibility as the layout sets it.
        switch (getIntent().getStringExtra("service")) {

            case "edit_profile_user":
                screen.setVisibility(View.VISIBLE);
                FragmentUtil.addFragment(this, new EditUserProfileFragment(), R.id.screen, bundle);
                break;
            case "OrderDetails":
                screen.setVisibility(View.VISIBLE);
                // Missing extras become -1 for id and null for the from and to parcelables.
                bundle.putInt("id", getIntent().getIntExtra("id",-1));
                bundle.putParcelable("from",getIntent().getParcelableExtra("from"));
                bundle.putParcelable("to",getIntent().getParcelableExtra("to"));

                FragmentUtil.addFragment(this, new MyOrderDetailsFragment(), R.id.screen, bundle);

                break;

            case "myOrders":
                screen.setVisibility(View.VISIBLE);
                FragmentUtil.addFragment(this, new MyOrdersFragment(), R.id.screen, bundle);
                break;




            case "shop":
                screen.setVisibility(View.VISIBLE);
                FragmentUtil.addFragment(this, new ViewCatigoriesFragment(), R.id.screen, bundle);
                break;


            case "quick":
                screen.setVisibility(View.VISIBLE);
                FragmentUtil.addFragment(this, new AddItemsFragment(), R.id.screen, bundle);
                break;



            case "favorite":
                screen.setVisibility(View.VISIBLE);
                // Only flag 8 copies the favourite extras; for any other flag the fragment gets an
                // empty bundle. Example: flag 8 without a choose_favourite extra stores false.
                if (getIntent().getIntExtra("flag", -1) == 8) {

                    bundle.putString("favorite_address", getIntent().getStringExtra("favorite_address"));
                    bundle.putInt("flag", 8);
                    bundle.putBoolean("choose_favourite", getIntent().getBooleanExtra("choose_favourite", false));
                    bundle.putString("Json_item", getIntent().getStringExtra("Json_item"));
                }
                FragmentUtil.addFragment(this, new MyFavoriteLocationFragment(), R.id.screen, bundle);
                break;



            case "Terms":
                screen.setVisibility(View.VISIBLE);
                FragmentUtil.addFragment(this, new TermsOfUseFragment(), R.id.screen, bundle);
                break;
            case "contactUs":
                screen.setVisibility(View.VISIBLE);
                FragmentUtil.addFragment(this, new ContactWithUsFragment(), R.id.screen, bundle);
                break;
        }

    }

    void setUpAction(){

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives the same request code, result code and data, so each
        // must ignore codes it did not use.
        List<Fragment> fragments = getSupportFragmentManager().getFragments() ;
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
