/*
 * Main menu: each button first asks for storage permission under its own request code, and the
 * granted code picks the next screen. The writing image needs storage and then camera before
 * StylishTextActivity opens. The start button runs the picker to choose and crop an image, then
 * passes on the cropped path. Templates opens ThumbnailActivity for a result and forwards the
 * chosen asset, or opens the editor without an image. isStartClick is set at click time and read
 * later, because permission and picker results arrive after onClick returns.
 */
package com.zendetro.funnymemescreator;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.andprogram.imagepicker.ImagePicker;
import com.andprogram.imagepicker.cropper.CropImage;
import com.andprogram.imagepicker.cropper.CropImageView;

public class MenuActivity extends EmilyActivity implements View.OnClickListener {

    private ImageButton startBtn, myWork, policyBtn, settings, shareFrends, tempBtn;
    private ImageView ivWritting;
    private AnimationDrawable animationDrawable;

    /**
     * The same picker instance starts the chooser and receives the permission and activity results
     * forwarded below, so it lives as long as the activity.
     */
    private ImagePicker imagePicker = new ImagePicker();
    private boolean isStartClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ImageDetailActivity's done button sends "start" false to come back here without the
        // splash; a launch without the extra defaults to true.
        boolean show = getIntent().getBooleanExtra("start", true);
        if(show) adBannerManager.showSplash(R.layout.activity_splash);
        setContentView(R.layout.activity_main);

        startBtn = findViewById(R.id.startBtn);
        myWork = findViewById(R.id.myWork);
        policyBtn = findViewById(R.id.policyBtn);
        startBtn.setOnClickListener(this);
        myWork.setOnClickListener(this);
        policyBtn.setOnClickListener(this);
        shareFrends = findViewById(R.id.shareFrnds);
        shareFrends.setOnClickListener(this);
        tempBtn = findViewById(R.id.tempBtn);
        tempBtn.setOnClickListener(this);
        settings = findViewById(R.id.settings);
        settings.setOnClickListener(this);

        ivWritting = findViewById(R.id.startWriting);
        ivWritting.setOnClickListener(this);
        // The writing image's background must be an AnimationDrawable; it runs only between
        // onResume and onPause, while the screen is visible.
        animationDrawable = (AnimationDrawable) ivWritting.getBackground();

        AdNativeManager.showNativeAd(
                this,
                findViewById(R.id.adContainer),
                getString(R.string.app_native_ad_id), true
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animationDrawable != null && animationDrawable.isRunning())
            animationDrawable.stop();

    }

    /**
     * Codes match those passed to askForPermission in onClick. 100 is a first step: granted
     * storage leads to a camera request under 101, and only 101 opens the editor, so the writing
     * flow needs both permissions. 104 opens the chooser, whose result comes back through
     * callback.
     */
    @Override
    public void onPermissionGranted(int resultCode) {
        super.onPermissionGranted(resultCode);

        switch(resultCode) {
            case 100: {
                askForPermission(Manifest.permission.CAMERA, 101);
            } break;
            case 101: {
                startActivity(new Intent(this, StylishTextActivity.class)
                        .putExtra("isStartClick", isStartClick));

            } break;
            case 102: {
                startActivity(new Intent(this, WorkActivity.class));
            } break;
            case 103: {
                Intent intent = new Intent(getActivityContext(), ThumbnailActivity.class);
                intent.putExtra("parent", "templates");
                startActivityForResult(intent, 20);
            } break;
            case 104: {
                imagePicker.startChooser(getActivityContext(), callback);
            } break;
        }
    }


    /**
     * onPickImage does nothing; the editor opens only after cropping, with the cropped file's path
     * as "imageUri" and no editor opens if the crop gives null.
     */
    ImagePicker.Callback callback = new ImagePicker.Callback() {

        @Override
        public void onPickImage(Uri imageUri) {

        }

        @Override
        public void onCropImage(Uri imageUri) {
            if (imageUri != null) {
                Intent intent = new Intent(getActivityContext(), StylishTextActivity.class);
                intent.putExtra("isStartClick", isStartClick);
                intent.putExtra("imageUri", imageUri.getPath());
                startActivity(intent);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // The crop window is a single-touch rectangle without guide lines.
            builder.setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }

    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can act on permission requests it made itself.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sees every activity result first and handles its own request codes; request
        // 20 is handled below.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);

        // 20 is the template picker request
        if (resultCode == RESULT_OK && requestCode == 20) {
            boolean isCustom = data.getBooleanExtra("isCustom", false);
            if (isCustom) {
                isStartClick = false;
                startActivity(new Intent(this, StylishTextActivity.class).putExtra("isStartClick", isStartClick));
            } else {
                String uri = GlideHelper.ASSET_PREFIX + data.getStringExtra("ImageNam");
                Intent intent = new Intent(this, StylishTextActivity.class);
                intent.putExtra("uri", uri);
                intent.putExtra("isTempClick", true);
                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startBtn:
                // Picked-image flow: isStartClick false is passed to the editor along with the
                // cropped image.
                isStartClick = false;
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 104);
                break;

            case R.id.myWork:
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 102);

                break;

            case R.id.policyBtn:
                openPrivacyPolicy();
                break;
            case R.id.settings:
                startActivity(new Intent(MenuActivity.this,
                        SettingActivity.class));
                break;
            case R.id.shareFrnds:
                shareAppUrl();
                break;
                case R.id.startWriting:
                // Writing flow: isStartClick true reaches the editor only after both permission
                // steps succeed.
                isStartClick = true;
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 100);
                break;
            case R.id.tempBtn:
                askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of closing the menu directly.
        showAppExitDialog();
    }

}
