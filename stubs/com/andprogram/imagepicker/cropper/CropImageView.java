// Replacement for the outside library com.andprogram.imagepicker (not served by any registry), written for this app:
// the crop options the app sets (the crop itself runs without a screen in ImagePicker).
package com.andprogram.imagepicker.cropper;

public final class CropImageView {

    public enum Guidelines {
        OFF
    }

    public enum CropShape {
        RECTANGLE
    }

    private CropImageView() {
    }
}
