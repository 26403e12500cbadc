/*
 * Stand-in for the action item badge library: a small working replacement written for this project
 * from its one caller. update() puts a view on the menu item that shows the icon and the count in
 * the style's colour; a count below 0 takes the view away, so the item shows its own icon again.
 * A tap on the view reaches the activity's onOptionsItemSelected like a tap on the item.
 */
package com.mikepenz.actionitembadge.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mikepenz.iconics.typeface.FontAwesome;

public class ActionItemBadge {

    public enum BadgeStyle {
        RED(Color.rgb(0xC6, 0x28, 0x28));

        private final int mColor;

        BadgeStyle(int color) {
            mColor = color;
        }

        public int getColor() {
            return mColor;
        }
    }

    public static void update(final Activity activity, final MenuItem menu, FontAwesome.Icon icon,
            BadgeStyle style, int badgeCount) {
        if (badgeCount < 0) {
            menu.setActionView(null);
            return;
        }
        TextView badge = menu.getActionView() instanceof TextView ? (TextView) menu.getActionView() : null;
        if (badge == null) {
            badge = new TextView(activity);
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            badge.setPadding(16, 8, 16, 8);
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof SherlockFragmentActivity) {
                        ((SherlockFragmentActivity) activity).onOptionsItemSelected(menu);
                    }
                }
            });
            menu.setActionView(badge);
        }
        badge.setBackgroundColor(style.getColor());
        badge.setText(icon.getLabel() + " " + badgeCount);
    }
}
