/*
 * Robolectric tests of the sticker editor, opened on a blank canvas through
 * AppTest.openBlankEditor. Each test drives the screen with clicks, synthesized touches and
 * seek-bar accessibility actions. It then checks the stickers, the visible panels, the status view
 * or the saved file. The helpers at the end scope clicks to a panel, give taps increasing event
 * times through one clock, choose colours on the slider and render a sticker to look for exact
 * colour pixels. New stickers are placed at the canvas centre, so every tap is given relative to
 * cx and cy.
 */
package com.zendetro.funnymemescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.xiaopo.flying.sticker.Shadow;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.zendetro.gradientgenrator.GradientColorSlider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import iammert.com.library.Status;

public class EditorTest extends AppTest {

    private StylishTextActivity ed;
    private StickerView canvas;
    private float cx;
    private float cy;
    /**
     * Event time of the most recent canvas tap. tap advances it before each gesture, so every
     * gesture's times come after the one before.
     */
    private long clock = 10_000;

    @Before
    public void openEditor() {
        ed = openBlankEditor();
        idle();
        canvas = ed.findViewById(R.id.sticker_view);
        // Read after idle, once the canvas has been laid out. Positions such as corner taps are
        // reckoned from this centre.
        cx = canvas.getWidth() / 2f;
        cy = canvas.getHeight() / 2f;
    }

    @Test
    public void addTextUsesLastColour() {
        click(R.id.btnAddText);
        assertTrue(shown(R.id.inputTextLayout));
        addText("ab");
        click(R.id.btnColor);
        // The colour is picked while the first sticker is still selected. The second sticker is
        // expected to reuse it without a new pick.
        int color = pick(0.3f);
        click(R.id.ivColorDone);
        TextSticker second = addText("cd");
        assertEquals(2, canvas.getStickerCount());
        assertEquals("cd", second.getText());
        assertTrue(shows(second, color));
        assertFalse(shown(R.id.inputTextLayout));
        // After Done the input box is expected to be cleared and hidden.
        assertEquals("", input().getText().toString());
    }

    @Test
    public void editTextReplacesIt() {
        TextSticker sticker = addText("ab");
        click(R.id.btnTextEdit);
        assertTrue(shown(R.id.inputTextLayout));
        assertEquals("ab", input().getText().toString());
        input().setText("xyz");
        click(R.id.btnTextDone);
        // Editing changes the same sticker object rather than adding a second one.
        assertEquals(1, canvas.getStickerCount());
        assertEquals("xyz", sticker.getText());
        assertFalse(shown(R.id.inputTextLayout));
    }

    @Test
    public void textColourFromSliderAndMoreColours() {
        TextSticker sticker = addText("ab");
        click(R.id.btnColor);
        assertTrue(shown(R.id.colorSliderLayout));
        int color = pick(0.4f);
        assertTrue(shows(sticker, color));
        click(R.id.ivMoreColor);
        // This is the android.app DialogFragment, found by its tag through the activity's
        // framework fragment manager, not the AndroidX one.
        DialogFragment more = (DialogFragment) ed.getFragmentManager().findFragmentByTag("color-picker-dialog");
        ((AlertDialog) more.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the picker without changing anything is expected to apply black and remove
        // the slider colour from the render.
        assertTrue(shows(sticker, Color.BLACK));
        assertFalse(shows(sticker, color));
    }

    @Test
    public void alignmentCyclesWithItsIcon() {
        TextSticker sticker = addText("ab");
        ImageView button = ed.findViewById(R.id.btnAlignment);
        Layout.Alignment[] order = {Layout.Alignment.ALIGN_NORMAL, Layout.Alignment.ALIGN_OPPOSITE,
                Layout.Alignment.ALIGN_CENTER};
        int[] icons = {R.drawable.right_align, R.drawable.left_align, R.drawable.center_align};
        // Three presses go through the whole order; icons[i] is the icon expected after press i.
        for (int i = 0; i < 3; i++) {
            click(R.id.btnAlignment);
            assertEquals(order[i], sticker.getTextAlignment());
            // Constant states are identical when both drawables come from the same resource, so
            // this checks which icon is shown, not just that one is set.
            assertSame(ed.getDrawable(icons[i]).getConstantState(), button.getDrawable().getConstantState());
        }
    }

    @Test
    public void shadowSlidersColourAndClose() {
        TextSticker sticker = addText("ab");
        click(R.id.btnShadow);
        assertTrue(shown(R.id.shadowLayout));
        assertFalse(shown(R.id.textControlLayout));
        set(R.id.range_seekbar_blur, 8);
        set(R.id.range_seekbar_xaxis, 3);
        set(R.id.range_seekbar_yaxis, 4);
        // ivShadowColor also exists in the rectangle panel, so the lookup is scoped to the shadow
        // panel.
        in(R.id.shadowLayout, R.id.ivShadowColor);
        int color = pick(0.6f);
        click(R.id.ivColorDone);
        Shadow shadow = sticker.getShadowLayer();
        assertEquals(8, shadow.getShadowRadius(), 0);
        assertEquals(3, shadow.getShadowDx(), 0);
        assertEquals(4, shadow.getShadowDy(), 0);
        assertEquals(color, shadow.getShadowColor());
        in(R.id.shadowLayout, R.id.ivClose);
        // Closing is expected to reset the blur to 0 while keeping the x offset of 3.
        assertEquals(0, sticker.getShadowLayer().getShadowRadius(), 0);
        assertEquals(3, sticker.getShadowLayer().getShadowDx(), 0);
        assertFalse(shown(R.id.shadowLayout));
        assertTrue(shown(R.id.textControlLayout));
    }

    @Test
    public void strokeWidthColourAndClose() {
        TextSticker sticker = addText("ab");
        click(R.id.btnTextStroke);
        assertTrue(shown(R.id.strokeWidthLayout));
        set(R.id.range_seekbar_strokewidth, 5);
        click(R.id.ivStrokeColor);
        int color = pick(0.3f);
        click(R.id.ivColorDone);
        assertEquals(5, sticker.getStrokeWidth(), 0);
        assertTrue(shows(sticker, color));
        in(R.id.strokeWidthLayout, R.id.ivClose);
        // Closing is expected to set the stroke width back to 0 and remove the stroke colour from
        // the render.
        assertEquals(0, sticker.getStrokeWidth(), 0);
        assertFalse(shows(sticker, color));
        assertFalse(shown(R.id.strokeWidthLayout));
    }

    @Test
    public void lineSpacingAndClose() {
        TextSticker sticker = addText("ab\ncd");
        int height = sticker.getHeight();
        click(R.id.btnTextLineSpace);
        assertTrue(shown(R.id.lineSpaceLayout));
        set(R.id.range_seekbar_linespace, 20);
        assertEquals(20, sticker.getLineSpacingExtra(), 0);
        // Extra line spacing makes the two-line sticker taller, and Close must restore its exact
        // earlier height.
        assertTrue(sticker.getHeight() > height);
        in(R.id.lineSpaceLayout, R.id.ivClose);
        assertEquals(0, sticker.getLineSpacingExtra(), 0);
        assertEquals(height, sticker.getHeight());
        assertFalse(shown(R.id.lineSpaceLayout));
    }

    @Test
    public void textBackgroundSlidersColourAndCloseKeepsIt() {
        TextSticker sticker = addText("ab");
        click(R.id.btnTextBg);
        assertTrue(shown(R.id.rectangleLayout));
        set(R.id.range_seekbar_color_alpha, 90);
        set(R.id.range_seekbar_width, 260);
        set(R.id.range_seekbar_height, 70);
        in(R.id.rectangleLayout, R.id.ivShadowColor);
        int color = pick(0.5f);
        click(R.id.ivColorDone);
        in(R.id.rectangleLayout, R.id.ivClose);
        GradientDrawable background = (GradientDrawable) sticker.getDrawable();
        assertEquals(260, sticker.getWidth());
        // Width is read from the sticker and height from the background drawable's intrinsic
        // height.
        assertEquals(70, background.getIntrinsicHeight());
        // The picked RGB is kept and its alpha byte replaced by 90. The shift binds tighter than
        // |, so 90 << 24 is computed first and fills the top byte.
        assertEquals((color & 0xFFFFFF) | 90 << 24, background.getColor().getDefaultColor());
        assertFalse(shown(R.id.rectangleLayout));
    }

    @Test
    public void opacityOnTextAndShape() {
        TextSticker text = addText("ab");
        in(R.id.textControlLayout, R.id.btnOpacity);
        assertTrue(shown(R.id.opacityLayout));
        assertFalse(shown(R.id.textControlLayout));
        set(R.id.range_seekbar_opacity, 100);
        assertEquals(100, text.getAlpha());
        in(R.id.opacityLayout, R.id.ivClose);
        // Close is expected to reset the text to fully opaque, 255; Done on the shape keeps 80 and
        // returns to the sticker panel.
        assertEquals(255, text.getAlpha());
        Sticker shape = addShape();
        in(R.id.stickerControlLayout, R.id.btnOpacity);
        set(R.id.range_seekbar_opacity, 80);
        in(R.id.opacityLayout, R.id.ivDone);
        assertEquals(80, shape.getAlpha());
        assertTrue(shown(R.id.stickerControlLayout));
    }

    @Test
    public void textToolOnShapeShakesUntilStickerTapped() {
        addShape();
        addText("ab");
        // The point cx, cy - 45 hits the shape rather than the text, as the ERROR status after a
        // text tool confirms.
        tap(cx, cy - 45, 1000);
        ed.findViewById(R.id.btnAlignment).performClick();
        assertNotNull(canvas.getAnimation());
        assertEquals(Status.ERROR, status());
        // Tapping the shape again is expected to set the status back to COMPLETE.
        tap(cx, cy - 45, 1000);
        assertEquals(Status.COMPLETE, status());
    }

    @Test
    public void shapeTintResetAndBringToFront() {
        Sticker shape = addShape();
        int original = centre(shape);
        click(R.id.btnColorFilterHue);
        // pick(0) gives BLACK: colorAt(0) has p = 0 and i = 0, so nothing is blended.
        pick(0);
        click(R.id.ivColorDone);
        assertEquals(Color.BLACK, centre(shape));
        in(R.id.stickerControlLayout, R.id.btnOpacity);
        set(R.id.range_seekbar_opacity, 50);
        in(R.id.opacityLayout, R.id.ivDone);
        click(R.id.btnResetAll);
        // Reset All is expected to undo both the tint and the opacity change.
        assertEquals(original, centre(shape));
        assertEquals(255, shape.getAlpha());
        addText("ab");
        // The text is added last; two taps 100 ms apart at the shape's point leave the shape as
        // the one that btnSendTo acts on.
        tap(cx, cy - 45, 1000);
        tap(cx, cy - 45, 100);
        click(R.id.btnSendTo);
        // The shape was added first, and after Send To it is expected at index 1 of the
        // two-sticker stack.
        assertEquals(1, canvas.getStickerStackPosition(shape));
    }

    @Test
    public void backgroundGalleryScaleTypeColourAndDone() throws Exception {
        click(R.id.btnBackground);
        assertTrue(shown(R.id.backgroundControlLayout));
        // The bottom bar is INVISIBLE rather than GONE, so it still takes up its space.
        assertEquals(View.INVISIBLE, ed.findViewById(R.id.bottomControlView).getVisibility());
        // Granted before the click, so the permission check passes without a dialog and the picker
        // intent is the next activity started.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.btnGallery);
        pickImage(ed, Color.BLUE, 40, 30);
        ImageView image = ed.findViewById(R.id.cakeImageView);
        awaitImage(image);
        assertNotNull(image.getDrawable());
        assertNull(ed.findViewById(R.id.cakeLinearLayout).getBackground());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        click(R.id.btnScaleType);
        // FIT_CENTER to CENTER_CROP is the first step of FileUtil.getImageScaleType's cycle.
        assertEquals(ImageView.ScaleType.CENTER_CROP, image.getScaleType());
        click(R.id.btnSolidColor);
        int color = pick(0.2f);
        // The solid colour replaces the picked image with a ColorDrawable of exactly the slider
        // colour.
        assertEquals(color, ((ColorDrawable) image.getDrawable()).getColor());
        click(R.id.ivColorDone);
        click(R.id.btnBackgroundDone);
        assertFalse(shown(R.id.backgroundControlLayout));
        assertTrue(shown(R.id.bottomControlView));
    }

    @Test
    public void saveWritesTheCanvasAsPng() {
        click(R.id.btnNext);
        // btnAction1 of the dialog that Next opens. The test then expects a title text sticker on
        // the canvas and the detail screen started with the saved path.
        answer(R.id.btnAction1);
        TextSticker title = (TextSticker) canvas.getCurrentSticker();
        assertEquals(ed.getString(R.string.title), title.getText());
        Intent detail = shadowOf(ed).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        String path = detail.getStringExtra("ImgUrl");
        assertEquals("saved in " + path, ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "FunnyMemesCreator");
        // The file is expected directly inside this folder under the public Pictures directory.
        assertEquals(folder, new File(path).getParentFile());
        Bitmap png = BitmapFactory.decodeFile(path);
        // The PNG must be the canvas's full size, not the size of the title sticker.
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(canvas.getHeight(), png.getHeight());
        // Pixel (2, 2) is in a corner, away from the centred title, so it shows the blank white
        // canvas.
        assertEquals(Color.WHITE, png.getPixel(2, 2));
        // A point 8 px left of the title's left edge, on its top row, must still be white.
        assertEquals(Color.WHITE, png.getPixel((int) (cx - title.getWidth() / 2f) - 8, (int) (cy - title.getHeight() / 2f)));
        // At least one pixel must be exactly black.
        assertTrue(has(png, Color.BLACK));
    }

    @Test
    public void stickerPanelsFollowTapsIconsAndDone() {
        TextSticker text = addText("ab");
        assertTrue(shown(R.id.textControlLayout));
        // Two taps 100 ms apart on the centred text are expected to close its panel.
        tap(cx, cy, 1000);
        tap(cx, cy, 100);
        assertFalse(shown(R.id.textControlLayout));
        // The bottom-left icon is expected to reopen the text panel.
        corner(text, -1, 1);
        assertTrue(shown(R.id.textControlLayout));
        click(R.id.btnTextStyleDone);
        assertFalse(shown(R.id.textControlLayout));
        corner(text, -1, 1);
        // With the text selected again, the top-left icon is expected to remove it, leaving an
        // empty canvas and the bottom bar.
        corner(text, -1, -1);
        assertTrue(canvas.isNoneSticker());
        assertFalse(shown(R.id.textControlLayout));
        assertTrue(shown(R.id.bottomControlView));
        addShape();
        assertTrue(shown(R.id.stickerControlLayout));
        click(R.id.btnStickerStyleDone);
        assertFalse(shown(R.id.stickerControlLayout));
        assertTrue(shown(R.id.bottomControlView));
    }

    @Test
    public void urduKeyboardTypesAndItsSettingGivesSystemKeyboard() {
        click(R.id.btnAddText);
        // Touching the input at x = 5 is expected to show the in-app keyboard, the last child
        // added to the root layout.
        touch(input(), 5);
        LinearLayout root = ed.findViewById(R.id.rootLayout);
        View keyboard = root.getChildAt(root.getChildCount() - 1);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        ViewGroup row = (ViewGroup) ((ViewGroup) keyboard).getChildAt(0);
        // The first row's first child is expected to reach the row's right edge.
        assertEquals(row.getWidth(), row.getChildAt(0).getRight());
        // Keys are found by their tags: three letter keys, Space and Delete. Delete removes the
        // third letter, leaving the first letter, a space and the second letter.
        for (String key : new String[]{"\u0627", "Space", "\u0628", "\u062A", "Delete"}) {
            root.findViewWithTag(key).performClick();
        }
        assertEquals("\u0627 \u0628", input().getText().toString());
        back();
        assertEquals(View.GONE, keyboard.getVisibility());
        // Back is expected only to hide the in-app keyboard, with no dialog shown.
        assertNull(ShadowDialog.getLatestDialog());
        touch(input(), 5);
        root.findViewWithTag("Settings").performClick();
        SettingActivity settings = next(ed, SettingActivity.class);
        // Toggles keyboard mode in SettingActivity; deliver then hands the settings result back to
        // the editor.
        settings.findViewById(R.id.cbKeyboardMode).performClick();
        deliver(ed, settings);
        assertEquals(View.GONE, keyboard.getVisibility());
        touch(input(), 5);
        assertEquals(View.GONE, keyboard.getVisibility());
        // In the new mode the in-app keyboard stays hidden and the system soft keyboard is shown
        // instead.
        assertTrue(shadowOf((InputMethodManager) ed.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        back();
        // With no in-app keyboard to hide, back is expected to open a SmartAdAlert, the dialog
        // type that showExitConfirmation uses.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SmartAdAlert);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void panelsToggleByStickerType() {
        // The background panel is open first, and adding text is expected to replace it with the
        // text panel.
        click(R.id.btnBackground);
        TextSticker text = addText("ab");
        assertFalse(shown(R.id.backgroundControlLayout));
        assertTrue(shown(R.id.textControlLayout));
        Sticker shape = addShape();
        assertFalse(shown(R.id.textControlLayout));
        assertTrue(shown(R.id.stickerControlLayout));
        // cx - 85, cy hits the text and cx, cy - 45 hits the shape, as the panels shown after each
        // pair confirm.
        tap(cx - 85, cy, 1000);
        tap(cx - 85, cy, 100);
        assertFalse(shown(R.id.stickerControlLayout));
        assertTrue(shown(R.id.textControlLayout));
        tap(cx, cy - 45, 1000);
        tap(cx, cy - 45, 100);
        assertFalse(shown(R.id.textControlLayout));
        assertTrue(shown(R.id.stickerControlLayout));
        // A second pair of taps on the shape is expected to close its panel and bring back the
        // bottom bar.
        tap(cx, cy - 45, 1000);
        tap(cx, cy - 45, 100);
        assertFalse(shown(R.id.stickerControlLayout));
        assertTrue(shown(R.id.bottomControlView));
        corner(shape, -1, -1);
        assertTrue(shown(R.id.stickerControlLayout));
        tap(cx - 85, cy, 1000);
        // A single tap selects the text; its top-left icon is expected to remove it, the last
        // sticker left.
        corner(text, -1, -1);
        assertTrue(canvas.isNoneSticker());
        assertFalse(shown(R.id.stickerControlLayout));
        assertTrue(shown(R.id.bottomControlView));
    }

    @Test
    public void wrongStickerTypeShowsError() {
        TextSticker text = addText("ab");
        addShape();
        // Each text-only tool is tried with the shape selected. Colour opens the slider, so the
        // test picks and closes it before reading the status.
        for (int tool : new int[]{R.id.btnTextEdit, R.id.btnAlignment, R.id.btnShadow, R.id.btnTextStroke,
                R.id.btnTextLineSpace, R.id.btnTextBg, R.id.btnTextGradient, R.id.btnFont, R.id.btnColor}) {
            tap(cx, cy - 45, 1000);
            click(tool);
            if (tool == R.id.btnColor) {
                pick(0.5f);
                click(R.id.ivColorClose);
            }
            assertEquals(Status.ERROR, status());
        }
        // The shape-only tools are tried with the text selected. For text edit, the box opens on
        // the text, then the shape is selected before Done.
        for (int tool : new int[]{R.id.btnResetAll, R.id.btnColorFilterHue, R.id.btnTextEdit}) {
            tap(cx - 85, cy, 1000);
            click(tool);
            if (tool == R.id.btnColorFilterHue) {
                pick(0.5f);
                click(R.id.ivColorClose);
            }
            if (tool == R.id.btnTextEdit) {
                tap(cx, cy - 45, 1000);
                click(R.id.btnTextDone);
            }
            assertEquals(Status.ERROR, status());
        }
        // The failed edit must leave the text as it was.
        assertEquals("ab", text.getText());
        for (int panel : new int[]{R.id.shadowLayout, R.id.strokeWidthLayout, R.id.lineSpaceLayout,
                R.id.rectangleLayout, R.id.gradientLayout}) {
            // No text panel may have opened during the failed tool presses.
            assertFalse(shown(panel));
        }
    }

    @Test
    public void emptyInputOnlyShowsMessage() {
        click(R.id.btnAddText);
        click(R.id.btnTextDone);
        assertEquals("Enter text to add", ShadowToast.getTextOfLatestToast());
        assertTrue(canvas.isNoneSticker());
        TextSticker sticker = addText("ab");
        click(R.id.btnTextEdit);
        input().setText("");
        // Cleared so that the next assertion cannot pass on the first toast.
        ShadowToast.reset();
        click(R.id.btnTextDone);
        assertEquals("Enter text to add", ShadowToast.getTextOfLatestToast());
        // An edit with empty input must leave the text and the sticker count unchanged.
        assertEquals("ab", sticker.getText());
        assertEquals(1, canvas.getStickerCount());
    }

    @Test
    public void colourSliderHidesItsCallerUntilClosed() {
        addText("ab");
        // Each panel's colour button is checked in turn. The panels are opened one after another
        // from the text panel's tools, then from the shape panel and the background panel.
        caller(R.id.textControlLayout, R.id.btnColor);
        click(R.id.btnShadow);
        caller(R.id.shadowLayout, R.id.ivShadowColor);
        click(R.id.btnTextStroke);
        caller(R.id.strokeWidthLayout, R.id.ivStrokeColor);
        click(R.id.btnTextBg);
        caller(R.id.rectangleLayout, R.id.ivShadowColor);
        addShape();
        caller(R.id.stickerControlLayout, R.id.btnColorFilterHue);
        click(R.id.btnBackground);
        caller(R.id.backgroundControlLayout, R.id.btnSolidColor);
    }

    private void caller(int panel, int button) {
        assertTrue(shown(panel));
        in(panel, button);
        // The colour slider is expected to take the calling panel's place, and Close to bring that
        // panel back.
        assertTrue(shown(R.id.colorSliderLayout));
        assertFalse(shown(panel));
        click(R.id.ivColorClose);
        assertFalse(shown(R.id.colorSliderLayout));
        assertTrue(shown(panel));
    }

    private void click(int id) {
        click(ed, id);
    }

    /**
     * Several panels share ids such as ivClose, ivShadowColor and btnOpacity. A plain findViewById
     * returns the first match in the tree, so the lookup is scoped to the panel.
     */
    private void in(int panel, int id) {
        ed.findViewById(panel).findViewById(id).performClick();
        idle();
    }

    private boolean shown(int id) {
        return ed.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private EditText input() {
        return ed.findViewById(R.id.nameEditText);
    }

    private Status status() {
        return ((iammert.com.library.StatusView) ed.findViewById(R.id.statusView)).getStatus();
    }

    private TextSticker addText(String text) {
        click(R.id.btnAddText);
        input().setText(text);
        click(R.id.btnTextDone);
        // The cast assumes Done added a text sticker and made it current.
        return (TextSticker) canvas.getCurrentSticker();
    }

    /** Through the shape picker: its first shape tile. */
    private Sticker addShape() {
        click(R.id.btnShapes);
        ThumbnailActivity picker = next(ed, ThumbnailActivity.class);
        GridView grid = picker.findViewById(R.id.gvContents);
        // Clicks position 1 of the picker grid; deliver then passes the picker's result back to
        // the editor.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        deliver(ed, picker);
        return canvas.getCurrentSticker();
    }

    private void set(int bar, int value) {
        Bundle args = new Bundle();
        // Sets the bar through its accessibility set-progress action, with the value as a float
        // argument, so no touch geometry is needed.
        args.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
        ed.findViewById(bar).performAccessibilityAction(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS.getId(), args);
        idle();
    }

    /** Touches the colour slider at the fraction of its width; returns the colour there. */
    private int pick(float fraction) {
        View slider = ed.findViewById(R.id.color_slider_bar);
        float x = fraction * slider.getWidth();
        touch(slider, x);
        // The expected colour comes from the slider's own colorAt, and x / width gives back the
        // fraction. For example, pick(0.5f) gives p = 4 and i = 4 with no blend, so the result is
        // pure CYAN.
        return GradientColorSlider.colorAt(x / slider.getWidth());
    }

    private void touch(View view, float x) {
        // y stays at 5 px inside the bar. The clock is not advanced, so down and up share one down
        // time and are 20 ms apart.
        view.dispatchTouchEvent(MotionEvent.obtain(clock, clock, MotionEvent.ACTION_DOWN, x, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(clock, clock + 20, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    /** A tap on the canvas, gap milliseconds after the last one. */
    private void tap(float x, float y, long gap) {
        // The gap is added before the down event, so a 100 ms gap places this tap 100 ms after the
        // previous one.
        clock += gap;
        canvas.dispatchTouchEvent(MotionEvent.obtain(clock, clock, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(clock, clock + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the icon at a corner of the (centred) sticker: -1/1 for left/right and top/bottom. */
    private void corner(Sticker sticker, int sx, int sy) {
        // Because stickers are centred, a corner is half the sticker's width and height from the
        // canvas centre. A 200 x 80 sticker with (-1, 1) is tapped at (cx - 100, cy + 40).
        tap(cx + sx * sticker.getWidth() / 2f, cy + sy * sticker.getHeight() / 2f, 1000);
    }

    private void back() {
        // A down and then an up event, which is a full back-key press.
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static Bitmap render(Sticker sticker) {
        // The bitmap is sized to the sticker's own width and height.
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(Sticker sticker) {
        // The middle pixel of the rendering, used to compare the shape's tint before and after
        // reset.
        return render(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
    }

    private static boolean shows(Sticker sticker, int color) {
        return has(render(sticker), color);
    }

    private static boolean has(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // Only an exact ARGB match counts, so blended edge pixels do not; a single matching
            // pixel is enough.
            if (pixel == color) {
                return true;
            }
        }
        return false;
    }
}
