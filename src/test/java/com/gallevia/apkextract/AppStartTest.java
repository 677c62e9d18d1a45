package com.gallevia.apkextract;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gallevia.apkextract.activitys.WelcomeActivity;
import com.gallevia.apkextract.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: `mvn -q test -Dtest=AppStartTest` starts the app as Android does and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallReachesWelcomeWithConsentDialog() {
        Activity screen = Screens.start();
        System.out.println(Screens.screen(screen));
        assertTrue(screen instanceof WelcomeActivity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
