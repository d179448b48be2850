/*
 * Backs a thumbnail grid with asset file names from one folder and loads each image through
 * GlideHelper. The first name is read from the asset root and the rest from imageFolderName, while
 * getItem returns every name prefixed with that folder.
 */
package com.zendetro.funnymemescreator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ThumbnailAdapter extends ArrayAdapter<String> {
    private Context context;
    private ArrayList<String> arrayList;
    private String imageFolderName;

    public ThumbnailAdapter(Context context, ArrayList<String> arrayList, String imageFolderName) {
        super(context, R.layout.bg_frame_adapter, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.imageFolderName = imageFolderName;

    }

    @Override
    public int getCount() {
        // Counts the list kept here, which is the same list passed to the superclass.
        return arrayList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns "folder/name" for every position, position 0 included, even though getView loads
        // that first image from the asset root.
        return imageFolderName + "/" + arrayList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A cell is inflated only when no recycled one is given, and the ViewHolder in its tag
        // saves repeating the view lookup.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With folder "templates/Fawad", position 0 loads ASSET_PREFIX + "from_gallery.png", while
        // an entry "b.png" at position 2 loads ASSET_PREFIX + "templates/Fawad/b.png".
        String assetPath = GlideHelper.ASSET_PREFIX + (position == 0 ? arrayList.get(position) : imageFolderName + "/" + arrayList.get(position));
        GlideHelper.loadImageWithGlide(context, viewHolder.imageView,assetPath);
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
