// Replacement for the outside library com.andprogram.imagepicker (not served by any registry), written for this app:
// the crop settings a picker callback fills in cropConfig.
package com.andprogram.imagepicker.cropper;

public final class CropImage {

    private CropImage() {
    }

    public static class ActivityBuilder {
        private boolean multiTouchEnabled;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private int requestedWidth;
        private int requestedHeight;

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            this.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        /** The crop's output size in pixels; 0 x 0 (the default) keeps the whole image. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            this.requestedWidth = width;
            this.requestedHeight = height;
            return this;
        }

        public boolean isMultiTouchEnabled() {
            return multiTouchEnabled;
        }

        public CropImageView.Guidelines getGuidelines() {
            return guidelines;
        }

        public CropImageView.CropShape getCropShape() {
            return cropShape;
        }

        public int getRequestedWidth() {
            return requestedWidth;
        }

        public int getRequestedHeight() {
            return requestedHeight;
        }
    }
}
