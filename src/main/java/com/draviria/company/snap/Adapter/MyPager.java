/*
 * Pages through a list of image URLs or paths, showing each in a zoomable PhotoView loaded by
 * Glide. instantiateItem creates each page's view, adds it to the container and returns that view
 * as the page key. That is why isViewFromObject compares by identity and destroyItem removes the
 * same view.
 */
package com.draviria.company.snap.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.draviria.company.snap.R;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class MyPager extends PagerAdapter {

    private Context context;
    private List<String> strings;

    public MyPager(Context context, List<String> strings) {
        this.context = context;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with a null parent because the view is added to container by hand below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_pager, null);

        PhotoView photoView = (PhotoView) view.findViewById(R.id.image);

        Glide.with(context).load(strings.get(position)).into(photoView);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the page view itself, so identity is the match.
        return object == view;
    }
}
