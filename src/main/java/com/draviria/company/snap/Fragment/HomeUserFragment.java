package com.draviria.company.snap.Fragment;

import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Holds the four views its checked-in HomeUserFragment_ViewBinding sets.
 */
public class HomeUserFragment extends Fragment {
    TextView tv_shop_order;
    ImageButton ib_quick_order;
    ImageButton ib_shope_order;
    ImageButton ib_send_package;
}
