package com.zendetro.funnymemescreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeTest extends AppTest {

    @Test
    public void startShowsSplashThenHome() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        android.view.ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(menu.getString(R.string.app_name), ((android.widget.TextView) content.getChildAt(0)).getText().toString());
        AnimationDrawable writing = (AnimationDrawable) menu.findViewById(R.id.startWriting).getBackground();
        assertTrue(writing.isRunning());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(AdBannerManager.SPLASH_MILLIS));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause();
        assertFalse(writing.isRunning());
    }
}
