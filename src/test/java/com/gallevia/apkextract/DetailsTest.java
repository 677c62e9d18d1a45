/*
 * Robolectric tests for Alpha's detail screen, for extracting its APK to ExtractedAPKs under
 * external storage, for sharing through a FileProvider chooser, and for the list of extracted
 * files. setUp installs the fake apps, adds an external storage directory and gives Alpha an icon.
 * Tests open Alpha from the home list and tap the buttons. They compare bytes between the
 * installed file (apk) and the expected copy (extracted). The sent helper turns the shared content
 * URI back into a file under external storage, so that share results can be compared with
 * extracted.
 */
package com.gallevia.apkextract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gallevia.apkextract.fragment.CertificateFragment;
import com.gallevia.apkextract.fragment.GeneralFragment;
import com.gallevia.apkextract.fragment.PermissionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** App details, extracting and sharing the APK, the extracted list. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    /**
     * Alpha is the only app with a signature and an icon, so every detail and extraction test uses
     * it.
     */
    private static final String ALPHA = "com.example.alpha";

    @Before
    public void setUp() throws Exception {
        Device.installApps();
        // Without an external directory, the download, share and list tests would have no storage
        // to write to.
        ShadowEnvironment.addExternalDir("sdcard");
        // The header check compares against this exact drawable as the package manager returns it.
        shadowOf(getApplication().getPackageManager()).setApplicationIcon(ALPHA, new ColorDrawable(0xff336699));
        // FileProvider keeps its resolved path roots in this static map. Clearing it makes each
        // test resolve roots anew against that test's external directory, rather than reuse one
        // found in an earlier test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // Job 1: header, the rows of the three tabs by tap and by swipe, and the tab colours.
    @Test
    public void detailsShowHeaderAndTabs() throws Exception {
        FragmentActivity a = alpha();
        // The screen dump begins with the activity name, then the tab title and the header texts
        // in order.
        assertTrue(Screens.screen(a).startsWith("AppInfoActivity\n  Detail\n  Alpha\n  " + ALPHA + "\n"));
        assertEquals(a.getPackageManager().getApplicationIcon(ALPHA), ((ImageView) a.findViewById(R.id.package_logo)).getDrawable());
        List<String> v = Screens.rows(page(a, GeneralFragment.class), R.id.value);
        // Rows 0, 1, 2, 5, 8 and 9 are label, package, version, target SDK, source path and size.
        // The size is "300 B" because Device writes exactly 300 bytes for Alpha.
        assertEquals(Arrays.asList("Alpha", ALPHA, "2.0", "34", apk().getPath(), "300 B"),
                Arrays.asList(v.get(0), v.get(1), v.get(2), v.get(5), v.get(8), v.get(9)));
        Screens.click(a, R.id.permission);
        assertTab(a, R.id.permission);
        RecyclerView p = page(a, PermissionFragment.class);
        // A single row: the one permission Alpha requests, granted, with its registered
        // description.
        assertEquals("[" + Device.CAMERA + "][Granted][Takes pictures and videos.]", Screens.rows(p, R.id.permission_name)
                + "" + Screens.rows(p, R.id.permission_state) + Screens.rows(p, R.id.permission_desc));
        ViewPager pager = a.findViewById(R.id.view_pager);
        // The page is changed in code, and idling lets the page-change listener recolour the
        // titles.
        pager.setCurrentItem(2);
        Screens.idle();
        assertTab(a, R.id.certificate);
        List<String> c = Screens.rows(page(a, CertificateFragment.class), R.id.value);
        // The expected values come from the alpha.pem certificate that Device sets as Alpha's
        // signature.
        assertEquals(Arrays.asList("CN=Alpha Dev,O=Example", "1A60C875B853A148", "SHA256withECDSA",
                "A1:26:51:CA:4D:F0:06:66:4C:62:B4:6F:4E:48:BA:98:F9:5E:0F:59:53:E4:48:7E:70:86:0F:40:F3:48:21:D8"),
                Arrays.asList(c.get(0), c.get(2), c.get(5), c.get(8)));
        Screens.click(a, R.id.general);
        assertTab(a, R.id.general);
        assertEquals(0, pager.getCurrentItem());
    }

    // Job 2: download copies off the main thread, writes the installed APK and toasts its folder.
    @Test
    public void downloadWritesTheInstalledApk() throws Exception {
        Activity a = alpha();
        // Queues each AsyncTask instead of running it inline, replacing the executor that
        // Screens.start installed, so the test controls when the copy runs.
        final List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                background.add(command);
            }
        });
        Screens.click(a, R.id.download);
        // Nothing is written before the queued task runs, which shows the copy is not done on the
        // click itself.
        assertFalse(extracted().exists());
        background.get(0).run();
        // Idling after the task runs delivers its completion on the main thread, where the toast
        // is shown.
        Screens.idle();
        assertArrayEquals(bytes(apk()), bytes(extracted()));
        // The toast must end with the folder path plus a trailing slash.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(extracted().getParent() + "/"));
    }

    // Jobs 2, 3: without access, download and share ask for it and write nothing; its grant extracts.
    @Test
    public void withoutAccessAsksForIt() throws Exception {
        // MODE_ERRORED on the all-files op for this app's uid and package makes the app see no
        // storage access.
        allFiles(AppOpsManager.MODE_ERRORED);
        Activity a = alpha();
        Screens.click(a, R.id.download);
        Screens.click(a, R.id.share);
        ShadowActivity.IntentForResult ask = null;
        // Each of the two taps must ask once, with the settings action and request code 112. After
        // the loop, ask holds the second request, the one from share.
        for (int i = 0; i < 2; i++) {
            ask = shadowOf(a).getNextStartedActivityForResult();
            assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION 112", ask.intent.getAction() + " " + ask.requestCode);
        }
        // Neither tap may write anything while access is missing.
        assertFalse(extracted().exists());
        allFiles(AppOpsManager.MODE_ALLOWED);
        // Access is granted first and the result is then delivered. That result alone must lead to
        // the extraction checked next.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertArrayEquals(bytes(apk()), bytes(extracted()));
    }

    // Job 3: share extracts the APK first, then sends it.
    @Test
    public void shareExtractsThenSendsTheApk() throws Exception {
        // With the default app-op mode, share extracts and then starts the chooser.
        Screens.click(alpha(), R.id.share);
        assertEquals(extracted(), sent());
        assertArrayEquals(bytes(apk()), bytes(extracted()));
    }

    // Jobs 2, 3: a failed copy says so, and share sends nothing.
    @Test
    public void failedCopyIsToldAndNotShared() throws Exception {
        Activity a = alpha();
        // Deleting the source APK makes the copy fail.
        assertTrue(apk().delete());
        Screens.click(a, R.id.share);
        assertEquals(a.getString(R.string.extract_failed), ShadowToast.getTextOfLatestToast());
        // A null intent shows that share started nothing after the failure.
        assertNull(Screens.startedIntent());
        assertFalse(extracted().exists());
    }

    // Job 4: only .apk files are listed; a row shares its file; long press, yes deletes it.
    @Test
    public void extractedListSharesAndDeletes() throws Exception {
        File dir = extracted().getParentFile();
        dir.mkdirs();
        // Two .apk files and one .txt file, so the expected count of 2 proves other extensions are
        // skipped.
        for (String name : new String[]{"a.apk", "b.apk", "notes.txt"}) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        RecyclerView list = apkList().findViewById(R.id.apk_list_recycler_view);
        assertEquals(2, Screens.rows(list, R.id.app_size).size());
        List<String> shared = new ArrayList<>();
        // Each row's size view is tapped and the shared name recorded. Row order is not assumed,
        // hence the contains checks.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.app_size).performClick();
            shared.add(sent().getName());
        }
        assertTrue(shared.contains("a.apk") && shared.contains("b.apk"));
        // Long press, then the positive dialog button, deletes the file of row 0, which is the
        // first name recorded.
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertFalse(new File(dir, shared.get(0)).exists());
        assertEquals(1, Screens.rows(list, R.id.app_size).size());
        // The remaining row must now share the other file.
        list.getChildAt(0).findViewById(R.id.app_size).performClick();
        assertEquals(shared.get(1), sent().getName());
    }

    // Job 4: no folder shows no_data.
    @Test
    public void noFolderShowsNoData() {
        // No test step creates the folder here, so the list shows no_data.
        assertEquals(View.VISIBLE, apkList().findViewById(R.id.no_data).getVisibility());
    }

    private static FragmentActivity alpha() {
        RecyclerView list = Screens.home().findViewById(R.id.recyclerView);
        // Alpha's row is found by its name rather than by a fixed position.
        list.getChildAt(Screens.rows(list, R.id.application_name).indexOf("Alpha")).performClick();
        return (FragmentActivity) Screens.next();
    }

    private static Activity apkList() {
        Activity home = Screens.home();
        // The settings tab holds the entry that opens the extracted-APK list.
        Screens.click(home, R.id.navigation_notifications);
        Screens.click(home, R.id.download_app_layout);
        return Screens.next();
    }

    /** The file that the started share chooser sends. */
    private static File sent() {
        // The app must start a chooser that wraps an ACTION_SEND of the APK MIME type, with read
        // permission granted on the URI.
        Intent chooser = Screens.startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " application/vnd.android.package-archive", send.getAction() + " " + send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String uri = send.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        String root = "content://com.gallevia.apkextract.fileprovider/external/";
        assertTrue(uri, uri.startsWith(root));
        // The URI path after the root is taken relative to external storage. For example,
        // …/external/ExtractedAPKs/com.example.alpha.apk maps back to the file that extracted()
        // names.
        return new File(Environment.getExternalStorageDirectory(), uri.substring(root.length()));
    }

    private static void assertTab(Activity a, int selected) {
        // Passes only if the selected title has title_color and the other two have cs_text_grey.
        for (int id : new int[]{R.id.general, R.id.permission, R.id.certificate}) {
            int colour = a.getColor(id == selected ? R.color.title_color : R.color.cs_text_grey);
            assertEquals(colour, ((TextView) a.findViewById(id)).getCurrentTextColor());
        }
    }

    private static RecyclerView page(FragmentActivity a, Class<?> type) {
        return Screens.page(a, type).findViewById(R.id.recyclerView);
    }

    private static void allFiles(int mode) {
        // Sets the mode of the all-files op for this app's own uid and package name.
        shadowOf(getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                getApplication().getApplicationInfo().uid, getApplication().getPackageName(), mode);
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private static File apk() throws Exception {
        // Device points sourceDir at the APK it wrote in the cache directory.
        return new File(getApplication().getPackageManager().getApplicationInfo(ALPHA, 0).sourceDir);
    }

    /**
     * Extraction is expected at ExtractedAPKs/<package>.apk under external storage.
     */
    private static File extracted() {
        return new File(Environment.getExternalStorageDirectory(), "ExtractedAPKs/" + ALPHA + ".apk");
    }
}
