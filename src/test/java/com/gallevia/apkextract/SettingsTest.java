/*
 * A Robolectric test that opens the notifications tab of the home screen and clicks each Settings
 * row, checking what every click produces. Two rows must open a page activity whose WebView loads
 * a bundled asset HTML file and whose back button finishes it. The other rows must yield mail,
 * market, share-chooser and in-app list intents. The helper page builds on the helper row by
 * opening the intent that row returns.
 */
package com.gallevia.apkextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gallevia.apkextract.activitys.ApkListActivity;
import com.gallevia.apkextract.activitys.PrivaryActivity;
import com.gallevia.apkextract.activitys.UserAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Device.installApps();
    }

    // Each of the six Settings rows does its part.
    @Test
    public void everyRowDoesItsPart() {
        Activity home = Screens.home();
        // Switches to the tab that holds the Settings rows; every row id below is looked up on
        // this screen.
        Screens.click(home, R.id.navigation_notifications);
        page(home, R.id.privacy_layout, PrivaryActivity.class, "privacy.html");
        page(home, R.id.user_layout, UserAgreementActivity.class, "user_agreement.html");
        Intent mail = row(home, R.id.contact_us_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("ApkExtract", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent rate = row(home, R.id.rate_app_layout);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.gallevia.apkextract", rate.getDataString());
        // The share row wraps its SEND intent in a chooser, so the real intent is read back from
        // EXTRA_INTENT.
        Intent chooser = row(home, R.id.panel_location);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("ApkExtract: https://play.google.com/store/apps/details?id=com.gallevia.apkextract",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The download row is checked only by its target activity class, not by action or data.
        assertEquals(ApkListActivity.class.getName(), row(home, R.id.download_app_layout).getComponent().getClassName());
    }

    /**
     * Clicks the row and returns the intent that Screens.startedIntent reports for that click.
     */
    private Intent row(Activity home, int id) {
        Screens.click(home, id);
        return Screens.startedIntent();
    }

    private void page(Activity home, int id, Class<?> type, String file) {
        Activity page = Screens.open(row(home, id));
        assertTrue(type.isInstance(page));
        WebView web = page.findViewById(R.id.wb);
        // Robolectric does not render pages, so the test checks the URL that was last passed to
        // the WebView.
        assertEquals("file:///android_asset/" + file, shadowOf(web).getLastLoadedUrl());
        Screens.click(page, R.id.back);
        // isFinishing becomes true only once the back handler has called finish on the page.
        assertTrue(page.isFinishing());
    }
}
