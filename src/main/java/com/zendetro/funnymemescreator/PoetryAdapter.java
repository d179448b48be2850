/*
 * Feeds a list view with text entries from a string list, which is shuffled once when the adapter
 * is built. getView inflates content_item only when no recycled row exists and keeps its two text
 * views in a ViewHolder stored as the row's tag. It then applies an asset font and black text and
 * fills the views. In two-line mode the first two newline-separated parts of an entry go to the
 * main and comment views; otherwise the whole entry goes to the main view. Each shown string is
 * padded on both sides with the hair_space string resource.
 */
package com.zendetro.funnymemescreator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Collections;
import java.util.List;

public class PoetryAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private boolean isTwoLines;

    /**
     * The list passed in is shuffled in place and kept by reference, so the caller's own list is
     * reordered, and later edits to it show up here.
     */
    public PoetryAdapter(Context mContext, List mList, boolean isTwoLines) {
        this.mList = mList;
        Collections.shuffle(mList);
        this.mContext = mContext;
        this.isTwoLines = isTwoLines;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it follows the slot in the list, not the entry's
        // content.
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.content_item, null);
            viewHolder.tvContentItem = convertView.findViewById(R.id.tvContentItem);
            viewHolder.tvContentComment = convertView.findViewById(R.id.tvContentComment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), "fonts/urdu/mehrnastaleeq.ttf");
        viewHolder.tvContentItem.setTypeface(custom_font);
        viewHolder.tvContentItem.setTextColor(Color.BLACK);
        viewHolder.tvContentComment.setTypeface(custom_font);
        viewHolder.tvContentComment.setTextColor(Color.BLACK);
        try {
            if (isTwoLines) {
                // The -1 limit keeps trailing empty parts, so "A\nB" gives ["A","B"] and "A\n"
                // gives ["A",""]; with "A\nB\nC" only the first two parts are shown.
                String content[] = mList.get(position).split("\n", -1);
                viewHolder.tvContentItem.setText(mContext.getString(R.string.hair_space) + content[0] + mContext.getString(R.string.hair_space));
                viewHolder.tvContentComment.setText(mContext.getString(R.string.hair_space) + content[1] + mContext.getString(R.string.hair_space));
            } else {
                viewHolder.tvContentItem.setText(mContext.getString(R.string.hair_space) + mList.get(position) + mContext.getString(R.string.hair_space));
            }
        } catch (Exception e) {
            // An entry with no newline splits into one element, so content[1] throws and the
            // exception text is shown in the comment view instead.
            viewHolder.tvContentComment.setText(e.toString());
        }
        return convertView;
    }

    class ViewHolder {
        AppCompatTextView tvContentItem;
        AppCompatTextView tvContentComment;
    }
}
