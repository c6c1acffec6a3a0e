/*
 * Starts GameActivity once under Robolectric and checks the wiring done at launch. The application
 * is GameApplication with its name read from resources, and GameActivity.main is set. The WebView
 * in the content frame has loaded GameUrl and has a GameJavascript registered as android.
 */
package com.calvifen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsGameActivityWithBridge() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Robolectric builds the application class named in the manifest, so this fails unless
        // GameApplication is declared there.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertEquals("游戏", GameApplication.appName);
        assertSame(activity, GameActivity.main);
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(GameConfig.GameUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof GameJavascript);
    }
}
