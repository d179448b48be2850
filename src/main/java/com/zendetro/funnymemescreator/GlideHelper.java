package com.zendetro.funnymemescreator;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GlideHelper {

    public static final String DRAWABLE_PREFIX = "drawable://";
    public static final String ASSET_PREFIX = "assets://";

    public static void loadImageWithGlide(Context context, ImageView imageView, String uri) {
        // Null or one-character strings are ignored, leaving the ImageView as it was.
        if (uri == null || uri.length() <= 1) return;

        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            Glide.with(context).load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else if (uri.startsWith(DRAWABLE_PREFIX)) {
            try {
                int drawableId = Integer.parseInt(uri.substring(DRAWABLE_PREFIX.length()));
                Glide.with(context).load(drawableId)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (uri.startsWith(ASSET_PREFIX)) {
            final String assetUri = uri.substring(ASSET_PREFIX.length());
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetUri))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                    .into(imageView);
        } else {
            // Any string without a known prefix is taken as a local file path.
            Glide.with(context).load(new File(uri))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * Returns what Glide's load accepts for each form: the String itself for URLs, an Integer
     * resource id, an asset Uri or a File. Null or one-character input comes back unchanged.
     * Unlike loadImageWithGlide, a non-numeric drawable id is not caught here, so the
     * NumberFormatException reaches the caller.
     */
    public static Object getGlideUri(String uri) {
        if (uri == null || uri.length() <= 1) {
            return uri;
        }

        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        } else if (uri.startsWith(DRAWABLE_PREFIX)) {
            return Integer.parseInt(uri.substring(DRAWABLE_PREFIX.length()));
        } else if (uri.startsWith(ASSET_PREFIX)) {
            return Uri.parse("file:///android_asset/" + uri.substring(ASSET_PREFIX.length()));
        } else {
            return new File(uri);
        }
    }

    public static Bitmap decodePNGImage(Context context, String uri) {
        if (uri.startsWith(DRAWABLE_PREFIX)) {
            try {
                int drawableId = Integer.parseInt(uri.substring(DRAWABLE_PREFIX.length()));
                return BitmapFactory.decodeResource(context.getResources(), drawableId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (uri.startsWith(ASSET_PREFIX)) {
            final String assetUri = uri.substring(ASSET_PREFIX.length());
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the asset stream whether or not decoding succeeds.
            try (InputStream stream = assetManager.open(assetUri)) {
                return BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return BitmapFactory.decodeFile(uri);
        }

        return null;
    }

}
