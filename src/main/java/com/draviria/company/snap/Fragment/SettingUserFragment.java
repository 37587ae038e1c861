/*
 * Wires the settings rows to their screens. Profile opens UserProfileActivity directly. Favourite,
 * my orders, terms and contact us each open ContentForFragmentActivity through openService, which
 * names the content in the "service" extra. The language radio group is preset from the stored
 * language and saves "ar" or "en" when it changes. Sign out clears the Session and restarts at
 * SignInActivity.
 */
package com.draviria.company.snap.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draviria.company.snap.Activity.ContentForFragmentActivity;
import com.draviria.company.snap.Activity.SignInActivity;
import com.draviria.company.snap.Activity.UserProfileActivity;
import com.draviria.company.snap.DataBase.Session;
import com.draviria.company.snap.R;
import com.draviria.company.snap.utiles.FamousFunction;

/**
 * Settings tab: opens the profile, favourite places, my orders, terms and contact us; chooses the
 * language sent to the server; signs out.
 */
public class SettingUserFragment extends Fragment {
    Activity activity;
    TextView tv_profile, tv_favorite, tv_my_orders, tv_terms, tv_contact_us, tv_sign_out;
    RadioGroup rg_language;
    RadioButton rb_arabic, rb_english;

    public SettingUserFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_profile = view.findViewById(R.id.tv_profile);
        tv_favorite = view.findViewById(R.id.tv_favorite);
        tv_my_orders = view.findViewById(R.id.tv_my_orders);
        tv_terms = view.findViewById(R.id.tv_terms);
        tv_contact_us = view.findViewById(R.id.tv_contact_us);
        tv_sign_out = view.findViewById(R.id.tv_sign_out);
        rg_language = view.findViewById(R.id.rg_language);
        rb_arabic = view.findViewById(R.id.rb_arabic);
        rb_english = view.findViewById(R.id.rb_english);
        setUpFragment();
        setUpAction();
    }

    private void setUpFragment() {
        // Any stored value other than "ar" shows English as checked.
        if (FamousFunction.sharedPrefrences.getLanguage(activity).equals("ar"))
            rb_arabic.setChecked(true);
        else
            rb_english.setChecked(true);
    }

    private void setUpAction() {
        tv_profile.setOnClickListener(v -> startActivity(new Intent(activity, UserProfileActivity.class)));
        tv_favorite.setOnClickListener(v -> openService("favorite"));
        tv_my_orders.setOnClickListener(v -> openService("myOrders"));
        tv_terms.setOnClickListener(v -> openService("Terms"));
        tv_contact_us.setOnClickListener(v -> openService("contactUs"));
        // The listener is attached after setUpFragment presets the buttons, so the preset does not
        // trigger a save; only a later change stores a code.
        rg_language.setOnCheckedChangeListener((group, checkedId) ->
                FamousFunction.sharedPrefrences.setLanguage(activity, checkedId == R.id.rb_arabic ? "ar" : "en"));
        tv_sign_out.setOnClickListener(v -> {
            // The Session is cleared before SignInActivity starts, so the new screen finds no
            // signed-in customer.
            Session.getInstanse().logout();
            Intent intent = new Intent(activity, SignInActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return
            // to a signed-in screen; finish() also ends this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            activity.finish();
        });
    }

    private void openService(String service) {
        // The "service" extra selects what the host activity shows; MyOrdersFragment uses the same
        // key with "OrderDetails".
        Intent intent = new Intent(activity, ContentForFragmentActivity.class);
        intent.putExtra("service", service);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
