/*
 * Shared base for the app's screens. onCreate loads the default shared preferences and creates a
 * banner manager, so a subclass must call super.onCreate before it uses either one.
 * askForPermission and onRequestPermissionsResult both lead to onPermissionGranted, which
 * subclasses override and switch on the request code. That holds whether the permission was
 * already held or was granted in the system dialog. The remaining methods are small helpers: the
 * privacy page, sharing the store link, the two exit dialogs, short toasts and a shake animation.
 */
package com.zendetro.funnymemescreator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of every screen: preferences, the screen's banner manager, the permission chain and the
 * shared dialogs.
 */
public class EmilyActivity extends AppCompatActivity {

    /**
     * Set in onCreate and null before it runs, so subclasses read it only after super.onCreate.
     */
    protected SharedPreferences sharedPreferences;
    protected AdBannerManager adBannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Each screen gets its own manager bound to this activity; subclasses pass it their ad
        // container.
        adBannerManager = new AdBannerManager(this);
    }

    /**
     * Calls onPermissionGranted at once when the permission is held, else asks for it and carries
     * on in onRequestPermissionsResult.
     */
    public void askForPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Empty hook. Subclasses override it and branch on requestCode, which is the same value they
     * passed to askForPermission.
     */
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, because askForPermission asks for one permission per
        // request. An empty array, as a cancelled request gives, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            showMessage("Permission denied");
        }
    }

    public Activity getActivityContext() {
        return this;
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    public void shareAppUrl() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The link is built from the running package name, so it follows whatever application id
        // the build uses.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(shareIntent, "via"));
    }

    /**
     * OK closes the app; Cancel and back leave it open.
     */
    public void showAppExitDialog() {
        SmartAlert.confirm(this, "Do you want to exit?", new SmartAlert.SmartAlertListener() {
            @Override
            public void result(SmartAlert dialog, int action) {
                if (action == SmartAlert.BUTTON_OK) {
                    // finishAffinity ends this activity and the ones below it in the task that
                    // share its affinity, so the whole app stack closes, not just this screen.
                    finishAffinity();
                } else if (action == SmartAlert.BUTTON_BACK) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showExitConfirmation() {
        SmartAdAlert.confirm(this, "Leave without saving your work?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int action) {
                // Every answer except OK leaves the screen open.
                if (action == SmartAdAlert.BUTTON_OK) {
                    finish();
                }
            }
        });
    }

    /**
     * Lets a file:// Uri be handed to other apps, as the share of a saved image does.
     */
    public void handleUriExposedException() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Animation shakeEdit() {
        // The view moves up to 10 px to either side along x only. CycleInterpolator(3) runs three
        // sine cycles within the 300 ms, so the view ends back where it started.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }
}
