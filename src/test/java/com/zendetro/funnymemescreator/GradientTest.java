/*
 * Robolectric tests of the gradient features: text gradient swatches in the editor, the
 * GradientActivity screen with a template grid page and a custom page, the result it returns, the
 * custom colours it saves, and the text shaders behind each swatch. The helpers find a page
 * through its pager fragment tag, find a swatch through its RecyclerView holder, read colours from
 * GradientDrawable backgrounds, and press OK to read the result intent. assertFill renders the
 * current sticker into a bitmap and compares each opaque pixel with a left-to-right blend.
 */
package com.zendetro.funnymemescreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xiaopo.flying.sticker.*;
import com.zendetro.gradientgenrator.*;

import org.junit.Test;

public class GradientTest extends AppTest {

    private static GradientActivity open(StylishTextActivity editor) {
        click(editor, R.id.btnGradient);
        return next(editor, GradientActivity.class);
    }

    /** Page 0: templates grid; 1: custom gradient. */
    private static ViewGroup page(GradientActivity screen, int i) {
        // The tag "android:switcher:<pager id>:<position>" is the one FragmentPagerAdapter gives
        // its fragments; a page not yet created yields null and this line throws.
        return (ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
    }

    private static View swatch(View list, int i) {
        // Idling first lets the list lay out, since findViewHolderForAdapterPosition returns null
        // for an item that has no holder yet.
        idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView;
    }

    private static int[] colors(Drawable drawable) {
        return ((GradientDrawable) drawable).getColors();
    }

    private static Intent ok(GradientActivity screen) {
        click(screen, R.id.btnOk);
        // The result comes from the activity shadow, so it reflects whatever setResult the OK
        // click made.
        return shadowOf(screen).getResultIntent();
    }

    private static void tab(GradientActivity screen, int i) {
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(i).view.performClick();
        // Idle after the click so the pager has switched to the tab's page before the caller reads
        // it.
        idle();
    }

    private static int touch(View slider, float at) {
        // A single ACTION_DOWN at fraction at of the width, e.g. 0.25 of a 400 px slider gives x =
        // 100; the return value is the colour the slider is expected to pick there.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() * at, 1, 0));
        return GradientColorSlider.colorAt(at);
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha in turn; each must be within 6 of
        // the expected channel.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 255) - (actual >> shift & 255)) <= 6);
        }
    }

    /** Every opaque pixel of the text shows the start-to-end gradient across the sticker. */
    private static void assertFill(StylishTextActivity editor, int start, int end) {
        Sticker sticker = ((StickerView) editor.findViewById(R.id.sticker_view)).getCurrentSticker();
        Bitmap text = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(text));
        int opaque = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                // Only fully opaque pixels are checked, so anti-aliased glyph edges are skipped.
                if (Color.alpha(text.getPixel(x, y)) == 255) {
                    opaque++;
                    // The expected colour is sampled at the pixel centre: on a 100 px bitmap,
                    // column 0 uses fraction 0.005 and column 99 uses 0.995.
                    assertNear(ColorUtils.blendARGB(start, end, (x + 0.5f) / text.getWidth()), text.getPixel(x, y));
                }
            }
        }
        // Without this, a sticker that drew nothing would pass every check above.
        assertTrue(opaque > 0);
    }

    @Test
    public void swatchFillsTextAndCloseRemovesIt() {
        var editor = openBlankEditor();
        click(editor, R.id.btnAddText);
        ((EditText) editor.findViewById(R.id.nameEditText)).setText("Gradient");
        click(editor, R.id.btnTextDone);
        click(editor, R.id.btnTextGradient);
        View swatch = swatch(editor.findViewById(R.id.recycler_view), 2);
        swatch.performClick();
        // The swatch's own first and last colours are the expected ends of the text fill.
        assertFill(editor, colors(swatch.getBackground())[0], colors(swatch.getBackground())[1]);
        click(editor, R.id.ivGradientClose);
        // Black to black means closing must leave the text plain black everywhere.
        assertFill(editor, Color.BLACK, Color.BLACK);
    }

    @Test
    public void templateBecomesCanvasAndBackChangesNothing() {
        var editor = openBlankEditor();
        View canvas = editor.findViewById(R.id.cakeLinearLayout);
        click(editor, R.id.btnBackground);
        var screen = open(editor);
        swatch(page(screen, 0), 3).performClick();
        // Back after tapping a template must not change the canvas, which still has its blank
        // white colour.
        click(screen, R.id.btnBack);
        deliver(editor, screen);
        assertEquals(Color.WHITE, ((ColorDrawable) canvas.getBackground()).getColor());
        screen = open(editor);
        View swatch = swatch(page(screen, 0), 3);
        swatch.performClick();
        ok(screen);
        deliver(editor, screen);
        // After OK, the canvas background carries exactly the template's colours.
        assertArrayEquals(colors(swatch.getBackground()), colors(canvas.getBackground()));
    }

    @Test
    public void customGradientFillsImageAndIsOfferedNextTime() {
        var editor = openBlankEditor();
        click(editor, R.id.btnBackground);
        var screen = open(editor);
        tab(screen, 1);
        // Children 1 and 3 of the custom page act as the start and end sliders, touched at a
        // quarter and three quarters of their width.
        int[] chosen = {touch(page(screen, 1).getChildAt(1), 0.25f), touch(page(screen, 1).getChildAt(3), 0.75f)};
        // Child 4 is the preview, whose gradient must already show both picked colours.
        assertArrayEquals(chosen, colors(page(screen, 1).getChildAt(4).getBackground()));
        ok(screen);
        deliver(editor, screen);
        assertArrayEquals(chosen, colors(((ImageView) editor.findViewById(R.id.cakeImageView)).getDrawable()));
        var saved = PreferenceManager.getDefaultSharedPreferences(editor);
        // The picked pair is stored under startColor and endColor; the default 0 would fail the
        // comparison if either is missing.
        assertArrayEquals(chosen, new int[]{saved.getInt("startColor", 0), saved.getInt("endColor", 0)});
        click(editor, R.id.btnBackground);
        // Reopening the screen shows the saved pair in the custom page's preview.
        assertArrayEquals(chosen, colors(page(open(editor), 1).getChildAt(4).getBackground()));
    }

    @Test
    public void okReturnsOpenTabAndLastTappedTemplate() {
        var screen = start(GradientActivity.class, new Intent());
        // With nothing touched, OK reports the first tab as index 0.
        assertEquals(0, ok(screen).getIntExtra("index", -1));
        swatch(page(screen, 0), 5).performClick();
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(1, ok(screen).getIntExtra("index", -1));
        tab(screen, 0);
        assertEquals(0, ok(screen).getIntExtra("index", -1));
        // The template tapped earlier is still returned as gradientId after moving to the other
        // page and back.
        assertEquals(5, ok(screen).getIntExtra("gradientId", -1));
    }

    @Test
    public void textShadersRunFromSwatchStartToEnd() {
        // Each two-colour gradient's shader, drawn across a 100 by 1 line, must start and end at
        // the colours of the swatch drawable at the same index.
        for (int i = 0; i < Gradients.getTwoColorGradients().size(); i++) {
            Bitmap line = Bitmap.createBitmap(100, 1, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setShader(Gradients.getTwoColorGradients().get(i).getTextShader(100, 1));
            new Canvas(line).drawPaint(paint);
            int[] swatch = colors(Gradients.getWebGradientDrawable(i));
            assertNear(swatch[0], line.getPixel(0, 0));
            assertNear(swatch[1], line.getPixel(99, 0));
        }
    }
}
