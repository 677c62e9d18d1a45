/*
 * Robolectric tests for the consent dialog, the home app list, its filter and sort choices and
 * whether they persist, opening details from a row, the search screen, and the bottom navigation.
 * Each test starts from the launcher through Screens, with Device's apps installed before it.
 * choose taps a toolbar button and picks an item from the AlertDialog it opens. names reads the
 * home list's labels in display order.
 */
package com.gallevia.apkextract;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.activitys.AppInfoActivity;
import com.gallevia.apkextract.activitys.HomeActivity;
import com.gallevia.apkextract.fragment.APIFragment;
import com.gallevia.apkextract.fragment.HomeFragment;
import com.gallevia.apkextract.fragment.PermissionListFragment;
import com.gallevia.apkextract.fragment.SettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Consent, the loaded home list, filter and sort, search, bottom navigation. */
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
    public void agreeStoresChoiceAndHomeListsEveryApp() {
        // The list and the count of 4 include the app under test alongside Device's three apps.
        Activity home = Screens.home();
        assertTrue(home instanceof HomeActivity);
        assertTrue(home.getSharedPreferences("data", 0).getBoolean("agree", false));
        assertEquals("4", ((TextView) home.findViewById(R.id.count)).getText().toString());
        // With no choice made, rows are sorted by name.
        assertEquals(asList("Alpha", "ApkExtract", "Beta", "Gamma"), names(home));
    }

    @Test
    public void filterAndSortPickRowsAndOrderAndStayChosenAfterRestart() {
        Activity home = Screens.home();
        // Filter item 2 keeps the non-system apps and item 1 keeps only Beta, which has
        // FLAG_SYSTEM. Item 0 shows all apps again.
        choose(home, R.id.filter, 2);
        assertEquals(asList("Alpha", "ApkExtract", "Gamma"), names(home));
        choose(home, R.id.sort, 3);
        assertEquals(asList("ApkExtract", "Alpha", "Gamma"), names(home));
        choose(home, R.id.filter, 1);
        assertEquals(asList("Beta"), names(home));
        choose(home, R.id.filter, 0);
        choose(home, R.id.sort, 1);
        assertEquals(asList("ApkExtract", "Beta", "Alpha", "Gamma"), names(home));
        choose(home, R.id.sort, 2);
        // Beta, Gamma, Alpha are in rising order of the 100, 200 and 300 bytes that Device writes
        // for them.
        assertEquals(asList("Beta", "Gamma", "Alpha", "ApkExtract"), names(home));
        // Filter item 2 is chosen with sort item 2 still active, then the home screen is closed.
        // The list from a fresh start must keep both choices, so Beta is dropped and the remaining
        // apps keep the sort-2 order.
        choose(home, R.id.filter, 2);
        home.finish();
        Screens.start();
        assertEquals(asList("Gamma", "Alpha", "ApkExtract"), names(Screens.start()));
    }

    @Test
    public void tappingRowOpensDetailsOfThatApp() {
        RecyclerView list = Screens.home().findViewById(R.id.recyclerView);
        // The rows call is needed only for its layout pass, which creates the child views to tap.
        Screens.rows(list, R.id.application_name);
        // Child 2 is Beta in the default name order.
        list.getChildAt(2).performClick();
        Intent intent = Screens.startedIntent();
        assertEquals(AppInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.example.beta", intent.getStringExtra("package"));
    }

    @Test
    public void searchListsMatchesShowsNoDataOpensResultAndCloses() {
        Screens.click(Screens.home(), R.id.search);
        Activity search = Screens.next();
        EditText query = search.findViewById(R.id.search);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // "example.g" matches only Gamma's package name, so the search also looks at package
        // names, not only labels.
        query.setText("example.g");
        assertEquals(asList("Gamma"), Screens.rows(list, R.id.application_name));
        query.setText("zzz");
        // A query that matches nothing must show no_data.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_data).getVisibility());
        query.setText("eta");
        assertEquals(asList("Beta"), Screens.rows(list, R.id.application_name));
        // Repeated queries must leave one item decoration, not one per query.
        assertEquals(1, list.getItemDecorationCount());
        list.getChildAt(0).performClick();
        assertEquals("com.example.beta", Screens.startedIntent().getStringExtra("package"));
        Screens.click(search, R.id.back_btn);
        assertTrue(search.isFinishing());
    }

    @Test
    public void bottomBarMovesBetweenTheFourTabs() {
        HomeActivity home = (HomeActivity) Screens.home();
        // The two arrays run in parallel: each tab id must make the matching fragment the primary
        // child of the navigation host.
        int[] tabs = {R.id.navigation_apifragment, R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_home};
        Class<?>[] shown = {APIFragment.class, PermissionListFragment.class, SettingFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Screens.click(home, tabs[i]);
            Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
            assertTrue(shown[i].isInstance(host.getChildFragmentManager().getPrimaryNavigationFragment()));
        }
    }

    /**
     * Opens the chooser dialog for the button and clicks the list item at position which. Idling
     * lets the list refresh before the rows are read.
     */
    private static void choose(Activity home, int button, int which) {
        Screens.click(home, button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, 0);
        Screens.idle();
    }

    /**
     * Reads the labels after a layout pass, so they come in display order.
     */
    private static List<String> names(Activity home) {
        return Screens.rows((RecyclerView) home.findViewById(R.id.recyclerView), R.id.application_name);
    }
}
