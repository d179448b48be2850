/*
 * Robolectric tests of the home menu and the screens it leads to: the splash dialog and its
 * animation, distinct button colours and caption spacing, permission prompts before the editor or
 * other screens open, photo picking, links to the policy page and the store, the keyboard setting,
 * exit confirmation, and the callbacks of both alert dialog classes. Most tests start the menu
 * through home(), with the start extra set to false; startExtraFalseSkipsSplash shows that this
 * opens it without the splash dialog. The colours helper draws each view into a bitmap and
 * collects its centre pixel in a set, so the set's size counts distinct colours.
 */
package com.zendetro.funnymemescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTest extends AppTest {

    private static MenuActivity home() {
        return start(MenuActivity.class, new Intent().putExtra("start", false));
    }

    @Test
    public void startShowsSplashThenHome() {
        // No extras here, so the splash path runs; setup drives the activity through create, start
        // and resume.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        // The splash dialog's content root is read directly; its first child must show the app
        // name.
        ViewGroup splash = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(menu.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());
        AnimationDrawable writing = (AnimationDrawable) menu.findViewById(R.id.startWriting).getBackground();
        assertTrue(writing.isRunning());
        // Advancing the main looper by SPLASH_MILLIS must close the splash dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdBannerManager.SPLASH_MILLIS));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pausing the activity must stop the writing animation.
        controller.pause();
        assertFalse(writing.isRunning());
    }

    @Test
    public void startExtraFalseSkipsSplash() {
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The centre colour of each view; as many colours as views when each shows its own. */
    private static Set<Integer> colours(Activity screen, int... ids) {
        Set<Integer> colours = new HashSet<>();
        for (int id : ids) {
            View button = screen.findViewById(id);
            // createBitmap throws on a zero width or height, so each view must already be laid out
            // with a real size, which the Config qualifiers on the test that uses this helper
            // provide.
            Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
            button.draw(new Canvas(bitmap));
            // Views sharing a centre colour collapse to one entry in the set.
            colours.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        return colours;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void homeAndDetailButtonsShowTheirOwnColoursAndCaptionsApart() {
        MenuActivity menu = home();
        // Six views giving six entries proves no two home buttons share a centre colour.
        assertEquals(6, colours(menu, R.id.startBtn, R.id.tempBtn, R.id.myWork, R.id.shareFrnds, R.id.policyBtn, R.id.settings).size());
        ViewGroup grid = (ViewGroup) menu.findViewById(R.id.settings).getParent();
        // Children 3, 4, 9 and 10 are each compared with the next sibling; a strict gap means the
        // captions neither touch nor overlap.
        for (int i : new int[]{3, 4, 9, 10}) { // each caption ends before the next in its row
            assertTrue(grid.getChildAt(i).getRight() < grid.getChildAt(i + 1).getLeft());
        }
        ImageDetailActivity detail = start(ImageDetailActivity.class, new Intent().putExtra("ImgUrl", "none.png"));
        // The detail screen opens with an image name that is not expected to load; its four
        // buttons must still differ in colour.
        assertEquals(4, colours(detail, R.id.btnBack, R.id.shareBtn, R.id.deleteBtn, R.id.doneBtn).size());
    }

    @Test
    public void blankCanvasAsksStorageThenCameraThenOpensWhiteEditor() {
        MenuActivity menu = home();
        click(menu, R.id.startWriting);
        // The first prompt after tapping asks for storage.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(menu, true);
        // Only after storage is granted does a second prompt follow, with request code 101.
        assertEquals(101, shadowOf(menu).getLastRequestedPermission().requestCode);
        answerPermission(menu, true);
        StylishTextActivity editor = next(menu, StylishTextActivity.class);
        // Granting both opens the editor with a plain white canvas.
        assertEquals(Color.WHITE, ((ColorDrawable) editor.findViewById(R.id.cakeLinearLayout).getBackground()).getColor());
    }

    @Test
    public void refusedPermissionShowsMessageAndOpensNothing() {
        MenuActivity menu = home();
        click(menu, R.id.myWork);
        answerPermission(menu, false);
        // Refusing must show the message and start no activity.
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).peekNextStartedActivity());
    }

    @Test
    public void photoIsPickedCroppedAndShownInEditor() throws Exception {
        // Both storage permissions are granted up front so no prompt interrupts the pick.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MenuActivity menu = home();
        click(menu, R.id.startBtn);
        pickImage(menu, Color.BLUE, 40, 20);
        StylishTextActivity editor = next(menu, StylishTextActivity.class);
        // The imageUri extra holds a file path; the decoded file keeping the picked blue shows the
        // cropped image was written there.
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(editor.getIntent().getStringExtra("imageUri")).getPixel(0, 0));
        ImageView canvas = editor.findViewById(R.id.cakeImageView);
        // The drawable is read only after awaitImage returns for this view.
        awaitImage(canvas);
        assertNotNull(canvas.getDrawable());
    }

    @Test
    public void templatesAndMyWorkOpenTheirScreens() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MenuActivity menu = home();
        click(menu, R.id.tempBtn);
        // The templates screen is told its parent through the parent extra.
        assertEquals("templates", next(menu, ThumbnailActivity.class).getIntent().getStringExtra("parent"));
        click(menu, R.id.myWork);
        next(menu, WorkActivity.class);
    }

    @Test
    public void policyOpensBrowserAndShareOffersStoreLink() {
        MenuActivity menu = home();
        click(menu, R.id.policyBtn);
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(menu.getString(R.string.privacy_policy_url), browser.getDataString());
        click(menu, R.id.shareFrnds);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser made by
        // Intent.createChooser does.
        Intent share = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.zendetro.funnymemescreator",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsKeyboardBoxStartsCheckedAndSavesEachToggle() {
        MenuActivity menu = home();
        click(menu, R.id.settings);
        SettingActivity settings = next(menu, SettingActivity.class);
        CheckBox box = settings.findViewById(R.id.cbKeyboardMode);
        // With nothing saved, the Urdu keyboard box starts checked.
        assertTrue(box.isChecked());
        box.performClick();
        // The default true here means a missing key would fail, so one click must have written
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(SettingActivity.URDU_KEYBOARD, true));
    }

    @Test
    public void backAsksBeforeExit() {
        MenuActivity menu = home();
        menu.onBackPressed();
        // btnAction2 dismisses the exit prompt and keeps the menu open; btnAction1 then finishes
        // it.
        answer(R.id.btnAction2);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        answer(R.id.btnAction1);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void alertsReportEachButtonToTheirListener() {
        Activity activity = home();
        final List<Integer> heard = new ArrayList<>();
        SmartAdAlert.confirm(activity, "?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int action) {
                heard.add(action);
            }
        });
        // btnAction1 on the SmartAdAlert confirm reports BUTTON_OK.
        answer(R.id.btnAction1);
        SmartAdAlert.alert(activity, "!", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int action) {
                heard.add(action);
            }
        });
        // Back on the SmartAdAlert alert reports BUTTON_BACK.
        ShadowDialog.getLatestDialog().onBackPressed();
        SmartAlert.confirm(activity, "?", new SmartAlert.SmartAlertListener() {
            @Override
            public void result(SmartAlert dialog, int action) {
                heard.add(action);
            }
        });
        // Back on SmartAlert reports its own BUTTON_BACK; the later btnAction2 answer adds
        // BUTTON_CANCEL, so the expected list holds four actions in this order.
        ShadowDialog.getLatestDialog().onBackPressed();
        answer(R.id.btnAction2);
        assertEquals(List.of(SmartAdAlert.BUTTON_OK, SmartAdAlert.BUTTON_BACK, SmartAlert.BUTTON_BACK, SmartAlert.BUTTON_CANCEL), heard);
    }
}
