// Replacement for the outside library com.xiaopo.flying.sticker (not served by any registry),
// written for this app from its callers: one item drawn by StickerView in its own coordinates
// (0,0 to getWidth(),getHeight()), placed on the view by its matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    final Matrix matrix = new Matrix();
    /** The size the sticker had when StickerView last placed it, so a resize keeps its centre. */
    float placedWidth;
    float placedHeight;
    /** Mirrored left to right inside its frame, so the frame's corners and icons stay put. */
    boolean flipped;
    private int alpha = 255;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
    }
}
