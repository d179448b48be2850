// Replacement for the outside library com.xiaopo.flying.sticker (not served by any registry),
// written for this app from its callers: a FrameLayout that draws its children, then its stickers
// over them, each through its own matrix, with a frame and corner icons around the current one.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);
    }

    // Icon kinds, which are also their corners: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom.
    private static final int DELETE = 0;
    private static final int FLIP = 1;
    private static final int CUSTOM = 2;
    private static final int ZOOM = 3;
    // Line segments (x1, y1, x2, y2 in half icon radii) of each kind's sign.
    private static final float[][] SIGNS = {
            {-1, -1, 1, 1, -1, 1, 1, -1},
            {-1, 0, 1, 0, -1, 0, -0.5f, -0.5f, 1, 0, 0.5f, 0.5f},
            {-1, 0, -0.9f, 0, 0, 0, 0.1f, 0, 0.9f, 0, 1, 0},
            {-1, -1, 1, 1, 1, 1, 1, 0.2f, 1, 1, 0.2f, 1}};

    private static class Icon {
        final int kind;
        final StickerIconEvent event;
        final Drawable drawable;

        Icon(int kind, StickerIconEvent event, Drawable drawable) {
            this.kind = kind;
            this.event = event;
            this.drawable = drawable;
        }
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<Icon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker current;
    private Icon activeIcon;
    private Sticker touched;
    private boolean locked;
    private boolean constrained;
    private boolean textReplacable;
    private boolean showFrame = true;
    private boolean moved;
    private float downX;
    private float downY;
    private float midX;
    private float midY;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setStrokeCap(Paint.Cap.ROUND);
        iconPaint.setColor(0xCC333333);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isTextReplacable() {
        return textReplacable;
    }

    public void setTextReplacable(boolean textReplacable) {
        this.textReplacable = textReplacable;
    }

    /** Delete at the top left, flip at the top right, zoom-and-rotate at the bottom right. */
    public void configDefaultIcons() {
        icons.clear();
        icons.add(new Icon(DELETE, null, null));
        icons.add(new Icon(FLIP, null, null));
        icons.add(new Icon(ZOOM, null, null));
    }

    /** One more icon, at the bottom left, whose event hears its down, move and up. */
    public void setCustomIcon(int drawableRes, StickerIconEvent event) {
        Drawable drawable = null;
        try {
            drawable = getContext().getDrawable(drawableRes);
        } catch (RuntimeException e) {
            // drawn with its own sign instead
        }
        icons.add(new Icon(CUSTOM, event, drawable));
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public int getStickerStackPosition(Sticker sticker) {
        return stickers.indexOf(sticker);
    }

    /** Centres the sticker (once the view has a size), makes it current and reports it added. */
    public void addSticker(Sticker sticker) {
        sticker.placedWidth = sticker.getWidth();
        sticker.placedHeight = sticker.getHeight();
        if (getWidth() > 0 && getHeight() > 0) {
            centre(sticker);
        } else {
            unplaced.add(sticker);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void addStickerFromAssets(String assetPath) {
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
            }
        } catch (Exception e) {
            // no such image: nothing added
        }
    }

    /** Puts the sticker in the current one's place, keeping its matrix and its centre. */
    public void replace(Sticker sticker) {
        int index = stickers.indexOf(current);
        if (index < 0 || sticker == null) {
            return;
        }
        if (sticker != current) {
            sticker.matrix.set(current.matrix);
        }
        sticker.matrix.preTranslate((current.placedWidth - sticker.getWidth()) / 2f,
                (current.placedHeight - sticker.getHeight()) / 2f);
        sticker.placedWidth = sticker.getWidth();
        sticker.placedHeight = sticker.getHeight();
        stickers.set(index, sticker);
        current = sticker;
        invalidate();
    }

    public void swapLayers(int oldPos, int newPos) {
        if (isPosition(oldPos) && isPosition(newPos)) {
            Collections.swap(stickers, oldPos, newPos);
            invalidate();
        }
    }

    public void sendToLayer(int oldPos, int newPos) {
        if (isPosition(oldPos) && isPosition(newPos)) {
            stickers.add(newPos, stickers.remove(oldPos));
            invalidate();
        }
    }

    private boolean isPosition(int position) {
        return position >= 0 && position < stickers.size();
    }

    /** Writes the picture without frame and icons to Pictures/folderName; "" when it fails. */
    public String save(String folderName, Bitmap.CompressFormat format) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            showFrame = false;
            try {
                draw(new Canvas(bitmap));
            } finally {
                showFrame = true;
            }
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    folderName);
            folder.mkdirs();
            File file = new File(folder, System.currentTimeMillis()
                    + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 100, out)) {
                    return "";
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                centre(sticker);
            }
            unplaced.clear();
        }
    }

    /** Centred, and scaled down to fit when larger than the view. */
    private void centre(Sticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        // The factor never goes above 1, so a sticker smaller than the view keeps its own size.
        // The library's StickerView instead post-scales every added sticker about the view's
        // centre by half of the factor that fits its drawable into the view.
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        sticker.matrix.setTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
        sticker.matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            int count = canvas.save();
            canvas.concat(sticker.matrix);
            if (sticker.flipped) {
                canvas.scale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
            }
            if (sticker.getAlpha() < 255) {
                canvas.saveLayerAlpha(null, sticker.getAlpha());
            }
            sticker.draw(canvas);
            canvas.restoreToCount(count);
        }
        if (!showFrame || current == null) {
            return;
        }
        float[] p = corners(current);
        framePaint.setColor(Color.LTGRAY);
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, framePaint);
        float half = iconRadius / 2;
        // Icons from configDefaultIcons have no drawable, so this stub draws each one as a grey
        // circle with a sign of white lines from SIGNS. The library draws its default icons from
        // their own bitmap drawables.
        for (Icon icon : icons) {
            float x = p[icon.kind * 2];
            float y = p[icon.kind * 2 + 1];
            canvas.drawCircle(x, y, iconRadius, iconPaint);
            if (icon.drawable != null) {
                icon.drawable.setBounds((int) (x - iconRadius * 0.7f), (int) (y - iconRadius * 0.7f),
                        (int) (x + iconRadius * 0.7f), (int) (y + iconRadius * 0.7f));
                icon.drawable.draw(canvas);
                continue;
            }
            framePaint.setColor(Color.WHITE);
            float[] sign = SIGNS[icon.kind];
            for (int i = 0; i < sign.length; i += 4) {
                canvas.drawLine(x + sign[i] * half, y + sign[i + 1] * half,
                        x + sign[i + 2] * half, y + sign[i + 3] * half, framePaint);
            }
        }
    }

    /** The sticker's corners on the view: left-top, right-top, left-bottom, right-bottom. */
    private float[] corners(Sticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] points = {0, 0, w, 0, 0, h, w, h};
        sticker.matrix.mapPoints(points);
        return points;
    }

    private float[] centreOf(Sticker sticker) {
        float[] point = {sticker.getWidth() / 2f, sticker.getHeight() / 2f};
        sticker.matrix.mapPoints(point);
        return point;
    }

    private Icon findIcon(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] p = corners(current);
        for (Icon icon : icons) {
            if (Math.hypot(x - p[icon.kind * 2], y - p[icon.kind * 2 + 1]) <= iconRadius * 1.5f) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost sticker under the point. */
    private Sticker findSticker(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            float[] point = {x, y};
            if (sticker.matrix.invert(inverse)) {
                inverse.mapPoints(point);
                if (point[0] >= 0 && point[1] >= 0 && point[0] <= sticker.getWidth()
                        && point[1] <= sticker.getHeight()) {
                    return sticker;
                }
            }
        }
        return null;
    }

    private void constrain(Sticker sticker) {
        if (constrained) {
            float[] c = centreOf(sticker);
            sticker.matrix.postTranslate(Math.min(Math.max(c[0], 0), getWidth()) - c[0],
                    Math.min(Math.max(c[1], 0), getHeight()) - c[1]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        // Only one pointer is handled here. Second-finger events fall to the default case and do
        // nothing, so this stub has no two-finger zoom or rotate. The library scales and rotates
        // the touched sticker when a second pointer goes down.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                activeIcon = findIcon(x, y);
                touched = activeIcon != null ? current : findSticker(x, y);
                if (touched == null) {
                    return false;
                }
                if (activeIcon == null) {
                    current = touched;
                    if (listener != null) {
                        listener.onStickerTouchedDown(touched);
                    }
                }
                downMatrix.set(touched.matrix);
                float[] c = centreOf(touched);
                midX = c[0];
                midY = c[1];
                onIcon(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeIcon != null) {
                    onIcon(event);
                } else if (touched != null && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    touched.matrix.set(downMatrix);
                    touched.matrix.postTranslate(x - downX, y - downY);
                    constrain(touched);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (activeIcon != null) {
                    onIcon(event);
                } else if (touched != null && listener != null) {
                    if (moved) {
                        lastClicked = null;
                        listener.onStickerDragFinished(touched);
                    } else if (touched == lastClicked
                            && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        lastClicked = null;
                        listener.onStickerDoubleTapped(touched);
                    } else {
                        lastClicked = touched;
                        lastClickTime = event.getEventTime();
                        listener.onStickerClicked(touched);
                    }
                }
                activeIcon = null;
                touched = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                activeIcon = null;
                touched = null;
                return true;
            default:
                return true;
        }
    }

    /** Gives the active icon's touch to its event, or does the built-in icon's work. */
    private void onIcon(MotionEvent event) {
        if (activeIcon == null || current == null) {
            return;
        }
        int action = event.getActionMasked();
        if (activeIcon.event != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                activeIcon.event.onActionDown(this, event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                activeIcon.event.onActionMove(this, event);
            } else {
                activeIcon.event.onActionUp(this, event);
            }
        } else if (activeIcon.kind == ZOOM && action == MotionEvent.ACTION_MOVE) {
            double down = Math.hypot(downX - midX, downY - midY);
            double now = Math.hypot(event.getX() - midX, event.getY() - midY);
            float scale = down > 0 ? (float) (now / down) : 1f;
            double angle = Math.atan2(event.getY() - midY, event.getX() - midX)
                    - Math.atan2(downY - midY, downX - midX);
            current.matrix.set(downMatrix);
            current.matrix.postScale(scale, scale, midX, midY);
            current.matrix.postRotate((float) Math.toDegrees(angle), midX, midY);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            Sticker sticker = current;
            if (activeIcon.kind == DELETE) {
                stickers.remove(sticker);
                current = null;
                invalidate();
                if (listener != null) {
                    listener.onStickerDeleted(sticker);
                }
            } else if (activeIcon.kind == FLIP) {
                sticker.flipped = !sticker.flipped;
                invalidate();
                if (listener != null) {
                    listener.onStickerFlipped(sticker);
                }
            } else if (listener != null) {
                listener.onStickerZoomFinished(sticker);
            }
        }
    }
}
