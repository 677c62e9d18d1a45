/*
 * Robolectric tests of the ad switch in Utils.canOpenAD, driven only by moving the first-launch
 * time stored under the key time in the data preferences. setUp calls Device.installApps and reads
 * the stored time once, and every shift is measured back from that value. The splash tests start
 * StartActivity past the delay and then feed it a permission result by hand. tabsAndDetails checks
 * the banner container on two tabs and that app details close on back.
 */
package com.gallevia.apkextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.activitys.StartActivity;
import com.gallevia.apkextract.activitys.WelcomeActivity;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.tools.Utils;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The ad switch and what the app does on each side of it. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * In seconds, because canOpenAD compares in seconds.
     */
    private static final long DAY = 86400L;
    private PreferencesUtils mData;
    private long mFirst;

    @Before
    public void setUp() {
        Device.installApps();
        mData = new PreferencesUtils(RuntimeEnvironment.getApplication(), "data");
        // 1 is returned when nothing is stored, the same value canOpenAD treats as never set.
        mFirst = mData.getLong("time", 1L);
    }

    private void launchedDaysAgo(long days) {
        // Moves the launch time back from mFirst; for example, 7 days puts it 604800 seconds
        // earlier.
        mData.putLong("time", mFirst - days * DAY);
    }

    // Fresh install hides banners; back on app details closes at once.
    @Test
    public void freshInstallHidesBannersAndBackCloses() {
        tabsAndDetails(false);
    }

    // Ads allowed show banners; back tries the interstitial, none valid, closes.
    @Test
    public void adsAllowedShowBannersAndBackCloses() {
        tabsAndDetails(true);
    }

    // The request pauses the splash; granted, no splash ad, Welcome opens after the minimum splash time.
    @Test
    public void splashGrantedOpensWelcomeAfterMinimumTime() {
        Activity splash = splash();
        Screens.controller(splash).pause();
        // Fed with request code 1024 and both permissions granted, as if the user had allowed the
        // dialog.
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        Screens.controller(splash).resume();
        Screens.idle();
        // At 1900 ms after resume nothing has started yet; the next 100 ms reach 2000 ms, when
        // Welcome must start, so the minimum falls in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(WelcomeActivity.class.getName(), Screens.startedIntent().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // Permissions refused: toast and the app's page in the system settings.
    @Test
    public void splashRefusedOpensAppSettings() {
        Activity splash = splash();
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A single denied permission in the result is enough for the toast and the settings page.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        Intent settings = Screens.startedIntent();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is addressed to this app's own package.
        assertEquals("package:com.gallevia.apkextract", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    // The switch on both sides of AD_DELAY_DAYS, and the never-stored value.
    @Test
    public void switchOpensAtDelayDays() {
        assertFalse(Utils.canOpenAD(mData));
        // 60 seconds short of the delay, which is 604740 seconds earlier; this stays false while
        // less than a minute has passed since mFirst was stored.
        mData.putLong("time", mFirst - Utils.AD_DELAY_DAYS * DAY + 60);
        assertFalse(Utils.canOpenAD(mData));
        // Exactly the delay is enough, because the check uses >=.
        launchedDaysAgo(Utils.AD_DELAY_DAYS);
        assertTrue(Utils.canOpenAD(mData));
        // 1 is the never-stored value, so the switch stays shut whatever the time.
        mData.putLong("time", 1L);
        assertFalse(Utils.canOpenAD(mData));
    }

    private Activity splash() {
        // One day past the delay, set before launch so the splash starts with ads allowed.
        launchedDaysAgo(Utils.AD_DELAY_DAYS + 1);
        Activity splash = Screens.start();
        assertTrue(splash instanceof StartActivity);
        assertFalse(splash.isFinishing());
        // The splash must ask for exactly these two permissions, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        // Clears earlier starts, so the next started-intent check sees only what follows.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return splash;
    }

    private void tabsAndDetails(boolean ads) {
        Activity home = Screens.home();
        if (ads) {
            // Shifted only after home is open, so the test expects the switch to be read as each
            // tab is shown, not at launch.
            launchedDaysAgo(Utils.AD_DELAY_DAYS + 1);
        }
        for (int tab : new int[]{R.id.navigation_apifragment, R.id.navigation_notifications}) {
            Screens.click(home, tab);
            ViewGroup banner = home.findViewById(R.id.bannerContainer);
            assertEquals(ads ? View.VISIBLE : View.GONE, banner.getVisibility());
            // With ads, the container holds exactly one child and it is a UnifiedBannerView;
            // without ads, anything else, such as an empty container.
            assertEquals(ads, banner.getChildCount() == 1 && banner.getChildAt(0) instanceof UnifiedBannerView);
        }
        Screens.click(home, R.id.navigation_home);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        Screens.rows(list, R.id.application_name);
        // A tap on the first app row starts the details screen, and its intent is reused to open
        // that screen twice.
        list.getChildAt(0).performClick();
        Intent details = Screens.startedIntent();
        Activity info = Screens.open(details);
        Screens.click(info, R.id.back);
        assertTrue(info.isFinishing());
        // Opened again from the same intent because the first instance is finishing; this time
        // back arrives as a key event rather than from the back button.
        info = Screens.open(details);
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(info.isFinishing());
    }
}
