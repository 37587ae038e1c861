package com.draviria.company.snap.utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.draviria.company.snap.DataBase.mSharedPreferences;

/**
 * Helpers shared by the screens.
 */
public class FamousFunction {

    public static final mSharedPreferences sharedPrefrences = new mSharedPreferences();

    /**
     * The picture of a user with no photo: the first letter of the name on a solid circle.
     */
    public static Drawable getImageLocal(Context context, String name) {
        int size = (int) (96 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.rgb(255, 203, 5));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        String letter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        paint.setColor(Color.WHITE);
        paint.setTextSize(size / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centre the letter vertically: the baseline sits half the text height below the middle.
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(letter, size / 2f, baseline, paint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
