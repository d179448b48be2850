// Replacement for the outside library com.xiaopo.flying.sticker (not served by any registry),
// written for this app from its callers: hears the touches on a custom corner icon of StickerView.
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
