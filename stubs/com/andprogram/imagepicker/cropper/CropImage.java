// Replacement for the outside library com.andprogram.imagepicker (not served by any registry), written for this app:
// the crop settings a picker callback fills in cropConfig. The crop runs without a screen and cuts a rectangle,
// so only the requested size changes what it does.
package com.andprogram.imagepicker.cropper;

public final class CropImage {

    private CropImage() {
    }

    public static class ActivityBuilder {
        private int requestedWidth;
        private int requestedHeight;

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            return this;
        }

        /** The crop's output size in pixels; 0 x 0 (the default) keeps the whole image. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public int getRequestedWidth() {
            return requestedWidth;
        }

        public int getRequestedHeight() {
            return requestedHeight;
        }
    }
}
