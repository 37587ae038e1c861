// Stand-in for MeowBottomNavigation (com.etebarian.meowbottomnavigation; not served here): a
// horizontal bottom bar with one tappable icon per added item. The shown item is selected and fully
// opaque, the others half transparent. Tapping an item shows it and calls the show listener; show()
// called from code does not call the listener.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MeowBottomNavigation extends LinearLayout {

    private static final float HIDDEN_ALPHA = 0.5f;

    private final List<Model> models = new ArrayList<>();
    private final List<View> items = new ArrayList<>();
    private Function1<? super Model, Unit> onShowListener;

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void add(Model model) {
        ImageView item = new ImageView(getContext());
        item.setImageResource(model.getIcon());
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.setAlpha(HIDDEN_ALPHA);
        item.setOnClickListener(view -> {
            show(model.getId(), true);
            if (onShowListener != null) {
                onShowListener.invoke(model);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        models.add(model);
        items.add(item);
    }

    public void show(int id, boolean enableAnimation) {
        for (int i = 0; i < models.size(); i++) {
            boolean shown = models.get(i).getId() == id;
            View item = items.get(i);
            item.setSelected(shown);
            float alpha = shown ? 1f : HIDDEN_ALPHA;
            if (enableAnimation) {
                item.animate().alpha(alpha);
            } else {
                item.setAlpha(alpha);
            }
        }
    }

    public void setOnShowListener(Function1<? super Model, Unit> listener) {
        onShowListener = listener;
    }

    public static class Model {

        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return icon;
        }
    }
}
