/*
 * An image view drawn on a round background that starts grey, with its icon tinted white.
 * setColorName recolours that circle by name.
 */
package com.velneno.packageinstalles.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An icon on a circle whose colour is chosen by name ("blue", "red"). */
public class MaterialCircleIconView extends AppCompatImageView {

    public MaterialCircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        setBackground(circle);
        setImageTintList(ColorStateList.valueOf(Color.WHITE));
    }

    public void setColorName(String name) {
        // Any other name, null included, gives grey; the literal-first equals calls cannot throw
        // on null.
        int color = "red".equals(name) ? Color.parseColor("#e74c3c") : "blue".equals(name)
                ? Color.parseColor("#2980b9") : Color.GRAY;
        ((GradientDrawable) getBackground()).setColor(color);
    }
}
