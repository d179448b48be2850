/*
 * Lists the files in a folder under the public Pictures directory. The folder is named after the
 * app name with its spaces removed. Files are sorted by last-modified time, descending, and shown
 * in a grid whose cells load each path through GlideHelper. A tap starts ImageDetailActivity for a
 * result, passing the path and an isWork flag. An OK result rebuilds the grid, so the list always
 * matches the folder as it is after the detail screen closes.
 */
package com.zendetro.funnymemescreator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved images, newest first, from the folder the editor saves into; a tap opens one.
 */
public class WorkActivity extends EmilyActivity implements AdapterView.OnItemClickListener {

    private GridView gvWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        gvWork = findViewById(R.id.gvWork);
        gvWork.setOnItemClickListener(this);
        // gvWork must be set first, because loadImages installs its adapter on it.
        loadImages();
        adBannerManager.showBanner(findViewById(R.id.adContainer), AdBannerManager.BANNER_AD_UNITS);
    }

    private void loadImages() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name).replace(" ", ""));
        // listFiles returns null when the folder does not exist or cannot be read, and the grid
        // then gets an empty list.
        File[] files = folder.listFiles();
        ArrayList<String> images = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
            for (File file : files) {
                images.add(file.getAbsolutePath());
            }
        }
        // Each call builds a new adapter, so a reload replaces the whole grid rather than patching
        // it.
        gvWork.setAdapter(new ArrayAdapter<String>(this, R.layout.item_grid_image, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and each bind starts a new load of that position's
                // path into the reused image view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_image, parent, false);
                }
                GlideHelper.loadImageWithGlide(getContext(), convertView.findViewById(R.id.image), getItem(position));
                return convertView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        // The cast holds because the adapter's items are the absolute path strings added in
        // loadImages.
        intent.putExtra("ImgUrl", (String) parent.getItemAtPosition(position));
        intent.putExtra("isWork", true);
        // onActivityResult checks for request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImageDetailActivity answers OK only after deleting the image.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadImages();
        }
    }
}
