package com.example.fivesky.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.example.fivesky.R;

/**
 * Fits the fixed sizes of a 720-px-wide design, laid out in dp at 360 dp wide, to the screen's width:
 * layout width and height, margins and paddings of every view in the activity's content. Each view scaled is
 * tagged, so a second call leaves it alone and only scales views added since.
 */
public class AutoUtils {

    private static final float DESIGN_WIDTH_DP = 360f;

    public static void auto(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float scale = dm.widthPixels / (DESIGN_WIDTH_DP * dm.density);
        auto(activity.findViewById(android.R.id.content), scale);
    }

    private static void auto(View view, float scale) {
        if (view == null) {
            return;
        }
        if (view.getTag(R.id.views_auto_scaled) == null) {
            view.setTag(R.id.views_auto_scaled, Boolean.TRUE);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = size(lp.width, scale);
                lp.height = size(lp.height, scale);
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = size(mlp.leftMargin, scale);
                    mlp.topMargin = size(mlp.topMargin, scale);
                    mlp.rightMargin = size(mlp.rightMargin, scale);
                    mlp.bottomMargin = size(mlp.bottomMargin, scale);
                }
                view.setLayoutParams(lp);
            }
            view.setPadding(size(view.getPaddingLeft(), scale), size(view.getPaddingTop(), scale),
                    size(view.getPaddingRight(), scale), size(view.getPaddingBottom(), scale));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i), scale);
            }
        }
    }

    /** MATCH_PARENT, WRAP_CONTENT and 0 stay as they are; a pixel size is scaled, to at least 1. */
    private static int size(int px, float scale) {
        if (px <= 0) {
            return px;
        }
        return Math.max(1, Math.round(px * scale));
    }
}
