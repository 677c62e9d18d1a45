/*
 * Gathers helpers the screens share: checking and asking for storage access the way each Android
 * level needs it, sharing an extracted APK or the app itself, and opening the policy, mail and
 * store pages. The two info builders read one package by name and return label–value rows for a
 * list, or an empty list when the package is not found. getPermissionCountList works only from the
 * packages that AppInfoProvider stored in MyApplication, tallying how many of them request each
 * permission.
 */
package com.gallevia.apkextract.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import androidx.core.content.FileProvider;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.PrivaryActivity;
import com.gallevia.apkextract.activitys.UserAgreementActivity;
import com.gallevia.apkextract.data.AppData;
import com.gallevia.apkextract.data.PermissionData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Util {
    /** AppInfoActivity's REQUEST_WRITE_STORAGE; its onActivityResult handles the result. */
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Android 11 and later need all-files access; below that, both storage permissions.
     */
    public static boolean getReadStoragePermission(Activity activity) {
        // From API 30 on, all-files access replaces the two runtime permissions, so only
        // isExternalStorageManager is checked; below that level, both READ and WRITE must be
        // granted to return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestReadStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // There is no runtime dialog for all-files access, so the settings screen for this
            // package is opened and the outcome arrives in onActivityResult.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_WRITE_STORAGE);
        } else {
            // Older levels ask for both permissions in one dialog; the answer comes back through
            // onRequestPermissionsResult with the same code 112.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    public static void shareApk(Activity activity, String path) {
        // The authority must equal the one the manifest gives the FileProvider, and the file must
        // lie under its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the chosen receiver read access to the content URI; without it the receiving app
        // cannot open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static List<AppData> getGeneralInfoList(Context context, String packageName) {
        List<AppData> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // Times are shown in the device's default zone, to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Flags 0, since these rows need no extra data. An unknown name throws before any row
            // is added, so the list comes back empty.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            ApplicationInfo app = packageInfo.applicationInfo;
            list.add(new AppData(context.getString(R.string.info_app_name), app.loadLabel(pm).toString()));
            list.add(new AppData(context.getString(R.string.info_package), packageInfo.packageName));
            list.add(new AppData(context.getString(R.string.info_version_name), packageInfo.versionName));
            // The int versionCode, shown as plain decimal text.
            list.add(new AppData(context.getString(R.string.info_version_code), String.valueOf(packageInfo.versionCode)));
            list.add(new AppData(context.getString(R.string.info_min_sdk), String.valueOf(app.minSdkVersion)));
            list.add(new AppData(context.getString(R.string.info_target_sdk), String.valueOf(app.targetSdkVersion)));
            list.add(new AppData(context.getString(R.string.info_install_time), format.format(packageInfo.firstInstallTime)));
            list.add(new AppData(context.getString(R.string.info_update_time), format.format(packageInfo.lastUpdateTime)));
            list.add(new AppData(context.getString(R.string.info_apk_path), app.sourceDir));
            // Size of the base APK file only, turned into readable units by Formatter; File.length
            // gives 0 if the path cannot be read.
            list.add(new AppData(context.getString(R.string.info_apk_size), Formatter.formatFileSize(context, new File(app.sourceDir).length())));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rows read from the package's first signing certificate.
     */
    public static List<AppData> getCertificateInfoList(Context context, String packageName) {
        List<AppData> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Only the first signer is read. Its bytes are the DER-encoded certificate, which
            // CertificateFactory parses back into an X509Certificate.
            byte[] signature = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(signature));
            // All three fingerprints below hash these same encoded bytes.
            byte[] encoded = cert.getEncoded();
            list.add(new AppData(context.getString(R.string.cert_subject), cert.getSubjectX500Principal().getName()));
            list.add(new AppData(context.getString(R.string.cert_issuer), cert.getIssuerX500Principal().getName()));
            // Serial as upper-case hex without leading zeros or separators; for example, 255 gives
            // FF.
            list.add(new AppData(context.getString(R.string.cert_serial), cert.getSerialNumber().toString(16).toUpperCase(Locale.ROOT)));
            list.add(new AppData(context.getString(R.string.cert_valid_from), format.format(cert.getNotBefore())));
            list.add(new AppData(context.getString(R.string.cert_valid_to), format.format(cert.getNotAfter())));
            list.add(new AppData(context.getString(R.string.cert_sig_alg), cert.getSigAlgName()));
            // A NoSuchAlgorithmException from here on leaves the rows already added in the list.
            list.add(new AppData(context.getString(R.string.cert_md5), fingerprint("MD5", encoded)));
            list.add(new AppData(context.getString(R.string.cert_sha1), fingerprint("SHA-1", encoded)));
            list.add(new AppData(context.getString(R.string.cert_sha256), fingerprint("SHA-256", encoded)));
        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Upper-case hex bytes of the digest, joined by ':'. */
    private static String fingerprint(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        // Each digest byte becomes two hex digits; for example, bytes 0x0A and 0xFF give 0A:FF,
        // and a 16-byte MD5 digest gives 47 characters.
        for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // %02X treats a negative byte as unsigned, so -1 prints FF, and it pads single digits
            // with a 0.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Every permission that a loaded package requests, with the number of packages requesting it
     * in the int field, most first.
     */
    public static List<PermissionData> getPermissionCountList(Context context) {
        // TreeMap keeps names in natural string order, and the stable sort below keeps that order
        // among equal counts.
        Map<String, Integer> counts = new TreeMap<>();
        for (PackageInfo packageInfo : MyApplication.getInstalledPackages()) {
            if (packageInfo.requestedPermissions != null) {
                for (String permission : packageInfo.requestedPermissions) {
                    Integer count = counts.get(permission);
                    counts.put(permission, count == null ? 1 : count + 1);
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        List<PermissionData> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // The count goes in the type field of PermissionData; the label and description come
            // from the system and are null for unknown names.
            list.add(AppInfoProvider.toPermissionData(pm, entry.getKey(), entry.getValue()));
        }
        Collections.sort(list, new Comparator<PermissionData>() {
            @Override
            public int compare(PermissionData data1, PermissionData other) {
                // Arguments are reversed for descending order, and Collections.sort is stable; for
                // example, counts {A:2, B:5, C:2} yield B, A, C.
                return Integer.compare(other.getPermissionType(), data1.getPermissionType());
            }
        });
        return list;
    }

    public static void goToPrivacyInternet(Activity activity) {
        activity.startActivity(new Intent(activity, PrivaryActivity.class));
    }

    public static void goToUserAgreement(Activity activity) {
        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
    }

    public static void sendEmail(Activity activity) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto; the subject is the
        // app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    public static void rateMarketApp(String packageName, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void shareApplication(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // share_app_text is formatted with the app name and packageName as its two arguments.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), packageName));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }
}
