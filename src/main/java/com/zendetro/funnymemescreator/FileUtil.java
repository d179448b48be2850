/*
 * Static helpers: one encodes a bitmap as lossless PNG bytes held in memory, the other steps an
 * ImageView through a fixed cycle of scale types.
 */
package com.zendetro.funnymemescreator;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class FileUtil {

    private static final ImageView.ScaleType[] SCALE_TYPES = {ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.CENTER_INSIDE};

    public static byte[] getByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG ignores the quality argument, so 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * The scale type after current in a fixed cycle; one outside the cycle starts it over.
     */
    public static ImageView.ScaleType getImageScaleType(ImageView.ScaleType current) {
        int index = Arrays.asList(SCALE_TYPES).indexOf(current);
        // indexOf gives -1 for a type not in the array, and -1 + 1 = 0 restarts at FIT_CENTER.
        // CENTER_INSIDE, at index 3, gives 4 % 4 = 0 and wraps the same way.
        return SCALE_TYPES[(index + 1) % SCALE_TYPES.length];
    }
}
