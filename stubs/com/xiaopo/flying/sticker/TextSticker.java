// Replacement for the outside library com.xiaopo.flying.sticker (not served by any registry),
// written for this app from its callers: text laid out by a StaticLayout over a background
// drawable, with colour or shader, outline, shadow, alignment and line spacing.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float lineSpacingExtra;
    private float lineSpacingMultiplier = 1;
    private int textColor = Color.BLACK;
    private int strokeColor = Color.WHITE;
    private float strokeWidth;
    private Shadow shadow = new Shadow(0, 0, 0, Color.BLACK);
    private Shader shader;
    private Drawable drawable;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Transparent, but with an intrinsic size: the editor reads it as the background's size.
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.TRANSPARENT);
        background.setSize(200, 50);
        drawable = background;
        resizeText();
    }

    /** Lays the text out and sizes the sticker to the larger of the text and its background. */
    public void resizeText() {
        int textWidth = (int) Math.ceil(Layout.getDesiredWidth(text, paint) + strokeWidth);
        width = Math.max(1, Math.max(textWidth, drawable.getIntrinsicWidth()));
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(alignment)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .build();
        height = Math.max(1, Math.max(layout.getHeight() + (int) Math.ceil(strokeWidth),
                drawable.getIntrinsicHeight()));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.save();
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        // The outline goes under the fill and casts the shadow; without it the fill casts it.
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            paint.setShader(null);
            setPaintShadow(true);
            layout.draw(canvas);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(textColor);
        paint.setShader(shader);
        setPaintShadow(strokeWidth <= 0);
        layout.draw(canvas);
        canvas.restore();
    }

    private void setPaintShadow(boolean on) {
        if (on && shadow.getShadowRadius() > 0) {
            paint.setShadowLayer(shadow.getShadowRadius(), shadow.getShadowDx(), shadow.getShadowDy(),
                    shadow.getShadowColor());
        } else {
            paint.clearShadowLayer();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Layout.Alignment getTextAlignment() {
        return alignment;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public void setLineSpacing(float add, float multiplier) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = multiplier;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setTextStroke(int color, float width) {
        strokeColor = color;
        strokeWidth = width;
    }

    /** A copy of the current shadow; change it and pass its values to setShadowLayer. */
    public Shadow getShadowLayer() {
        return new Shadow(shadow.getShadowRadius(), shadow.getShadowDx(), shadow.getShadowDy(),
                shadow.getShadowColor());
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        shadow = new Shadow(radius, dx, dy, color);
    }

    /** A shader fills the text instead of its colour; null shows the colour again. */
    public void setTextShader(Shader shader) {
        this.shader = shader;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
