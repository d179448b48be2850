// Replacement for the outside library com.darwindeveloper.horizontalscrollmenulibrary (not served by any
// registry), written for this app: a horizontally scrolling row of icon-and-text items, one of them selected.
package com.darwindeveloper.horizontalscrollmenulibrary.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.darwindeveloper.horizontalscrollmenulibrary.extras.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollMenuView extends HorizontalScrollView {

    public interface OnHSMenuClickListener {
        void onHSMClick(MenuItem menuItem, int position);
    }

    private static final int SELECTED_COLOR = 0x44000000;

    private final List<MenuItem> items = new ArrayList<>();
    private final LinearLayout row;
    private OnHSMenuClickListener listener;

    public HorizontalScrollMenuView(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addItem(String text, int iconRes, boolean selected) {
        items.add(new MenuItem(text, iconRes, selected));
    }

    public int numItems() {
        return items.size();
    }

    public void setOnHSMenuClickListener(OnHSMenuClickListener listener) {
        this.listener = listener;
    }

    /** Builds one clickable view per item (content description = the item's text) in the row. */
    public void showItems() {
        row.removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding((int) (12 * dp), (int) (4 * dp), (int) (12 * dp), (int) (4 * dp));
            itemView.setClickable(true);
            itemView.setContentDescription(items.get(i).getText());
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setImageResource(items.get(i).getIcon());
            itemView.addView(icon, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
            TextView text = new TextView(getContext());
            text.setText(items.get(i).getText());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            itemView.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemSelected(position);
                    if (listener != null) {
                        listener.onHSMClick(items.get(position), position);
                    }
                }
            });
            row.addView(itemView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        refresh();
    }

    /** Selects the item at position (and only it), highlights it and scrolls it into view. */
    public void setItemSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        refresh();
        if (position >= 0 && position < row.getChildCount()) {
            final View child = row.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(child.getLeft(), 0);
                }
            });
        }
    }

    private void refresh() {
        for (int i = 0; i < row.getChildCount() && i < items.size(); i++) {
            row.getChildAt(i).setBackgroundColor(items.get(i).isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
            row.getChildAt(i).setSelected(items.get(i).isSelected());
        }
    }
}
