/*
 * Shows a list of image addresses as a full-screen pager in a dialog, with a button that closes
 * it. newInstance stores the list in the fragment's arguments, and onCreate reads it back.
 * onViewCreated then hands the list to the pager adapter and wires the close button to dismiss.
 */
package com.draviria.company.snap.Widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.draviria.company.snap.Adapter.MyPager;
import com.draviria.company.snap.R;

import java.util.ArrayList;

/**
 * Full-screen pager of the shop's menu pictures; the close button dismisses it.
 */
public class SlideshowDialogFragment extends DialogFragment {
    /**
     * The bundle key shared by newInstance, which writes the list, and onCreate, which reads it.
     */
    private static final String ARG_IMAGES = "images";

    private ArrayList<String> images;

    /**
     * The list travels in the arguments bundle, which Android keeps when it recreates the
     * fragment, so the images survive rotation or process restore.
     */
    public static SlideshowDialogFragment newInstance(ArrayList<String> images) {
        SlideshowDialogFragment fragment = new SlideshowDialogFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_IMAGES, images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar, set before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Assumes the fragment came from newInstance; without arguments, getArguments() returns
        // null and this line throws.
        images = getArguments().getStringArrayList(ARG_IMAGES);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slideshow_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager view_pager = view.findViewById(R.id.view_pager);
        ImageButton img_clear = view.findViewById(R.id.img_clear);
        // The adapter gets the same list that was read in onCreate.
        view_pager.setAdapter(new MyPager(getActivity(), images));
        img_clear.setOnClickListener(v -> dismiss());
    }
}
