// Stand-in for com.roughike.bottombar.BottomBarTab of the BottomBar library (not the real library,
// which no registry serves here): one tab with an icon, a title and a badge count.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BottomBarTab extends FrameLayout {
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, int iconResId, CharSequence titleText) {
        super(context);
        setId(id);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(titleText);
        title.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(11);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        badge.setBackground(background);
        badge.setVisibility(View.GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the count on the tab; 0 or less hides the badge. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            badge.setText(null);
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        }
    }
}
