/*
 * Builds a meme canvas where the user layers text and shape stickers over a background picture,
 * solid color or gradient, styles them, and saves the result as a PNG. A StickerView holds the
 * stickers, and its listener and custom icon feed manageOperationLayer. That method switches
 * between the bottom scroll bar, the text control panel and the sticker control panel using three
 * boolean flags. Each style panel loads the current sticker's values into range seek bars, and
 * every seek bar move, color pick or dialog result calls a setter that edits the current sticker,
 * replaces it and redraws. Screens launched with request codes 20, 21, 22, 24 and 32 report back
 * through onActivityResult.
 */
package com.zendetro.funnymemescreator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andprogram.imagepicker.ImagePicker;
import com.andprogram.imagepicker.cropper.CropImage;
import com.andprogram.imagepicker.cropper.CropImageView;
import com.zendetro.gradientgenrator.GradientBackground;
import com.zendetro.gradientgenrator.GradientColorSlider;
import com.zendetro.gradientgenrator.Gradients;
import com.zendetro.gradientgenrator.LinearGradientShader;
import com.zendetro.gradientgenrator.SimpleGradientAdapter;
import com.zendetro.gradientgenrator.WebGradientDrawable;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.mohammedalaa.seekbar.RangeSeekBarView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Shadow;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerIconEvent;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import iammert.com.library.Status;
import iammert.com.library.StatusView;

/**
 * Implements ColorPickerDialogListener so the preset dialog opened from the color slider panel
 * reports back through onColorSelected. The dialog carries the same color type id as the slider,
 * so both paths reach the same setColors branch.
 */
public class StylishTextActivity extends EmilyActivity implements ColorPickerDialogListener {

    private StickerView stickerView;
    private StatusView statusView;
    /**
     * Scratch reference to the sticker being edited. Each setter fills it from getCurrentSticker
     * and sets it back to null after replace. openFontPicker is the exception: it leaves the field
     * set, so setTextFont, which runs later from the font dialog, can still reach the sticker.
     */
    private Sticker modifiedSticker = null;
    private EditText nameEditText;
    /**
     * width and height are only read when the background button is pressed. aspectRatio uses
     * integer division, so a 1080 by 1920 view gives 1920 / 1080 = 1.
     */
    private int width;
    private int height;
    private int aspectRatio;
    /**
     * Shared by the gallery button and the template result. It must also receive onActivityResult
     * and onRequestPermissionsResult so that its callback fires.
     */
    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Background image view behind the sticker layer. Pictures, solid colors and custom gradients
     * are drawn here. Preset web gradients go on its container instead.
     */
    private ImageView cakeImageView;
    private GradientColorSlider gradientColorSlider;
    private Typeface defaultTextFont;
    /**
     * Colors remembered from the last pick of each kind. The text color is given to new text
     * stickers in addTextSticker. The stroke color is reused whenever the stroke width changes.
     * The rectangle color is recombined with rectBgColorAlpha each time the rectangle is rebuilt.
     */
    private int defaultTextColor = Color.BLACK;
    private int defaultShadowColor = Color.BLACK;
    private int defaultStrokeColor = Color.WHITE;
    private int defaultRectangleBackgroundColor = Color.BLACK;
    /**
     * Shadow of the current text sticker, fetched in initShadowRangBar. The seek bar listeners and
     * the shadow color pick change this object, and setShadow copies its values back onto the
     * sticker. The shadow panel must therefore be opened before any of those paths run.
     */
    private Shadow shadow;
    private KeyboardUtil keyboardUtil;
    /**
     * Layout hidden while the color slider panel is shown. openColorPicker chooses it, and
     * colorLayoutVisibility(false) makes it visible again.
     */
    private View colorSliderCaller;
    private HorizontalScrollView horizontalScrollView;

    /**
     * Handler for the extra more-options icon drawn on the selected sticker. Only the release does
     * work: it toggles the control panel for the current sticker, just as a double tap does.
     */
    private StickerIconEvent customIconEvent = new StickerIconEvent() {
        @Override
        public void onActionDown(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionMove(StickerView stickerView, MotionEvent event) {

        }

        @Override
        public void onActionUp(StickerView stickerView, MotionEvent event) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            manageOperationLayer(currentSticker);
        }
    };
    /**
     * Each flag records whether its panel is shown: sticker controls, text controls or background
     * controls. The code always flips a panel and its flag together. Showing or hiding a panel
     * without flipping the flag would invert the next toggle.
     */
    private boolean isOperationLayerOpen;
    /**
     * Defaults for the rectangle behind text: 200 by 50 pixels with alpha 150 out of 255. ivClose
     * restores the width and height but leaves the alpha as it is.
     */
    private int rectWidth = 200;
    private int rectHeight = 50;
    private int rectBgColorAlpha = 150;
    /**
     * Last stroke width chosen on the seek bar. It is reapplied when the stroke color changes, so
     * a color pick keeps the current width. 0 means no stroke.
     */
    private int strokeWidth = 0;
    private boolean isTextStickerLayerOpen;
    private boolean isBackgroundLayerOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stylish_text);
        // initWorkspace must run before initMoveKeyBoard, because the keyboard setup attaches a
        // touch listener to nameEditText, and initWorkspace is where that field is looked up.
        initWorkspace();
        initStickerView();
        initMoveKeyBoard();
    }

    private void initWorkspace(){
        statusView = findViewById(R.id.statusView);
        nameEditText = findViewById(R.id.nameEditText);
        cakeImageView = findViewById(R.id.cakeImageView);
        horizontalScrollView = findViewById(R.id.bottomControlView);
        gradientColorSlider = findViewById(R.id.color_slider_bar);
        gradientColorSlider.setListener(onColorSelectedListener);
        // The default font comes from the app's assets. It is used for the input box and for every
        // new text sticker until the user picks another font.
        defaultTextFont = Typeface.createFromAsset(getAssets(), "fonts/urdu/mehrnastaleeq.ttf");
        nameEditText.setTypeface(defaultTextFont);

        // There are three launch modes. A template click passes its image as uri. A start click
        // gives a white canvas. Any other launch loads imageUri. If both flags are true,
        // isTempClick wins.
        boolean isTempClick = getIntent().getBooleanExtra("isTempClick",false);
        boolean isStartClick = getIntent().getBooleanExtra("isStartClick",false);
        if(isTempClick) {
            String url = getIntent().getStringExtra("uri");
            GlideHelper.loadImageWithGlide(this,cakeImageView,url);
        }else if(!isStartClick) {
            String url = getIntent().getStringExtra("imageUri");
            GlideHelper.loadImageWithGlide(this,cakeImageView,url);
        }else {
            findViewById(R.id.cakeLinearLayout).setBackgroundColor(Color.WHITE);
        }

        // Horizontal list of two-color text gradients. Each item's click goes to
        // onGradientClickListener, which reads the item's tag as its list position.
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(new SimpleGradientAdapter(onGradientClickListener));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    }

    private void initStickerView(){
        stickerView = findViewById(R.id.sticker_view);
        stickerView.configDefaultIcons();
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Adds the more-options icon next to the default icons. Its release handler is
        // customIconEvent.
        stickerView.setCustomIcon(R.drawable.sticker_ic_more_options_white_18dp, customIconEvent);
        // Adding, deleting and double tapping a sticker all go through manageOperationLayer. A
        // click only clears an error status left by an earlier invalid action.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                manageOperationLayer(sticker);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                if(statusView.getStatus() == Status.ERROR) {
                    statusView.setStatus(Status.COMPLETE);
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // After a deletion the canvas may be empty. In that case manageOperationLayer
                // closes whichever sticker panel is open and brings back the scroll bar.
                manageOperationLayer(sticker);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                manageOperationLayer(sticker);
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * Decides which bottom panel to show. With no stickers left, it closes the open text or
     * sticker panel and restores the scroll bar. Otherwise it first closes the background panel.
     * For a TextSticker it then closes the sticker panel and toggles the text panel. For any other
     * sticker it closes the text panel and toggles the sticker panel. Because the chosen panel is
     * toggled rather than forced open, a second double tap on the same text sticker closes the
     * panel again.
     */
    private void manageOperationLayer(Sticker sticker){
        RelativeLayout stickerControlLayout = findViewById(R.id.stickerControlLayout);
        RelativeLayout textControlLayout = findViewById(R.id.textControlLayout);
        if(stickerView.isNoneSticker()) {
            if(isTextStickerLayerOpen) {
                // Inside this branch the flag is true, so the ternaries always hide the panel and
                // show the scroll bar, and the flag ends up false.
                textControlLayout.setVisibility(isTextStickerLayerOpen ? View.GONE : View.VISIBLE);
                horizontalScrollView.setVisibility(isTextStickerLayerOpen ? View.VISIBLE : View.INVISIBLE);
                isTextStickerLayerOpen = !isTextStickerLayerOpen;
            }
            else if(isOperationLayerOpen) {
                stickerControlLayout.setVisibility(isOperationLayerOpen ? View.GONE : View.VISIBLE);
                horizontalScrollView.setVisibility(isOperationLayerOpen ? View.VISIBLE : View.INVISIBLE);
                isOperationLayerOpen = !isOperationLayerOpen;
            }
        }else {
            if(isBackgroundLayerOpen) {
                // Only the panel and its flag are reset here. The scroll bar's visibility is set
                // just below by the sticker panel that is chosen.
                findViewById(R.id.backgroundControlLayout).setVisibility(View.GONE);
                isBackgroundLayerOpen = !isBackgroundLayerOpen;
            }
            if(sticker instanceof TextSticker) {
                // The sticker panel's flag is cleared here without touching the scroll bar. The
                // text panel toggle right after sets the scroll bar.
                if(isOperationLayerOpen) {
                    stickerControlLayout.setVisibility(isOperationLayerOpen ? View.GONE : View.VISIBLE);
                    isOperationLayerOpen = !isOperationLayerOpen;
                }
                textControlLayout.setVisibility(isTextStickerLayerOpen ? View.GONE : View.VISIBLE);
                horizontalScrollView.setVisibility(isTextStickerLayerOpen ? View.VISIBLE : View.INVISIBLE);
                isTextStickerLayerOpen = !isTextStickerLayerOpen;
            }else {
                if(isTextStickerLayerOpen) {
                    textControlLayout.setVisibility(isTextStickerLayerOpen ? View.GONE : View.VISIBLE);
                    isTextStickerLayerOpen = !isTextStickerLayerOpen;
                }
                stickerControlLayout.setVisibility(isOperationLayerOpen ? View.GONE : View.VISIBLE);
                horizontalScrollView.setVisibility(isOperationLayerOpen ? View.VISIBLE : View.INVISIBLE);
                isOperationLayerOpen = !isOperationLayerOpen;
            }
        }
    }

    /**
     * Opens the panel for the rectangle behind text. The seek bar ranges come from the sticker's
     * current drawable: with a 200 by 50 drawable, width can go up to 300 and height up to 75. The
     * rectangle is repainted at once through setRectangleShapeDrawable. The listeners are attached
     * even when no text sticker is selected, but the panel is only shown for a TextSticker.
     */
    private void initRectangleRangeBar(){
        RangeSeekBarView opacitySeekBar = findViewById(R.id.range_seekbar_color_alpha);
        RangeSeekBarView widthSeekBar = findViewById(R.id.range_seekbar_width);
        RangeSeekBarView heightSeekBar = findViewById(R.id.range_seekbar_height);
        opacitySeekBar.setAnimated(true, 1000);
        widthSeekBar.setAnimated(true, 1000);
        heightSeekBar.setAnimated(true, 1000);
        if (stickerView.getStickerCount() > 0) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                Drawable drawable = ((TextSticker) currentSticker).getDrawable();
                // rectWidth and rectHeight are overwritten with the drawable's current size, so
                // later seek bar moves start from the size that is on screen.
                rectWidth = drawable.getIntrinsicWidth();
                rectHeight = drawable.getIntrinsicHeight();
                opacitySeekBar.setValue(rectBgColorAlpha);

                // The maximum is 1.5 times the current size in integer math. For example, 201
                // gives 201 + 100 = 301.
                widthSeekBar.setMaxValue(rectWidth+rectWidth/2);
                widthSeekBar.setValue(rectWidth);

                heightSeekBar.setMaxValue(rectHeight+rectHeight/2);
                heightSeekBar.setValue(rectHeight);

                // Preview swatch showing the rectangle color with its current alpha.
                findViewById(R.id.ivColorDisplay).setBackgroundColor(getRectangleColorWithAlpha());
                rectangleLayoutVisibility(true);
                setRectangleShapeDrawable();
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }

        // Each listener stores its value in a field and rebuilds the whole drawable. Changes to
        // alpha, width and height therefore always combine with the latest values of the other
        // two.
        opacitySeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                rectBgColorAlpha = value;
                findViewById(R.id.ivColorDisplay).setBackgroundColor(getRectangleColorWithAlpha());
                setRectangleShapeDrawable();
            }
        });

        widthSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                rectWidth = value;
                setRectangleShapeDrawable();
            }
        });
        heightSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                rectHeight = value;
                setRectangleShapeDrawable();
            }
        });
    }

    /**
     * Swaps the rectangle panel with the text control panel. The shadow, line space and stroke
     * panels use the same swap below.
     */
    private void rectangleLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.rectangleLayout);
        RelativeLayout textControlLayout = findViewById(R.id.textControlLayout);
        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            textControlLayout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            textControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new rectangle GradientDrawable from the current color, alpha and size and sets it
     * as the text sticker's drawable. It then calls resizeText, replace and invalidate to redraw.
     * If the current sticker is not a TextSticker, the canvas shakes and the error status is
     * shown. With no stickers, nothing happens.
     */
    private void setRectangleShapeDrawable(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(getRectangleColorWithAlpha());
        drawable.setSize(rectWidth,rectHeight);
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                ((TextSticker) modifiedSticker).setDrawable(drawable);
                ((TextSticker) modifiedSticker).resizeText();
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Done keeps the rectangle as applied. Close resets the stored size to 200 by 50 and hides the
     * panel. The ivShadowColor id inside this panel opens the color picker with type 3, which is
     * the rectangle color.
     */
    public void onRectangleLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivDone:
                rectangleLayoutVisibility(false);
                break;
            case R.id.ivClose:
                rectWidth = 200;
                rectHeight = 50;
                rectangleLayoutVisibility(false);
                break;
            case R.id.ivShadowColor:
                openColorPicker(3);
                break;
        }
    }

    /**
     * Keeps the red, green and blue of the chosen color and replaces its alpha. For example, pure
     * red with rectBgColorAlpha 150 gives argb(150, 255, 0, 0). Any alpha the picked color carried
     * is dropped.
     */
    private int getRectangleColorWithAlpha(){
        int red = Color.red(defaultRectangleBackgroundColor);
        int green = Color.green(defaultRectangleBackgroundColor);
        int blue = Color.blue(defaultRectangleBackgroundColor);
        return Color.argb(rectBgColorAlpha,red,green,blue);
    }

    /**
     * Loads the current text sticker's shadow into the shared shadow field and into three seek
     * bars: blur radius, x offset and y offset. It then reapplies the shadow. The listeners write
     * straight into that object, so they depend on this method having set it first.
     */
    private void initShadowRangBar(){
        RangeSeekBarView blurSeekBar = findViewById(R.id.range_seekbar_blur);
        RangeSeekBarView xAxisSeekBar = findViewById(R.id.range_seekbar_xaxis);
        RangeSeekBarView yAxisSeekBar = findViewById(R.id.range_seekbar_yaxis);
        blurSeekBar.setAnimated(true, 1000);
        xAxisSeekBar.setAnimated(true, 1000);
        yAxisSeekBar.setAnimated(true, 1000);
        if (stickerView.getStickerCount() > 0) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                 shadow = ((TextSticker) currentSticker).getShadowLayer();
                // The int casts truncate, so a radius of 2.7 shows as 2 on the seek bar.
                blurSeekBar.setValue((int) shadow.getShadowRadius());
                xAxisSeekBar.setValue((int) shadow.getShadowDx());
                yAxisSeekBar.setValue((int) shadow.getShadowDy());
                shadowLayoutVisibility(true);
                setShadow();
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }

        blurSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                shadow.setShadowRadius(value);
                setShadow();
            }
        });
        xAxisSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                shadow.setShadowDx(value);
                setShadow();
            }
        });
        yAxisSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                shadow.setShadowDy(value);
                setShadow();
            }
        });
    }

    /**
     * Copies the radius, offsets and color of the shadow field onto the current text sticker and
     * redraws. It is called from the seek bars, the close button and the shadow color pick.
     */
    public void setShadow(){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
            ((TextSticker) modifiedSticker).setShadowLayer(shadow.getShadowRadius(),shadow.getShadowDx(),
                    shadow.getShadowDy(),shadow.getShadowColor());
            stickerView.replace(modifiedSticker);
            stickerView.invalidate();
            modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Close turns the shadow off by setting its radius to 0 and reapplying it. The offsets and
     * color stay in the object for the next time the panel opens.
     */
    public void onShadowLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivDone:
                shadowLayoutVisibility(false);
                break;
            case R.id.ivClose:
                shadow.setShadowRadius(0);
                setShadow();
                shadowLayoutVisibility(false);
                break;
            case R.id.ivShadowColor:
                openColorPicker(1);
                break;
        }
    }

    private void shadowLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.shadowLayout);
        RelativeLayout textControlLayout = findViewById(R.id.textControlLayout);
        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            textControlLayout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            textControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the line spacing panel, preloaded with the sticker's extra spacing truncated to int.
     * Each seek bar move calls setLineSpacing with the raw value.
     */
    public void initLineSpaceRangeBar() {
        RangeSeekBarView lineSpaceSeekBar = findViewById(R.id.range_seekbar_linespace);
        lineSpaceSeekBar.setAnimated(true, 1000);
        if (stickerView.getStickerCount() > 0) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                lineSpaceSeekBar.setValue((int) ((TextSticker) currentSticker).getLineSpacingExtra());
                lineSpaceLayoutVisibility(true);
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }

        lineSpaceSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                setLineSpacing(value);
            }
        });
    }

    /**
     * value is the same extra spacing that initLineSpaceRangeBar reads back with
     * getLineSpacingExtra. The close button passes 0 to reset it.
     */
    private void setLineSpacing(float value){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                ((TextSticker) modifiedSticker).setLineSpacing(value,1);
                ((TextSticker) modifiedSticker).resizeText();
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    public void onLineSpaceLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivDone:
                lineSpaceLayoutVisibility(false);
                break;
            case R.id.ivClose:
                lineSpaceLayoutVisibility(false);
                setLineSpacing(0);
                break;
        }
    }

    private void lineSpaceLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.lineSpaceLayout);
        RelativeLayout textControlLayout = findViewById(R.id.textControlLayout);
        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            textControlLayout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            textControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the stroke panel with the sticker's current stroke width. Each move stores strokeWidth
     * and reapplies the stroke with the last chosen stroke color, so color and width can be
     * changed in either order.
     */
    private void initStrokeLayout() {
        RangeSeekBarView strokeWidthSeekBar = findViewById(R.id.range_seekbar_strokewidth);
        strokeWidthSeekBar.setAnimated(true, 1000);
        if (stickerView.getStickerCount() > 0) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                strokeWidthSeekBar.setValue((int) ((TextSticker) currentSticker).getStrokeWidth());
                strokeLayoutVisibility(true);
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }

        strokeWidthSeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                strokeWidth = value;
                setTextStroke(defaultStrokeColor,strokeWidth);
            }
        });
    }

    /**
     * Sets the text outline color and width on the current text sticker and redraws. A non-text
     * selection shakes the canvas and shows the error status.
     */
    private void setTextStroke(int color, float width){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                ((TextSticker) modifiedSticker).setTextStroke(color,width);
                ((TextSticker) modifiedSticker).resizeText();
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Close sets both the field and the sticker's stroke width to 0 and keeps the stroke color.
     * ivStrokeColor opens the picker as type 2.
     */
    public void onStrokeLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivDone:
                strokeLayoutVisibility(false);
                break;
            case R.id.ivClose:
                strokeLayoutVisibility(false);
                strokeWidth = 0;
                setTextStroke(defaultStrokeColor,0);
                break;
            case R.id.ivStrokeColor:
                openColorPicker(2);
                break;
        }
    }

    private void strokeLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.strokeWidthLayout);
        RelativeLayout textControlLayout = findViewById(R.id.textControlLayout);
        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            textControlLayout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            textControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the text-only panels, opacity also accepts a DrawableSticker. modifiedSticker is
     * assigned here and reassigned by the next setter call.
     */
    public void initOpacityRangeBar() {
        RangeSeekBarView opacitySeekBar = findViewById(R.id.range_seekbar_opacity);
        opacitySeekBar.setAnimated(true, 1000);
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker || modifiedSticker instanceof DrawableSticker ) {
                opacitySeekBar.setValue(modifiedSticker.getAlpha());
                opacityLayoutVisibility(true);
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }

        opacitySeekBar.setValueChangeListener(new RangeSeekBarView.ValueChangeListener() {
            @Override
            public void onValueChange(int value) {
                setAlpha(value);
            }
        });
    }

    /**
     * alpha uses the 0 to 255 scale. The reset to 255 here and in resetShapeSticker means fully
     * opaque.
     */
    private void setAlpha(int alpha){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker || modifiedSticker instanceof DrawableSticker) {
                modifiedSticker.setAlpha(alpha);
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;

            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Close hides the panel and restores full opacity, 255.
     */
    public void onOpacityLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivDone:
                opacityLayoutVisibility(false);
                break;
            case R.id.ivClose:
                opacityLayoutVisibility(false);
                setAlpha(255);
                break;
        }
    }

    /**
     * Only opens the gradient panel. The gradient itself is applied when an item in the gradient
     * list is tapped.
     */
    private void initGradientLayout(){
        if (stickerView.getStickerCount() > 0) {
            Sticker currentSticker = stickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                gradientLayoutVisibility(true);
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * position indexes the two-color gradient list. The shader is built for the sticker's current
     * width and height. Passing -1, as the close button does, removes the shader.
     */
    private void setTextGradient(int position){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                if(position != -1) {
                    LinearGradientShader linearGradientShader = Gradients.getTwoColorGradients().get(position);
                    Shader textShader = linearGradientShader.getTextShader(modifiedSticker.getWidth(), modifiedSticker.getHeight());
                    ((TextSticker) modifiedSticker).setTextShader(textShader);
                }else {
                    ((TextSticker) modifiedSticker).setTextShader(null);
                }
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Hides whichever control panel is flagged open: the text panel if isTextStickerLayerOpen is
     * set, otherwise the sticker panel. Closing the gradient panel shows that same panel again.
     */
    private void gradientLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.gradientLayout);
        RelativeLayout controlLayout;
        if(isTextStickerLayerOpen)
        controlLayout = findViewById(R.id.textControlLayout);
        else
            controlLayout = findViewById(R.id.stickerControlLayout);

        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Done keeps the gradient that was applied. Close hides the panel and removes the text shader
     * with -1.
     */
    public void onGradientLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivGradientDone:
                gradientLayoutVisibility(false);
                break;
            case R.id.ivGradientClose:
                gradientLayoutVisibility(false);
                setTextGradient(-1);
                break;
        }
    }

    /**
     * Same swap as gradientLayoutVisibility. Opacity can be reached from either panel, so the flag
     * decides which one to hide.
     */
    private void opacityLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.opacityLayout);
        RelativeLayout controlLayout;
        if(isTextStickerLayerOpen)
            controlLayout = findViewById(R.id.textControlLayout);
        else
            controlLayout = findViewById(R.id.stickerControlLayout);

        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the main toolbar. Shapes opens ThumbnailActivity with request code 22. Quotes and
     * poetry share code 21 and differ only in IS_TWO_LINES. Their results arrive in
     * onActivityResult.
     */
    public void onControlClick(View view) {
        switch (view.getId()) {

            case R.id.btnBackground:
                width = stickerView.getWidth();
                height = stickerView.getHeight();
                aspectRatio = height / width;
                backgroundLayerVisibility();
                break;
            case R.id.btnAddText:
                // Add text only shows the input box. The sticker is created when btnTextDone calls
                // addText.
                View inputTextLayout = findViewById(R.id.inputTextLayout);
                inputTextLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btnShapes:
                Intent intentShapes = new Intent(getActivityContext(), ThumbnailActivity.class);
                intentShapes.putExtra("parent","shapes");
                startActivityForResult(intentShapes,22);
                break;
            case R.id.btnQuotes:
                Intent intentQuotes = new Intent(getActivityContext(), PoetryActivity.class);
                intentQuotes.putExtra(PoetryActivity.IS_TWO_LINES,false);
                startActivityForResult(intentQuotes,21);
                break;
            case R.id.btnPoetry:
                Intent intentPoetry = new Intent(getActivityContext(), PoetryActivity.class);
                intentPoetry.putExtra(PoetryActivity.IS_TWO_LINES,true);
                startActivityForResult(intentPoetry,21);
                break;
            case R.id.btnNext:
                confirmSaveWork();
                break;
            case R.id.btnTextDone:
                // addText runs before the keyboard is hidden, while nameEditText still holds the
                // typed text.
                addText();
                hideSoftInputMethod();
                break;
        }
    }

    /**
     * If the text or sticker panel is open, it is closed together with every style sub-panel
     * through hideLayouts. Because of the else-if, at most one of the two is closed. The
     * background panel is then toggled, and the scroll bar is set to the opposite of its state.
     */
    public void backgroundLayerVisibility(){
        if(isTextStickerLayerOpen) {
            findViewById(R.id.textControlLayout).setVisibility(View.GONE);
            isTextStickerLayerOpen = !isTextStickerLayerOpen;
            hideLayouts();
        }
        else if(isOperationLayerOpen) {
            findViewById(R.id.stickerControlLayout).setVisibility(View.GONE);
            isOperationLayerOpen = !isOperationLayerOpen;
            hideLayouts();
        }
        findViewById(R.id.backgroundControlLayout).setVisibility(isBackgroundLayerOpen ? View.GONE : View.VISIBLE);
        horizontalScrollView.setVisibility(isBackgroundLayerOpen ? View.VISIBLE : View.INVISIBLE);
        isBackgroundLayerOpen = !isBackgroundLayerOpen;
    }

    /**
     * Templates use request code 20 and gradients use 24. Solid color opens the slider as type 4.
     * Gallery goes through the image picker and its crop callback. Scale type passes the current
     * scale type to FileUtil.getImageScaleType and applies the type it returns.
     */
    public void backgroundOperationClick(View view){
        switch (view.getId()) {
            case R.id.btnTemplates:
                Intent intent = new Intent(this, ThumbnailActivity.class);
                intent.putExtra("parent","templates");
                startActivityForResult(intent,20);
                break;
            case R.id.btnGradient:
                startActivityForResult(new Intent(this, GradientActivity.class), 24);
                break;
            case R.id.btnSolidColor:
                openColorPicker(4);
                break;
            case R.id.btnGallery:
                imagePicker.startChooser(this, callback);
                break;
            case R.id.btnBackgroundDone:
                backgroundLayerVisibility();
                break;
            case R.id.btnScaleType:
                cakeImageView.setScaleType(FileUtil.getImageScaleType(cakeImageView.getScaleType()));
                break;
        }
    }

    /**
     * Handles the buttons of both the text panel and the sticker panel. An exception thrown by any
     * handler is caught and answered with a shake of the canvas.
     */
    public void textOperationClick(View view){
        try{
            switch (view.getId()) {
                case R.id.btnTextStroke:
                    initStrokeLayout();
                    break;

                case R.id.btnTextEdit:
                    textEdit();
                    break;
                case R.id.btnAlignment:
                    toggleTextAlignment();
                    break;
                case R.id.btnShadow:
                    initShadowRangBar();
                    break;
                case R.id.btnTextLineSpace:
                    initLineSpaceRangeBar();
                    break;
                case R.id.btnTextBg:
                    initRectangleRangeBar();
                    break;
                case R.id.btnTextStyleDone:
                    // This button sits in the text panel, so the flag is normally true here: the
                    // panel hides, the scroll bar returns and the flag is cleared.
                    findViewById(R.id.textControlLayout).setVisibility(isTextStickerLayerOpen ? View.GONE : View.VISIBLE);
                    horizontalScrollView.setVisibility(isTextStickerLayerOpen ? View.VISIBLE : View.INVISIBLE);
                    isTextStickerLayerOpen = !isTextStickerLayerOpen;
                    break;
                case R.id.btnFont:
                    openFontPicker("fonts/urdu");
                    break;
                case R.id.btnFontEnglish:
                    openFontPicker("fonts/english");
                    break;
                case R.id.btnColor:
                    openColorPicker(0);
                    break;
                case R.id.btnTextGradient:
                    initGradientLayout();
                    break;
                case R.id.btnOpacity:
                    initOpacityRangeBar();
                    break;

                case R.id.btnResetAll:
                    resetShapeSticker();
                    break;
                case R.id.btnColorFilterHue:
                    // Type 5 applies the chosen color to a shape sticker as a MULTIPLY color
                    // filter.
                    openColorPicker(5);
                    break;
                case R.id.btnSendTo:
                    Sticker currentSticker = stickerView.getCurrentSticker();
                    bringToFront(currentSticker);
                    break;
                case R.id.btnStickerStyleDone:
                    // Done for the sticker panel, using the same flag-driven toggle as the text
                    // panel.
                    findViewById(R.id.stickerControlLayout).setVisibility(isOperationLayerOpen ? View.GONE : View.VISIBLE);
                    horizontalScrollView.setVisibility(isOperationLayerOpen ? View.VISIBLE : View.INVISIBLE);
                    isOperationLayerOpen = !isOperationLayerOpen;
                    break;

            }
        }catch (Exception e){
            stickerView.startAnimation(shakeEdit());
        }
    }

    /**
     * Works on a DrawableSticker only. It removes the color filter and restores alpha 255, undoing
     * both hue and opacity changes on the shape.
     */
    private void resetShapeSticker() {
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof DrawableSticker) {
                ((DrawableSticker) modifiedSticker).clearColorFilter();
                modifiedSticker.setAlpha(255);
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Moves the current text sticker to the next alignment and redraws it.
     */
    private void toggleTextAlignment(){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                Layout.Alignment currentAlignment = ((TextSticker) modifiedSticker).getTextAlignment();
                ((TextSticker) modifiedSticker).setTextAlign(toggleAlignmentView(currentAlignment));
                ((TextSticker) modifiedSticker).resizeText();
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Cycles center, then normal, then opposite, then back to center, and sets the button icon to
     * match the new state. Any other alignment is returned unchanged and the icon is left as it
     * is.
     */
    private Layout.Alignment toggleAlignmentView(Layout.Alignment alignment) {
        AppCompatImageButton button = findViewById(R.id.btnAlignment);
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
            button.setImageResource(R.drawable.right_align);
        } else if (alignment == Layout.Alignment.ALIGN_NORMAL) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            button.setImageResource(R.drawable.left_align);
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            alignment = Layout.Alignment.ALIGN_CENTER;
            button.setImageResource(R.drawable.center_align);
        }
        return alignment;
    }

    private void swapStickerLayer(Sticker sticker){
        int layer = stickerView.getStickerStackPosition(sticker);
        stickerView.swapLayers(layer,layer-1);
    }

    /**
     * Loads the selected sticker's text into the input box with the cursor at the end. It also
     * calls setTextReplacable(true), so the next addText replaces this sticker's text instead of
     * adding a new sticker.
     */
    private void textEdit(){
        Sticker currentSticker = stickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            String oldText = ((TextSticker) currentSticker).getText();
            stickerView.setTextReplacable(true);
            findViewById(R.id.inputTextLayout).setVisibility(View.VISIBLE);
            nameEditText.setText(oldText);
            nameEditText.setSelection(nameEditText.getText().length());
            nameEditText.startAnimation(shakeEdit());
        } else {
            stickerView.startAnimation(shakeEdit());
            statusView.setStatus(Status.ERROR);
        }
    }

    /**
     * Moves the sticker to the top of the stack, which is the last index. A position of -1 means
     * the sticker is not in the view, and nothing moves.
     */
    public void bringToFront(@Nullable Sticker sticker) {
        int position = stickerView.getStickerStackPosition(sticker);
        if(position != -1)
            stickerView.sendToLayer(position, stickerView.getStickerCount()-1);
    }

    /**
     * A 20 pixel vertical move repeated for 3 cycles over 500 ms. It is used throughout as the cue
     * for an invalid action.
     */
    @Override
    public TranslateAnimation shakeEdit() {
        TranslateAnimation shake = new TranslateAnimation(0, 0, 0, 20);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        return shake;
    }

    /**
     * An empty canvas first gets a text sticker holding the title string, so the saved image has
     * at least that. The canvas is saved as PNG under the app name with spaces removed. On success
     * the returned path is shown and passed to ImageDetailActivity as ImgUrl.
     */
    private String saveWork(){
        if (stickerView.isNoneSticker()){
            String text = getString(R.string.title);
            addTextSticker(text);
        }
        String fileName = stickerView.save(getString(R.string.app_name).replace(" ",""), Bitmap.CompressFormat.PNG);
        if (!TextUtils.isEmpty(fileName)) {
            showMessage("saved in " + fileName);
            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("ImgUrl", fileName);
            startActivity(intent);
        } else {
            showMessage("the file is null");
        }
        return fileName;
    }

    private void confirmSaveWork(){
        SmartAdAlert.confirm(this, "Did you finish work? Save now?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int result) {
                // Any other result leaves the work unsaved.
                if (result == SmartAdAlert.BUTTON_OK){
                    saveWork();
                }
            }
        });
    }

    /**
     * Swaps the color slider panel with colorSliderCaller. openColorPicker must set the caller
     * before this is called with true.
     */
    private void colorLayoutVisibility(boolean isVisible){
        RelativeLayout layout = findViewById(R.id.colorSliderLayout);
        if(isVisible) {
            layout.setVisibility(View.VISIBLE);
            colorSliderCaller.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.GONE);
            colorSliderCaller.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The type id is also stored as the slider's tag. onColorSelectedListener and the preset
     * dialog read that tag to route each color through setColors.
     */
    private void openColorPicker(int colorTypeId) {
        // layout hidden while the color slider is shown, indexed by color type
        int[] callerId = new int[]{R.id.textControlLayout, R.id.shadowLayout, R.id.strokeWidthLayout,
                R.id.rectangleLayout, R.id.backgroundControlLayout, R.id.stickerControlLayout, R.id.stickerControlLayout};
        colorSliderCaller = findViewById(callerId[colorTypeId]);
        gradientColorSlider.setTag(colorTypeId);
        colorLayoutVisibility(true);

    }

    /**
     * Done and close both just hide the slider, because colors were already applied as the slider
     * moved. More colors opens a preset dialog with custom colors and alpha. Its dialog id is the
     * slider's type id, so onColorSelected reaches the same setColors branch.
     */
    public void onColorLayoutClick(View view) {
        switch (view.getId()) {
            case R.id.ivColorDone:
                colorLayoutVisibility(false);
                break;
            case R.id.ivColorClose:
                colorLayoutVisibility(false);
                break;
            case R.id.ivMoreColor:
                ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setDialogId((Integer) gradientColorSlider.getTag())
                        .setAllowCustom(true)
                        .setShowAlphaSlider(true)
                        .show(this);
                break;
        }
    }


    @Override
    public void onColorSelected(int dialogId, int color) {
        setColors(color, dialogId);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Routes a color by type: 0 text color, 1 shadow color, 2 stroke color with the current width,
     * 3 rectangle color, 4 solid background in the image view, 5 a MULTIPLY filter and 6 a
     * SRC_ATOP filter on a shape sticker. Type 1 uses the shadow field, so it expects the shadow
     * panel to have loaded it.
     */
    private void setColors(int color,int colorTypeId){
        switch (colorTypeId) {
            case 0:
                setTextColor(color);
                break;
            case 1:
                defaultShadowColor = color;
                shadow.setShadowColor(color);
                setShadow();
                break;
            case 2:
                defaultStrokeColor = color;
                setTextStroke(defaultStrokeColor,strokeWidth);
                break;
            case 3:
                defaultRectangleBackgroundColor = color;
                setRectangleShapeDrawable();
                break;
            case 4:
                // A ColorDrawable set as the image takes the place of any picture loaded before.
                cakeImageView.setImageDrawable(new ColorDrawable(color));
                break;
            case 5:
                setShapeColor(color, PorterDuff.Mode.MULTIPLY);
                break;
            case 6:
                setShapeColor(color, PorterDuff.Mode.SRC_ATOP);
                break;
        }

    }

    /**
     * Applies a color filter with the given blend mode to the current shape sticker and redraws. A
     * text sticker is rejected with a shake and the error status.
     */
    private void setShapeColor(int color,PorterDuff.Mode mode){
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof DrawableSticker) {
                ((DrawableSticker) modifiedSticker).setColorFilter(color, mode);
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }

    }

    /**
     * The color is stored as the default for new stickers even when no text sticker is selected.
     * Any gradient shader is cleared before the color is set.
     */
    private void setTextColor(int color) {
        defaultTextColor = color;
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                ((TextSticker) modifiedSticker).setTextShader(null);
                ((TextSticker) modifiedSticker).setTextColor(color);
                stickerView.replace(modifiedSticker);
                stickerView.invalidate();
                modifiedSticker = null;
            } else {
                stickerView.startAnimation(shakeEdit());
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Shows the font picker with a preview of the sticker's text, cut to 20 characters, or a fixed
     * sample string when the text is empty. The folder is passed both as an argument and through
     * setFontsDirectory. modifiedSticker is left set so setTextFont can apply the chosen font to
     * this sticker.
     */
    private void openFontPicker(String folderName) {
        if (stickerView.getStickerCount() > 0) {
            modifiedSticker = stickerView.getCurrentSticker();
            if (modifiedSticker instanceof TextSticker) {
                String displayText = ((TextSticker) modifiedSticker).getText();
                if (displayText != null && displayText.length() > 0) {
                    if (displayText.length() > 20)
                        displayText = displayText.substring(0, 20);
                } else
                    displayText = "علی حسن";

                FontPickerDialog dialog = new FontPickerDialog();
                Bundle args = new Bundle();
                args.putString(FontPickerDialog.FONTS_DIR, folderName);
                dialog.setArguments(args);

                dialog.setFontDisplayText(displayText);
                dialog.setFontsDirectory(folderName);
                dialog.setOnFontClickListener(new FontPickerDialog.FontPickerDialogListener() {
                    @Override
                    public void onFontSelected(String filePath) {
                        setTextFont(filePath);
                    }
                });
                dialog.show(getSupportFragmentManager(), "fontPicker");
            } else {
                statusView.setStatus(Status.ERROR);
            }
        }
    }

    /**
     * Relies on modifiedSticker set by openFontPicker. The loaded font also becomes the default
     * for later text stickers. If another setter ran in between and cleared the field, the pick is
     * rejected with a shake.
     */
    private void setTextFont(String filePath) {
        if (modifiedSticker != null && modifiedSticker instanceof TextSticker) {
            defaultTextFont = Typeface.createFromAsset(getAssets(), filePath);
            ((TextSticker) modifiedSticker).setTypeface(defaultTextFont);
            ((TextSticker) modifiedSticker).resizeText();
            stickerView.replace(modifiedSticker);
            stickerView.invalidate();
            modifiedSticker = null;
        } else {
            stickerView.startAnimation(shakeEdit());
            statusView.setStatus(Status.ERROR);
        }
    }

    /**
     * Empty input only shows a message. If textEdit turned on replace mode, the current text
     * sticker gets the new text, replace mode is turned off and the box closes. Otherwise a new
     * sticker is added. In replace mode with a non-text selection, the input box stays open.
     */
    private void addText() {
        String nameString = nameEditText.getText().toString();
        if (nameString.length() > 0)
            if (!stickerView.isTextReplacable()) {
                addTextSticker(nameString);
            } else {
                if (stickerView.getStickerCount() > 0) {
                    modifiedSticker = stickerView.getCurrentSticker();
                    if (modifiedSticker instanceof TextSticker) {
                        ((TextSticker) modifiedSticker).setText(nameString);
                        ((TextSticker) modifiedSticker).resizeText();
                        stickerView.replace(modifiedSticker);
                        stickerView.setTextReplacable(false);
                        stickerView.invalidate();
                        modifiedSticker = null;
                        nameEditText.setText(null);
                        findViewById(R.id.inputTextLayout).setVisibility(View.GONE);
                    } else {
                        stickerView.startAnimation(shakeEdit());
                        statusView.setStatus(Status.ERROR);
                    }
                }
            }
        else
            showMessage("Enter text to add");
    }

    /**
     * Text longer than 20 characters reloads the default font into defaultTextFont, which applies
     * to this sticker and later ones. Each new sticker takes the stored default color and font and
     * is centered. The view's onStickerAdded callback then goes to manageOperationLayer.
     */
    private void addTextSticker(String nameString){
        if(nameString.length() > 20) {
            defaultTextFont = Typeface.createFromAsset(getAssets(), "fonts/urdu/mehrnastaleeq.ttf");
        }

        TextSticker sticker = new TextSticker(StylishTextActivity.this);
        sticker.setText(nameString);
        sticker.setTextColor(defaultTextColor);
        sticker.setTypeface(defaultTextFont);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.addSticker(sticker);
        nameEditText.setText(null);
        findViewById(R.id.inputTextLayout).setVisibility(View.GONE);
    }

    /**
     * Only the crop result is used. The cropped file's path is loaded into the background image,
     * and the container's background drawable is cleared so a preset gradient set there earlier no
     * longer shows.
     */
    ImagePicker.Callback callback = new ImagePicker.Callback() {

        @Override
        public void onPickImage(Uri imageUri) {

        }

        @Override
        public void onCropImage(Uri imageUri) {
            if (imageUri != null) {
                GlideHelper.loadImageWithGlide(getActivityContext(), cakeImageView, imageUri.getPath());
                findViewById(R.id.cakeLinearLayout).setBackgroundDrawable(null);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Crops with single touch, no guidelines and a rectangular shape.
            builder.setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }
    };

    /**
     * Each gradient item's tag holds its list position, which is passed to setTextGradient.
     */
    View.OnClickListener onGradientClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            setTextGradient(position);
        }
    } ;

    /**
     * The view's tag is the color type id that openColorPicker stored on the slider.
     */
    public GradientColorSlider.OnColorSelectedListener onColorSelectedListener = new GradientColorSlider.OnColorSelectedListener() {
        @Override
        public void onColorChanged(View view, int colorBarPosition, int bitmapColor) {
            setColors(bitmapColor, (Integer) view.getTag());
        }
    };

    /**
     * The image picker sees every result first. By request code: 21 appends the returned poetry to
     * the input box, 22 adds a shape sticker, 20 sets a template background and 24 sets a gradient
     * background. Code 32 comes back from the keyboard settings screen and is handled whatever the
     * result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        imagePicker.onActivityResult(this, requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 21:
                    String poetry = intent.getStringExtra("poetry");
                    // The text is appended after a space, so an empty box becomes " " followed by
                    // the poem, and the cursor moves to the end.
                    nameEditText.setText(nameEditText.getText().toString() + " " + poetry);
                    nameEditText.setSelection(nameEditText.getText().length());
                    break;
                case 22:
                    // A custom shape arrives as encoded image bytes under ImageNam and is decoded
                    // into a bitmap sticker. Otherwise ImageNam holds an asset name.
                    boolean isCustom = intent.getBooleanExtra("isCustom",false);
                    if(isCustom) {
                        byte[] byteArray = intent.getByteArrayExtra("ImageNam");

                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
                        Drawable  drawable = new BitmapDrawable(bitmap);
                        DrawableSticker drawableSticker = new DrawableSticker(drawable);
                        stickerView.addSticker(drawableSticker);

                    }else {
                        String name = intent.getStringExtra("ImageNam");
                        stickerView.addStickerFromAssets(name);
                    }
                    break;
                case 20:
                    // Here isCustom means the gallery was chosen from the template screen. The
                    // picker is started, and the background is set later by the crop callback.
                    boolean isFromGallery = intent.getBooleanExtra("isCustom", false);
                    if(isFromGallery) {
                        imagePicker.startChooser(this, callback);
                    }else {
                        String imageUrl = GlideHelper.ASSET_PREFIX + intent.getStringExtra("ImageNam");
                        GlideHelper.loadImageWithGlide(this,cakeImageView,imageUrl);
                    }
                    // Clears any preset gradient on the container and closes the background panel.
                    findViewById(R.id.cakeLinearLayout).setBackgroundDrawable(null);
                    backgroundLayerVisibility();
                    break;
                case 24:
                    // Tab 1 draws a custom gradient from the bundle into the image view and saves
                    // its start and end colors in preferences. Any other tab clears the image and
                    // puts a preset web gradient, chosen by gradientId, on the container so it
                    // shows through.
                    Bundle gradientBundle = intent.getBundleExtra("bundle");
                    int selectedTab = intent.getIntExtra("index",0);
                    if(selectedTab == 1) {
                        GradientBackground gradientBackground = new GradientBackground(this);
                        gradientBackground.setGradientBundle(gradientBundle);
                        cakeImageView.setImageDrawable(gradientBackground.generate());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("startColor", gradientBackground.getStartColor());
                        editor.putInt("endColor", gradientBackground.getEndColor());
                        editor.apply();
                        editor.commit();
                    }else {
                        int position = intent.getIntExtra("gradientId",0);
                        cakeImageView.setImageDrawable(null);
                        WebGradientDrawable gradientDrawable = Gradients.getWebGradientDrawable(position);
                        findViewById(R.id.cakeLinearLayout).setBackgroundDrawable(gradientDrawable);
                    }
                    backgroundLayerVisibility();
                    break;
            }
        }

        // Returning from keyboard settings: if the Urdu keyboard was turned off, the input box
        // switches to the system keyboard, which is forced open on each touch release.
        // keyboardUtil is set to null so hideSoftInputMethod and onKeyDown use the system path.
        if(requestCode == 32) {
            hideSoftInputMethod();
            final boolean isUrduKeyboard = sharedPreferences.getBoolean(SettingActivity.URDU_KEYBOARD, true);
            if (!isUrduKeyboard) {
                nameEditText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            try {
                                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            } catch (Exception e) { }
                        }
                        // Returning false lets the EditText handle the touch as usual after the
                        // keyboard is shown.
                        return false;
                    }

                });
                keyboardUtil = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Only the settings icon does work: it opens SettingActivity with request code 32, whose
     * return onActivityResult handles.
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {

        @Override
        public void KeyBoardStateChange(int state, EditText editText) {

        }

        @Override
        public void onKeyboardSettingIcon(View view) {
            startActivityForResult(new Intent(StylishTextActivity.this, SettingActivity.class), 32);
        }
    }

    class InputOverListener implements KeyboardUtil.InputFinishListener {

        @Override
        public void inputHasOver(int onclickType, EditText editText) {

        }
    }

    /**
     * With the Urdu keyboard setting on, which is the default, KeyboardUtil attaches a custom
     * keyboard to the input box inside the scroll view. Otherwise the system keyboard is used and
     * keyboardUtil stays null.
     */
    private void initMoveKeyBoard(){
        final boolean isUrduKeyboard = sharedPreferences.getBoolean(SettingActivity.URDU_KEYBOARD, true);
        if(isUrduKeyboard) {
            LinearLayout rootLayout = findViewById(R.id.rootLayout);
            ScrollView scrollView = findViewById(R.id.svMain);
            keyboardUtil = new KeyboardUtil(this, rootLayout, scrollView);
            keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
            keyboardUtil.setInputOverListener(new InputOverListener());

            nameEditText.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        }else {
            nameEditText.setOnTouchListener(null);
        }
    }

    /**
     * Hides the custom keyboard when it is showing, otherwise the system keyboard. The exception
     * is swallowed because getCurrentFocus can return null when no view has focus.
     */
    private void hideSoftInputMethod(){
        if(keyboardUtil != null && keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }else {
            try {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A first back press while the custom keyboard is showing only hides it and returns false. Any
     * other back press, and any other key, goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if(keyboardUtil != null && keyboardUtil.isShow) {
                hideSoftInputMethod();
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides every style sub-panel, including the color slider. None of these panels has a flag, so
     * no state needs updating.
     */
    public void hideLayouts(){
        int[] layoutIds = new int[]{
                R.id.gradientLayout, R.id.shadowLayout, R.id.strokeWidthLayout, R.id.lineSpaceLayout,
                R.id.rectangleLayout, R.id.opacityLayout, R.id.colorSliderLayout
        };

        for (int layoutId : layoutIds) {
            findViewById(layoutId).setVisibility(View.GONE);
        }
    }

    /**
     * Back asks for exit confirmation through showExitConfirmation instead of passing to the
     * superclass.
     */
    @Override
    public void onBackPressed(){
        showExitConfirmation();
    }

}
