/*
 * Checks that BrowserActivity.start launches the browser screen with the given title in its nav
 * bar and the given URL loaded into its WebView. The caller is a plain activity, and the started
 * intent is then used to build the browser page.
 */
package com.selvitro.data.business.base.mvp.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvitro.data.business.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void startOpensPageWithTitleAndUrl() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL only has to be recorded by the WebView shadow, which keeps the last URL passed
        // to it, so no server is needed at that address.
        BrowserActivity.start(caller, "隐私政策", "http://127.0.0.1:1/privacy");

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_nav_title)).getText().toString());
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:1/privacy", shadowOf(webView).getLastLoadedUrl());
    }
}
