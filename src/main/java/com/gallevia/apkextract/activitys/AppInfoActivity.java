/*
 * Shows details for one installed package named by the "package" intent extra: a header with its
 * label, icon and package name, and a three-page pager of general, permission and certificate
 * fragments whose tab labels and underline views are recoloured on both tab clicks and swipes. The
 * download and share buttons copy the package's base APK to ExtractedAPKs on external storage in a
 * background task, asking for storage access first when Util reports none, and the share path
 * shares once the copy has finished. When Utils.canOpenAD allows it, onResume loads a full-screen
 * interstitial ad, and leaving by the back button or back key shows it, with onADClosed finishing
 * the activity; without a ready ad the activity finishes at once.
 */
package com.gallevia.apkextract.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.fragment.CertificateFragment;
import com.gallevia.apkextract.fragment.GeneralFragment;
import com.gallevia.apkextract.fragment.PermissionFragment;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.tools.Util;
import com.gallevia.apkextract.tools.Utils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own tab click listener through onClick and as the interstitial ad listener, so the
 * ad callbacks at the end of the class receive the events of iad.
 */
public class AppInfoActivity extends AppCompatActivity implements View.OnClickListener, UnifiedInterstitialADListener {
    /**
     * Static, so the selected tab index is shared by every instance; onClick and onPageSelected
     * write it, with 0 for general, 1 for permission and 2 for certificate.
     */
    private static int mCurrentTab;
    private ImageView mBackButton;
    private TextView mCertificate;
    private TextView mDetail;
    private TextView mPermission;
    private View mDetailView;
    private View mPermissionView;
    private View mCertificateView;
    private ImageView mDownloadAPK;
    private ImageView mShareApk;
    private AppCompatImageView mAppIcon;
    private TextView mAppName;
    private TextView mAppPackageName;
    private ViewPager view_pager;
    /**
     * Package shown on this screen, read once in onCreate; the header, the fragments and the
     * extraction all use it.
     */
    private String packageName;

    private GeneralFragment mGeneralFragment;

    private ArrayList<Fragment> fragments = null;
    private PermissionFragment mPermissionFragment;
    private CertificateFragment mCertificateFragment;
    private ViewPagerAdapter mAdapter;
    /**
     * Request code matched in onActivityResult; on Android R and later, a result with this code
     * starts extraction if all-files access has been granted.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private String TAG="AppInfo";
    private PreferencesUtils preferencesHelper;
    /**
     * Interstitial ad object; it stays null unless onResume has loaded one, and
     * showFullScreenVideoAD treats null as no ad.
     */
    private UnifiedInterstitialAD iad;
    /**
     * Placement id that iad was built with; getIAD compares it to decide whether it must build a
     * new ad object.
     */
    private String currentPosId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.activity_app_detail);
        // Read before any listener or onResume can run, since all of them depend on it.
        packageName=getIntent().getStringExtra("package");
        mBackButton = findViewById(R.id.back);
        mDownloadAPK=findViewById(R.id.download);
        mShareApk=findViewById(R.id.share);
        view_pager=findViewById(R.id.view_pager);
        mAppIcon=findViewById(R.id.package_logo);
        mAppName=findViewById(R.id.application_name);
        mAppPackageName=findViewById(R.id.package_name);
        mDetail=findViewById(R.id.general);
        mPermission=findViewById(R.id.permission);
        mCertificate=findViewById(R.id.certificate);
        mDetailView=findViewById(R.id.detail_view);
        mPermissionView=findViewById(R.id.granted_view);
        mCertificateView=findViewById(R.id.no_granted_view);
        mCertificate.setOnClickListener(this);
        mDetail.setOnClickListener(this);
        mPermission.setOnClickListener(this);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ads allowed, showing the ad defers finish to onADClosed;
                // showFullScreenVideoAD still finishes at once when no valid ad is loaded.
                if (Utils.canOpenAD(preferencesHelper)){
                    showFullScreenVideoAD();
                }else{
                    finish();
                }

            }
        });

        mDownloadAPK.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Without read access only the request is made here;
                                                // extraction starts later only from onActivityResult
                                                // or from another tap.
                                                if (!Util.getReadStoragePermission(AppInfoActivity.this)) {
                                                    Util.requestReadStoragePermission(AppInfoActivity.this);
                                                } else {
                                                    extractApk(false);
                                                }

                                            }
                                        }
        );

        mShareApk.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // Must stay in step with the destination built in
                                             // extractApk. For example, package com.example.app
                                             // maps to <external
                                             // storage>/ExtractedAPKs/com.example.app.apk.
                                             String path = Environment.getExternalStorageDirectory().getPath() + "/ExtractedAPKs/";
                                             String file = path + packageName + ".apk";
                                             File apkFile = new File(file);
                                             // An existing copy is shared as it is, without
                                             // copying again, so it holds the APK as it was at its
                                             // last extraction.
                                             if (apkFile.exists()) {
                                                 Util.shareApk(AppInfoActivity.this,file);
                                                 Log.e("ApkExtract","apkFile.exists()="+file);
                                             } else {
                                                 Log.e("ApkExtract","permission="+Util.getReadStoragePermission(AppInfoActivity.this));
                                                 if(!Util.getReadStoragePermission(AppInfoActivity.this)){
                                                     Util.requestReadStoragePermission(AppInfoActivity.this);
                                                 }else{
                                                     // extractApk copies in the background and shares
                                                     // the file once the copy has finished.
                                                     extractApk(true);
                                                 }

                                             }
                                         }
                                     }
        );
        // Created last in onCreate; the listeners above read it only when clicked, which is after
        // onCreate returns, and onResume reads it next.
        preferencesHelper = new PreferencesUtils(this, "data");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is loaded on every resume where it is allowed, reusing the object from getIAD;
        // setVideoOption needs iad to be set first.
        if (Utils.canOpenAD(preferencesHelper)) {
            iad = getIAD();
            this.setVideoOption();
            iad.loadFullScreenAD();
            Log.e(TAG, "load ad");
        }


        // Builds a fresh fragment list and adapter on every resume, including returns from other
        // screens; it runs before the package lookup, so the pager is set up even when that lookup
        // fails.
        setValue();
        try{
            PackageManager pm = getPackageManager();
            // Throws NameNotFoundException if the package is not installed, for example when it
            // was removed while this screen was in the background; the header is then left as it
            // was.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            String appName = (String) appInfo.loadLabel(pm);
            mAppName.setText(appName);
            mAppPackageName.setText(packageName);
            Drawable icon = getPackageManager().getApplicationIcon(packageName);
            mAppIcon.setImageDrawable(icon);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Any id other than general or permission falls to the certificate branch; only those
        // three views are registered with this listener.
        if (view.getId()==R.id.general){
            mDetail.setTextColor(getColor(R.color.title_color));
            mPermission.setTextColor(getColor(R.color.cs_text_grey));
            mCertificate.setTextColor(getColor(R.color.cs_text_grey));
            mDetailView.setBackgroundResource(R.color.title_color);
            mPermissionView.setBackgroundResource(R.color.cs_text_grey);
            mCertificateView.setBackgroundResource(R.color.cs_text_grey);
            mCurrentTab=0;
            // The false argument switches the page without the scroll animation.
            view_pager.setCurrentItem(0,false);
        }else if (view.getId()==R.id.permission){
            mDetail.setTextColor(getColor(R.color.cs_text_grey));
            mPermission.setTextColor(getColor(R.color.title_color));
            mCertificate.setTextColor(getColor(R.color.cs_text_grey));
            mDetailView.setBackgroundResource(R.color.cs_text_grey);
            mPermissionView.setBackgroundResource(R.color.title_color);
            mCertificateView.setBackgroundResource(R.color.cs_text_grey);
            mCurrentTab=1;
            view_pager.setCurrentItem(1,false);
        }else {
            mDetail.setTextColor(getColor(R.color.cs_text_grey));
            mPermission.setTextColor(getColor(R.color.cs_text_grey));
            mCertificate.setTextColor(getColor(R.color.title_color));
            mDetailView.setBackgroundResource(R.color.cs_text_grey);
            mPermissionView.setBackgroundResource(R.color.cs_text_grey);
            mCertificateView.setBackgroundResource(R.color.title_color);
            mCurrentTab=2;
            view_pager.setCurrentItem(2,false);
        }
    }

    /**
     * Every fragment gets the same arguments bundle, holding the package under the key "package";
     * the list order sets page 0 to general, 1 to permission and 2 to certificate, matching the
     * indexes in onClick.
     */
    private void setValue() {
        Bundle args = new Bundle();
        args.putString("package",packageName);

        fragments = new ArrayList<>();
        mGeneralFragment = new GeneralFragment();
        mGeneralFragment.setArguments(args);
        mPermissionFragment = new PermissionFragment();
        mPermissionFragment.setArguments(args);

        mCertificateFragment = new CertificateFragment();
        mCertificateFragment.setArguments(args);

        fragments.add(mGeneralFragment);
        fragments.add(mPermissionFragment);
        fragments.add(mCertificateFragment);
        mAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), fragments);
        view_pager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive; with three pages, the middle page
        // keeps both of the others.
        view_pager.setOffscreenPageLimit(1);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here and recolour the tabs the same way onClick does, so the tab
                // colours stay in step with the page shown.
                mCurrentTab=position;
                if (mCurrentTab==0){
                    mDetail.setTextColor(getColor(R.color.title_color));
                    mPermission.setTextColor(getColor(R.color.cs_text_grey));
                    mCertificate.setTextColor(getColor(R.color.cs_text_grey));
                    mDetailView.setBackgroundResource(R.color.title_color);
                    mPermissionView.setBackgroundResource(R.color.cs_text_grey);
                    mCertificateView.setBackgroundResource(R.color.cs_text_grey);
                    mCurrentTab=0;
                    view_pager.setCurrentItem(0,false);
                }else if (mCurrentTab==1){
                    mDetail.setTextColor(getColor(R.color.cs_text_grey));
                    mPermission.setTextColor(getColor(R.color.title_color));
                    mCertificate.setTextColor(getColor(R.color.cs_text_grey));
                    mDetailView.setBackgroundResource(R.color.cs_text_grey);
                    mPermissionView.setBackgroundResource(R.color.title_color);
                    mCertificateView.setBackgroundResource(R.color.cs_text_grey);
                    mCurrentTab=1;
                    view_pager.setCurrentItem(1,false);
                }else {
                    mDetail.setTextColor(getColor(R.color.cs_text_grey));
                    mPermission.setTextColor(getColor(R.color.cs_text_grey));
                    mCertificate.setTextColor(getColor(R.color.title_color));
                    mDetailView.setBackgroundResource(R.color.cs_text_grey);
                    mPermissionView.setBackgroundResource(R.color.cs_text_grey);
                    mCertificateView.setBackgroundResource(R.color.title_color);
                    mCurrentTab=2;
                    view_pager.setCurrentItem(2,false);
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Serves pages from a list given by the caller; the list is held by reference, so changes to
     * it show after notifyDataSetChanged.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Fragment> fragments;
        private Context context;

        public ViewPagerAdapter(Context context, FragmentManager manager, ArrayList<Fragment> fragments) {
            super(manager);
            this.context = context;
            this.fragments = fragments;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is gone on a data change, so it
            // recreates all fragments instead of keeping the old ones.
            return POSITION_NONE;
        }

    }

    /**
     * Copies the installed APK at sourceDir to ExtractedAPKs/<package>.apk in the background, then
     * shares it when share is true. Any file already there is overwritten. Only the single file at
     * sourceDir is copied; paths in splitSourceDirs are not.
     */
    private void extractApk(final boolean share) {
        PackageManager pm = getPackageManager();
        try {
            // If the package is missing, the catch only prints the stack trace; no toast is shown
            // and nothing is copied.
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // Path of the base APK; it is final so the background task can read it.
            final String sourceDir = appInfo.sourceDir;

            final String path = Environment.getExternalStorageDirectory().getPath() + "/ExtractedAPKs/";
            File apkFile = new File(path);
            // Creates the directory chain on first use, for example ExtractedAPKs under the
            // external storage root.
            if (!apkFile.exists()) {
                apkFile.mkdirs();
            }
            // Named from appInfo.packageName, which is the package looked up, so the name equals
            // the one the share button builds from packageName.
            final File pkgApkFile = new File(path + appInfo.packageName + ".apk");
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // The copy runs off the main thread; its Boolean result reaches onPostExecute
                    // on the main thread.
                    return copyFile(sourceDir, pkgApkFile.getAbsolutePath());
                }

                @Override
                protected void onPostExecute(Boolean copied) {
                    // A failed copy stops here, with no media scan, no location toast and no
                    // share.
                    if (!copied) {
                        Toast.makeText(AppInfoActivity.this, R.string.extract_failed, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Asks for the new file to be indexed before the location toast and the share.
                    sendMediaScanBroadcast(pkgApkFile.getAbsolutePath());
                    // The toast shows the directory, not the full file path.
                    Toast.makeText(AppInfoActivity.this, getString(R.string.apk_location)+"\uff1a"+path,Toast.LENGTH_LONG).show();
                    if (share) {
                        Util.shareApk(AppInfoActivity.this, pkgApkFile.getAbsolutePath());
                    }
                }
            }.execute();

            // These log lines run right after the task has been started, before the copy finishes.
            Log.e("ApkExtract","\u8def\u5f84 =" + sourceDir);
            Log.e("ApkExtract","\u8def\u5f84 =" + path + appInfo.packageName + ".apk");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index the given file.
     */
    private void sendMediaScanBroadcast(String filePath) {
        // Uses a file: Uri built from the absolute path.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies in 1 KB chunks until read reports end of stream. Creates or truncates the
     * destination. On an IO error the error is logged, a partly written destination is deleted
     * and false is returned.
     */
    private boolean copyFile(String sourcePath, String destinationPath) {
        // The outer try owns the input stream; if it cannot be opened, nothing is written and
        // false is returned.
        try (InputStream inputStream = new FileInputStream(new File(sourcePath))) {
            try (OutputStream outputStream = new FileOutputStream(new File(destinationPath))) {
                byte[] buffer = new byte[1024];
                int length;
                // For example, a 2500-byte file is copied as 1024, 1024 and 452 bytes, and then
                // read returns -1.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } catch (IOException e) {
                // The output stream is already closed when this runs, so the partial file can be
                // deleted; rethrowing lets the outer catch log the error and return false.
                new File(destinationPath).delete();
                throw e;
            }
            // Reached after the output is closed; the input is closed on the way out, and an error
            // while closing it goes to the outer catch, which returns false instead.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ApkExtract","REQUEST_WRITE_STORAGE="+requestCode);
        // All-files access exists only from Android R; below that this result is ignored.
        if (requestCode == REQUEST_WRITE_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                extractApk(false);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arriving here are only logged; extraction is not restarted from this
        // path.
        Log.e("ApkExtract","REQUEST_WRITE_STORAGE="+requestCode);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the default handling does not also finish the
        // activity before the ad shows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (Utils.canOpenAD(preferencesHelper)){
                showFullScreenVideoAD();
            }else {
                finish();
            }

            return true;

        } else

            return super.onKeyDown(keyCode, event);

    }



    private void setVideoOption(){
        VideoOption.Builder builder = new VideoOption.Builder();
        // Built with the builder's defaults; no option is set.
        final VideoOption videoOption = builder.build();
        iad.setVideoOption(videoOption);
    }

    private UnifiedInterstitialAD getIAD() {
        // Reuse the existing ad object unless the placement changed or none exists yet
        if (!"YOUR_AD_POS_ID".equals(currentPosId) || iad == null) {
            // The activity is passed as the listener, so the callbacks below receive this ad's
            // events.
            iad = new UnifiedInterstitialAD(this, "YOUR_AD_POS_ID",
                    this);
            ServerSideVerificationOptions options =
                    new ServerSideVerificationOptions.Builder().
                            setCustomData("APP's custom data").setUserId("APP's user id for server verify").build();
            iad.setServerSideVerificationOptions(options);
            // Recorded after building, so the next call reuses this object.
            currentPosId="YOUR_AD_POS_ID";
        }
        return iad;
    }

    private void showFullScreenVideoAD() {

        // iad is null when ads were not allowed at the last onResume, so the activity leaves at
        // once.
        if (iad == null) {
            finish();
            return;
        }
        // isValid returning false covers an ad not yet received or no longer showable, so the user
        // is not kept waiting.
        if (iad.isValid()) {
            iad.showFullScreenAD(this);
            Log.e(TAG, "showFullScreenVideoAD");
        } else {
            finish();

        }
    }

    @Override
    public void onADReceive() {
        // iad is set by getIAD before loading, so it is non-null when this callback arrives.
        Log.e(TAG,
                "eCPMLevel = " + iad.getECPMLevel() + ", ECPM: " + iad.getECPM()
                        + ", videoduration=" + iad.getVideoDuration());
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(AdError error) {
        // A failed load is only logged; a later back press finds the ad invalid and finishes
        // directly.
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        Log.e(TAG, "msg=" + msg);
    }

    @Override
    public void onADOpened() {
        Log.i(TAG, "onADOpened");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        // Closing the ad completes the back action begun in showFullScreenVideoAD.
        finish();
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onRenderSuccess() {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        Log.i(TAG, "onRenderFail");
    }

}
