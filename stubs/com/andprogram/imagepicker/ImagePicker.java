// Replacement for the outside library com.andprogram.imagepicker (not served by any registry), written for this app:
// asks for the storage read permission if needed, starts the system image pick, then crops the picked image
// without a screen (centre cut to the requested size, if any) into a PNG in the cache folder.
package com.andprogram.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.andprogram.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    public static final int PERMISSION_REQUEST_CODE = 9001;
    public static final int PICK_IMAGE_REQUEST_CODE = 9002;

    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);

        /** Called with the cropped PNG's file Uri, or null when the picked image can't be read or written. */
        public abstract void onCropImage(Uri imageUri);

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    private Callback callback;

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        } else {
            pick(activity);
        }
    }

    private void pick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pick(activity);
        } else {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK || callback == null
                || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        callback.onPickImage(uri);
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
        callback.cropConfig(builder);
        callback.onCropImage(crop(activity, uri, builder));
    }

    private static Uri crop(Activity activity, Uri uri, CropImage.ActivityBuilder builder) {
        try {
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            int reqW = builder.getRequestedWidth();
            int reqH = builder.getRequestedHeight();
            if (reqW > 0 && reqH > 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int cutW = w;
                int cutH = h;
                if ((long) w * reqH > (long) h * reqW) {
                    cutW = (int) Math.max(1, (long) h * reqW / reqH);
                } else {
                    cutH = (int) Math.max(1, (long) w * reqH / reqW);
                }
                Bitmap cut = Bitmap.createBitmap(bitmap, (w - cutW) / 2, (h - cutH) / 2, cutW, cutH);
                bitmap = Bitmap.createScaledBitmap(cut, reqW, reqH, true);
            }
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
