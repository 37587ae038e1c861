/*
 * Inflates fragment_terms_of_use and, once the view exists, sets the header title and wires the
 * back arrow. It keeps no fields, and unlike the other fragments it does not store the activity in
 * onAttach.
 */
package com.draviria.company.snap.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draviria.company.snap.R;

/**
 * The terms of use (R.string.terms_of_use, set in the layout) under the screens' header; the
 * back arrow closes the screen.
 */
public class TermsOfUseFragment extends Fragment {

    public TermsOfUseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terms_of_use, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv_back = view.findViewById(R.id.iv_back);
        TextView tv_header_title = view.findViewById(R.id.tv_header_title);
        tv_header_title.setText(R.string.terms_title);
        // The activity is looked up when the arrow is clicked, so this relies on the fragment
        // still being attached at that moment.
        iv_back.setOnClickListener(v -> getActivity().finish());
    }
}
