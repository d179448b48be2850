/*
 * Robolectric tests of the saved-work flow: saving from the editor, the My Work grid, and the
 * detail screen's delete, share, back and done actions. The save helper saves through the editor's
 * Next button and returns the detail screen. That screen's "ImgUrl" extra is the saved file's
 * path, which the tests then look up in the grid and on disk.
 */
package com.zendetro.funnymemescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class WorkTest extends AppTest {

    /**
     * Clicks Next, answers the dialog with its first action and returns the detail screen that
     * opens.
     */
    private static ImageDetailActivity save(StylishTextActivity editor) {
        click(editor, R.id.btnNext);
        answer(R.id.btnAction1);
        return next(editor, ImageDetailActivity.class);
    }

    @Test
    public void myWorkListsSavesNewestFirstAndDeletesOnlyAfterConfirm() {
        StylishTextActivity editor = openBlankEditor();
        String first = save(editor).getIntent().getStringExtra("ImgUrl");
        String second = save(editor).getIntent().getStringExtra("ImgUrl");
        MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("start", false));
        click(menu, R.id.myWork);
        WorkActivity work = next(menu, WorkActivity.class);
        GridView grid = work.findViewById(R.id.gvWork);
        // The newest save is listed first, at position 0.
        assertEquals(second, grid.getItemAtPosition(0));
        assertEquals(first, grid.getItemAtPosition(1));

        // A detail screen opened from the grid hides the done layout, unlike one opened after a
        // save.
        grid.performItemClick(null, 0, 0);
        ImageDetailActivity detail = next(work, ImageDetailActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.doneButtonLayout).getVisibility());
        click(detail, R.id.deleteBtn);
        // The second action keeps the file, and only the first action deletes it.
        answer(R.id.btnAction2);
        assertTrue(new File(second).exists());
        click(detail, R.id.deleteBtn);
        answer(R.id.btnAction1);
        assertFalse(new File(second).exists());
        // Once the result is delivered back, the grid shows only the older save.
        deliver(work, detail);
        assertEquals(1, grid.getCount());
        assertEquals(first, grid.getItemAtPosition(0));
    }

    @Test
    public void shareOffersImageAndStoreLinkAndBackCloses() {
        ImageDetailActivity detail = save(openBlankEditor());
        click(detail, R.id.shareBtn);
        // The share intent is the one wrapped in EXTRA_INTENT of the activity that was started.
        // Its stream is the saved path parsed as a Uri.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(detail.getIntent().getStringExtra("ImgUrl")), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("https://play.google.com/store/apps/details?id=com.zendetro.funnymemescreator",
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(detail, R.id.btnBack);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failedDeleteShowsErrorAndStays() {
        // A path with no file behind it makes the delete fail.
        ImageDetailActivity detail = start(ImageDetailActivity.class,
                new Intent().putExtra("ImgUrl", "/nowhere/missing.png").putExtra("isWork", true));
        click(detail, R.id.deleteBtn);
        answer(R.id.btnAction1);
        assertEquals(detail.getString(R.string.errorImg), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void doneAfterSaveReturnsHomeWithoutSplash() {
        ImageDetailActivity detail = save(openBlankEditor());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.doneButtonLayout).getVisibility());
        click(detail, R.id.doneBtn);
        // Recording the latest dialog before the menu starts lets the last line check that the
        // menu shows no new dialog.
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        // Peek leaves the intent in place, so next can still start MenuActivity from it.
        Intent home = shadowOf(detail).peekNextStartedActivity();
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        next(detail, MenuActivity.class);
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
    }
}
