package com.zendetro.funnymemescreator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Drives the app as a user does: screens start each other through their own intents, and results
 * go back to the screen that asked for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the permission dialog the screen opened last, through the system's own path. */
    protected static void answerPermission(Activity activity, boolean granted) {
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (granted) grant(asked);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, answer);
        idle();
    }

    /** Opens the screen that the given one started last, checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Home -> the writing button with both permissions held -> the editor on a blank canvas. */
    protected static StylishTextActivity openBlankEditor() {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MenuActivity menu = start(MenuActivity.class, new Intent().putExtra("start", false));
        click(menu, R.id.startWriting);
        return next(menu, StylishTextActivity.class);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected static void deliver(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Presses a button of the SmartAlert or SmartAdAlert on screen. */
    protected static void answer(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    /** Answers the system image chooser the screen opened with a picture of one colour. */
    protected static void pickImage(Activity activity, int color, int width, int height) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = File.createTempFile("picked", ".png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Glide decodes on its own threads: waits until the view shows a drawable. */
    protected static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
