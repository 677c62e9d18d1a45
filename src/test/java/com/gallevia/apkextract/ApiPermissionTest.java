/*
 * Robolectric tests for the API-level tab and the permissions tab, run against the three fake apps
 * that Device installs before each test. Each test enters the app through Screens.home, picks a
 * bottom-navigation item, and reads RecyclerView rows after Screens.rows forces a layout pass. It
 * then taps a row and opens the started activity with Screens.next. The private helpers read the
 * detail header texts and check which tab title has the selected colour. They also drive a left
 * swipe and check that an AppInfoActivity intent carries the expected "package" extra.
 */
package com.gallevia.apkextract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.activitys.APIListActivity;
import com.gallevia.apkextract.activitys.AppInfoActivity;
import com.gallevia.apkextract.activitys.HomeActivity;
import com.gallevia.apkextract.activitys.PermissionDetailActivity;
import com.gallevia.apkextract.activitys.WelcomeActivity;
import com.gallevia.apkextract.fragment.DeniedAppFragment;
import com.gallevia.apkextract.fragment.GrantedAppFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The API tab and the permissions tab. */
@RunWith(RobolectricTestRunner.class)
public class ApiPermissionTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh environment, so the apps must be installed again
        // before every test.
        Device.installApps();
    }

    // Job 1: levels newest first with counts; a level lists its apps; an app opens its details.
    @Test
    public void apiTabListsLevelsAndTheirApps() {
        Activity home = tab(R.id.navigation_apifragment);
        // Pausing and resuming the home activity, followed by the check of a single item
        // decoration, shows that returning to the screen does not stack a second decoration.
        Screens.controller(home).pause().resume();
        RecyclerView levels = home.findViewById(R.id.recyclerView);
        assertEquals(1, levels.getItemDecorationCount());
        // Alpha, Gamma and the app under test all target 34, so that level counts 3, while Beta
        // alone counts 1 for level 30.
        assertEquals(Arrays.asList("API 34", "API 30"), Screens.rows(levels, R.id.tag));
        assertEquals(Arrays.asList("3", "1"), Screens.rows(levels, R.id.value));
        // The first row is the level-34 row, so the opened list holds those three apps, sorted by
        // name.
        levels.getChildAt(0).performClick();
        Activity list = Screens.next();
        RecyclerView apps = list.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Alpha", "ApkExtract", "Gamma"), Screens.rows(apps, R.id.application_name));
        // Child 2 is Gamma in that sorted list.
        apps.getChildAt(2).performClick();
        assertDetails("com.example.gamma");
    }

    // Jobs 1, 2: restored after the process was killed, the screens that read the loaded lists load them again.
    @Test
    public void restoredWithoutLoadedListsGoBackToTheLoad() {
        // Nulling the shared lists mimics a restart after the process was killed, when the statics
        // loaded at start are gone.
        MyApplication.setAppList(null);
        MyApplication.setInstalledPackages(null);
        for (Class<? extends Activity> type : Arrays.asList(APIListActivity.class, HomeActivity.class, PermissionDetailActivity.class)) {
            // Only create runs here, so each activity must finish itself during onCreate and hand
            // over to WelcomeActivity.
            Activity restored = Robolectric.buildActivity(type).create().get();
            assertTrue(restored.isFinishing());
            // startedIntent idles and pops the next started intent, so each pass consumes the
            // intent from its own activity.
            assertEquals(WelcomeActivity.class.getName(), Screens.startedIntent().getComponent().getClassName());
        }
    }

    // Job 2: counts, CAMERA's detail page, granted page by tap, denied page by swipe, an app opens its details.
    @Test
    public void permissionsTabCountsAndSplitsGrantedAndDenied() {
        RecyclerView perms = tab(R.id.navigation_dashboard).findViewById(R.id.recyclerView);
        // CAMERA comes first because Alpha and Beta both request it, giving a count of 2; the
        // count-1 names follow in alphabetical order. None of Device's apps request the seven
        // android.* entries between the two.
        assertEquals(Arrays.asList(Device.CAMERA, "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.INTERNET", "android.permission.MANAGE_EXTERNAL_STORAGE",
                "android.permission.QUERY_ALL_PACKAGES", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE", Device.CUSTOM),
                Screens.rows(perms, R.id.tag));
        assertEquals(Arrays.asList("2", "1", "1", "1", "1", "1", "1", "1", "1"), Screens.rows(perms, R.id.value));
        perms.getChildAt(0).performClick();
        Activity detail = Screens.next();
        // Name, granted count (Alpha), denied count (Beta), and the description that Device
        // registers for CAMERA.
        assertEquals(Arrays.asList(Device.CAMERA, "1", "1", "Takes pictures and videos."), detailTexts(detail));
        Screens.click(detail, R.id.granted);
        assertSelected(detail, R.id.granted);
        assertEquals(Collections.singletonList("Alpha"), appRows(detail, GrantedAppFragment.class));
        // The denied page is reached by a drag here rather than by a tap, so that the pager's
        // page-change path also updates the tab colours.
        swipeLeft(detail.findViewById(R.id.view_pager));
        assertSelected(detail, R.id.no_granted);
        RecyclerView denied = Screens.page(detail, DeniedAppFragment.class).findViewById(R.id.recyclerView);
        assertEquals(Collections.singletonList("Beta"), Screens.rows(denied, R.id.application_name));
        denied.getChildAt(0).performClick();
        assertDetails("com.example.beta");
    }

    // Job 2: a permission unknown to the system shows no_know; an empty page shows no_app.
    @Test
    public void unknownPermissionShowsNoKnowAndEmptyGrantedPage() {
        RecyclerView perms = tab(R.id.navigation_dashboard).findViewById(R.id.recyclerView);
        // The custom permission's row is found by its text rather than by its position.
        perms.getChildAt(Screens.rows(perms, R.id.tag).indexOf(Device.CUSTOM)).performClick();
        Activity detail = Screens.next();
        // 0 granted and 1 denied (Gamma). No PermissionInfo exists for this name, so the no_know
        // text replaces a description.
        assertEquals(Arrays.asList(Device.CUSTOM, "0", "1", detail.getString(R.string.no_know)), detailTexts(detail));
        // The granted page already has a view without being tapped, because it is the page the
        // ViewPager shows first.
        View granted = Screens.page(detail, GrantedAppFragment.class);
        assertEquals(View.VISIBLE, granted.findViewById(R.id.no_app).getVisibility());
        assertEquals(View.GONE, granted.findViewById(R.id.recyclerView).getVisibility());
        Screens.click(detail, R.id.no_granted);
        assertSelected(detail, R.id.no_granted);
        assertEquals(View.GONE, Screens.page(detail, DeniedAppFragment.class).findViewById(R.id.no_app).getVisibility());
        assertEquals(Collections.singletonList("Gamma"), appRows(detail, DeniedAppFragment.class));
    }

    /**
     * Starts the whole app from the launcher and agrees to consent on every call, so each test
     * begins from a fresh home screen.
     */
    private static Activity tab(int item) {
        Activity home = Screens.home();
        Screens.click(home, item);
        return home;
    }

    /**
     * Returns the header texts in the order the assertions list them: name, granted count, denied
     * count, description.
     */
    private static List<String> detailTexts(Activity detail) {
        return Arrays.asList(text(detail, R.id.permission_name), text(detail, R.id.permission_granted),
                text(detail, R.id.permission_no_granted), text(detail, R.id.permission_detail));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> appRows(Activity activity, Class<?> type) {
        return Screens.rows((RecyclerView) Screens.page(activity, type).findViewById(R.id.recyclerView), R.id.application_name);
    }

    /**
     * Checks all three titles, so a title left highlighted fails just as a selected title that is
     * not highlighted does.
     */
    private static void assertSelected(Activity activity, int tab) {
        for (int id : new int[]{R.id.detail, R.id.granted, R.id.no_granted}) {
            int colour = activity.getColor(id == tab ? R.color.title_color : R.color.cs_text_grey);
            assertEquals(colour, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
    }

    /**
     * Sends six events 20 ms apart at y 100. X runs from 300 down to 25 (300 − 5·55), a drag of
     * 275 px to the left in 100 ms. Idling afterwards lets the pager settle and report its new
     * page.
     */
    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 300 - i * 55, 100, 0));
        }
        Screens.idle();
    }

    /**
     * Reads the next started intent, which must name AppInfoActivity and carry the package name in
     * the "package" extra.
     */
    private static void assertDetails(String packageName) {
        Intent intent = Screens.startedIntent();
        assertEquals(AppInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(packageName, intent.getStringExtra("package"));
    }
}
