/*
 * Shows one saved image full screen with share, delete, back and done actions. The "ImgUrl" extra
 * is loaded through GlideHelper, so any of its prefix forms displays, while sharing and deleting
 * parse it as a Uri. When the "isWork" extra is true, the done button's layout is hidden. A
 * successful delete ends the activity with RESULT_OK, so the opener can refresh what it shows.
 */
package com.zendetro.funnymemescreator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class ImageDetailActivity extends EmilyActivity implements View.OnClickListener{

    public static boolean deleted;

    private String imgUrl=null;
    private boolean isWork=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_detail);
        ImageView imageView = findViewById(R.id.mainImageView);
        isWork=getIntent().getBooleanExtra("isWork",false);
        ImageView shareBtn=findViewById(R.id.shareBtn);
        ImageView deleteBtn=findViewById(R.id.deleteBtn);
        ImageView backBtn=findViewById(R.id.btnBack);
        ImageView doneBtn=findViewById(R.id.doneBtn);
        if(isWork){
            findViewById(R.id.doneButtonLayout).setVisibility(View.GONE);
        }
        imgUrl=getIntent().getStringExtra("ImgUrl");
        shareBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        GlideHelper.loadImageWithGlide(this, imageView, imgUrl);
        adBannerManager.showBanner(findViewById(R.id.adContainer), AdBannerManager.BANNER_AD_UNITS);
    }

    @Override
    public void onClick(View view) {
        handleUriExposedException();
        switch (view.getId()) {
            case R.id.deleteBtn:
                confirmDelete();
                break;
            case R.id.shareBtn:
                // Receiving apps get the image as EXTRA_STREAM, the app name as subject and a
                // store link to this package as text.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
                startActivity(Intent.createChooser(shareIntent, "via"));
                break;
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.doneBtn:
                // CLEAR_TOP returns to an existing MenuActivity and removes the screens above it;
                // "start" false makes MenuActivity skip its splash.
                Intent myIntent = new Intent(this, MenuActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.putExtra("start", false);
                startActivity(myIntent);
                break;
        }
    }

    private void confirmDelete(){
        SmartAdAlert.confirm(this, "Are you sure you want to delete?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int answer) {
                if (answer == SmartAdAlert.BUTTON_OK) {
                    if(new File(Uri.parse(imgUrl).getPath()).delete()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorImg), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

}
