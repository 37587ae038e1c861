package com.draviria.company.snap.Adapter;

import android.content.Context;

import java.util.List;

/**
 * The menu pictures' pager adapter: the same pages as MyPager.
 */
public class SliderAdapterExample extends MyPager {

    public SliderAdapterExample(Context context, List<String> strings) {
        super(context, strings);
    }
}
