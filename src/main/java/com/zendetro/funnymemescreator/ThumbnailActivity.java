/*
 * Lets the user pick an image from bundled asset folders, shown as pages of thumbnail grids, and
 * returns the choice to the calling activity as its result. The "parent" intent extra selects the
 * templates set or the shapes set. Its folder names fill a horizontal menu, whose item count also
 * sets the number of pager pages, and the menu and pager keep each other's selection in step. Each
 * page is a ThumbnailFragment that calls onThumbnailSelected back here. An asset pick returns its
 * path under "ImageNam". The first grid cell instead returns only isCustom for templates, or for
 * shapes runs the picker and crop flow and returns the cropped image's bytes.
 */
package com.zendetro.funnymemescreator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andprogram.imagepicker.ImagePicker;
import com.andprogram.imagepicker.cropper.CropImage;
import com.andprogram.imagepicker.cropper.CropImageView;
import com.darwindeveloper.horizontalscrollmenulibrary.custom_views.HorizontalScrollMenuView;
import com.darwindeveloper.horizontalscrollmenulibrary.extras.MenuItem;

public class ThumbnailActivity extends EmilyActivity implements ThumbnailFragment.OnThumbnailSelctionListener {

    private ViewPager vp;
    private HorizontalScrollMenuView horizontal_menu;
    /**
     * One picker instance serves the whole activity; its results arrive through the permission and
     * activity-result methods below, which must keep forwarding to it.
     */
    private ImagePicker imagePicker = new ImagePicker();
    private String parentFolderName;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the picker continue its flow once the permission request it started is
        // answered.
        imagePicker.onRequestPermissionsResult(ThumbnailActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding passes chooser and crop results to the picker, which then calls the callback
        // below.
        imagePicker.onActivityResult(ThumbnailActivity.this, requestCode, resultCode, data);
    }

    ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(Uri imageUri) {

        }

        @Override
        public void onCropImage(Uri imageUri) {
            // A null uri leaves the activity open with no result set.
            if (imageUri != null) {
                Intent intent = new Intent();
                intent.putExtra("isCustom", true);
                // The cropped file is decoded to a bitmap and turned into a byte array, so the
                // caller gets the image data in "ImageNam", along with isCustom true, rather than
                // an asset path.
                Bitmap bitmap = GlideHelper.decodePNGImage(getActivityContext(), imageUri.getPath());
                byte[] byteArray = FileUtil.getByteArray(bitmap);
                intent.putExtra("ImageNam", byteArray);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Cropping is single-touch and rectangular with no guidelines, and the requested
            // output size is 300 by 300 pixels.
            builder
                    .setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setRequestedSize(300, 300);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }
    };

    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // A new fragment is built for each page, carrying the parent folder and the child
            // folder at the same index, so page 1 of templates gets "Funny". Any parent other than
            // templates, ignoring case, reads from shapesFolder.
            Fragment pageView = new ThumbnailFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ThumbnailFragment.PARENT_FOLDER, parentFolderName);
            String childFolder = "";
            if (parentFolderName.equalsIgnoreCase("templates")) {
                childFolder = templatesFolder[index];
            } else {
                childFolder = shapesFolder[index];
            }
            bundle.putString(ThumbnailFragment.CHILD_FOLDER, childFolder);
            pageView.setArguments(bundle);
            return pageView;
        }

        @Override
        public int getCount() {
            // The page count follows the menu: 3 for templates, 5 for shapes, and 0 when the
            // parent matches neither, which leaves the pager empty.
            return horizontal_menu.numItems();
        }

    }

    /**
     * The icon and folder arrays are parallel, so index i of each describes the same menu item and
     * page; their lengths must stay equal when either changes.
     */
    private int[] templatesIcon = {R.drawable.fawad_chaudhry, R.drawable.funny_memes, R.drawable.background_temp};
    private String[] templatesFolder = {"Fawad", "Funny", "Misc"};

    private int[] shapesIcon = {R.drawable.fawad_chaudhry, R.drawable.funny_memes, R.drawable.other_mems, R.drawable.emoji_stick, R.drawable.expression_};
    private String[] shapesFolder = {"Fawad", "Funny", "Misc", "Emoji", "Mood"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_thumbnail_pager);
        // The "parent" extra is required, because a null value makes the equalsIgnoreCase calls
        // here and in the pager throw.
        parentFolderName = getIntent().getStringExtra("parent");
        horizontal_menu = findViewById(R.id.horizontal_menu);
        vp = findViewById(R.id.viewpager);
        if (parentFolderName.equalsIgnoreCase("templates")) {
            for (int i = 0; i < templatesFolder.length; i++) {
                // Only the first item starts selected, which matches the pager's initial page 0.
                horizontal_menu.addItem(templatesFolder[i], templatesIcon[i], i == 0);
            }
        } else if (parentFolderName.equalsIgnoreCase("shapes")) {
            for (int i = 0; i < shapesFolder.length; i++) {
                horizontal_menu.addItem(shapesFolder[i], shapesIcon[i], i == 0);
            }
        }
        horizontal_menu.showItems();
        // Menu taps move the pager, and page changes below mark the matching menu item, so both
        // stay on the same index.
        horizontal_menu.setOnHSMenuClickListener(new HorizontalScrollMenuView.OnHSMenuClickListener() {
            @Override
            public void onHSMClick(MenuItem menuItem, int position) {
                vp.setCurrentItem(position);
            }
        });

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                horizontal_menu.setItemSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adBannerManager.showBanner(findViewById(R.id.adContainer), AdBannerManager.BANNER_AD_UNITS);
    }

    @Override
    public void onThumbnailSelected(String uri, int position) {
        Intent intent = new Intent();
        // Position 0 is the "from_gallery.png" entry that ThumbnailFragment puts first in every
        // grid, so its uri is not used here.
        if (position == 0) {
            if (parentFolderName.equalsIgnoreCase("templates")) {
                // For templates the result carries only isCustom true and no image.
                intent.putExtra("isCustom", true);
                setResult(RESULT_OK, intent);
                finish();
            } else if (parentFolderName.equalsIgnoreCase("shapes")) {
                // For shapes the result is sent later, from onCropImage, once the picker and crop
                // flow finishes.
                imagePicker.startChooser(ThumbnailActivity.this, callback);
            }
        } else {
            // Any other cell returns the folder-prefixed asset path from ThumbnailAdapter.getItem,
            // such as parent/child/name.
            intent.putExtra("ImageNam", uri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
