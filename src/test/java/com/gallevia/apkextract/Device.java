/*
 * Builds the fake phone that the tests run against. installApps writes an APK file of the stated
 * size for each app in the cache directory and fills a PackageInfo with its label, version,
 * target, flags and single requested permission. It registers each package with Robolectric's
 * package manager. Alpha alone gets a signature, built from the alpha.pem resource. Only CAMERA is
 * registered as a known permission, so the custom permission stays unknown to the system. Any
 * failure becomes an AssertionError that fails the calling test.
 */
package com.gallevia.apkextract;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;

/**
 * The phone the tests run on: three installed apps besides this one.
 * Alpha: user app, 2.0, target 34, 300 bytes, CAMERA granted, signed by alpha.pem (CN=Alpha Dev).
 * Beta: system app, 1.5, target 30, 100 bytes, CAMERA denied.
 * Gamma: user app, 3.1, target 34, 200 bytes, com.example.permission.X (unknown to the system) denied.
 */
public final class Device {
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String CUSTOM = "com.example.permission.X";

    public static void installApps() {
        try {
            PackageInfo alpha = app("com.example.alpha", "Alpha", false, "2.0", 34, 300, new String[]{CAMERA}, true);
            InputStream pem = Device.class.getResourceAsStream("/alpha.pem");
            // The certificate's encoded bytes become Alpha's only signature, which the certificate
            // tab then reads.
            alpha.signatures = new Signature[]{new Signature(CertificateFactory.getInstance("X.509").generateCertificate(pem).getEncoded())};
            install(alpha);
            install(app("com.example.beta", "Beta", true, "1.5", 30, 100, new String[]{CAMERA}, false));
            install(app("com.example.gamma", "Gamma", false, "3.1", 34, 200, new String[]{CUSTOM}, false));
            // Only CAMERA gets a PermissionInfo, so a lookup of CUSTOM finds nothing.
            PermissionInfo camera = new PermissionInfo();
            camera.name = CAMERA;
            camera.nonLocalizedDescription = "Takes pictures and videos.";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);
        } catch (Exception e) {
            // Wraps checked exceptions so that setUp methods need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static void install(PackageInfo info) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static PackageInfo app(String name, String label, boolean system, String version, int target, int size,
                                   String[] permissions, boolean granted) throws IOException {
        // The file is named after the package, e.g. com.example.alpha.apk, in the app's cache
        // directory.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        // One byte per loop pass makes the file length equal size. write keeps only the low 8
        // bits, so for Alpha (label length 5) the bytes run 5, 12, 19 and on.
        for (int i = 0; i < size; i++) {
            out.write(i * 7 + label.length());
        }
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        info.requestedPermissions = permissions;
        // The flags array is parallel to requestedPermissions and holds a single entry, so each
        // app must request exactly one permission.
        info.requestedPermissionsFlags = new int[]{granted ? PackageInfo.REQUESTED_PERMISSION_GRANTED : 0};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is what places Beta alone among the system apps.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.targetSdkVersion = target;
        // DetailsTest reads this path to compare bytes, and deletes the file to make a copy fail.
        info.applicationInfo.sourceDir = apk.getPath();
        return info;
    }
}
