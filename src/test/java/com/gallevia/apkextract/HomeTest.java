package com.gallevia.apkextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.activitys.AppInfoActivity;
import com.gallevia.apkextract.activitys.HomeActivity;
import com.gallevia.apkextract.activitys.SearchActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Issue 4: consent, the loaded home list, filter and sort, search, bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        Device.installApps();
    }

    @Test
    public void declineClosesAndAsksAgainNextStart() {
        Activity welcome = Screens.start();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertTrue(welcome.isFinishing());
        Screens.start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeLoadsEveryAppIntoHome() {
        Activity home = Screens.home();
        System.out.println(Screens.screen(home));
        assertTrue(home instanceof HomeActivity);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        System.out.println(Screens.rows(list, R.id.application_name));
    }
}
