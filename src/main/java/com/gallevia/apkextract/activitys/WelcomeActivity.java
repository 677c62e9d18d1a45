/*
 * Splash screen that asks once for privacy consent, then loads the installed-app list and opens
 * HomeActivity. The "agree" flag in the "data" preferences picks the path. When the flag is unset,
 * a PrivacyDialog appears: its yes button stores the flag and starts loading, and its no button
 * closes this screen. When the flag is set, loading starts at once. LoadAppInfoTask gathers the
 * apps off the main thread, stores the list and its size in MyApplication, and on completion hands
 * over to HomeActivity.
 */
package com.gallevia.apkextract.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.tools.AppInfoProvider;
import com.gallevia.apkextract.tools.PreferencesUtils;
import com.gallevia.apkextract.view.PrivacyDialog;

import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private TextView mAppNameText, mInfoTextView;
    private PreferencesUtils preferencesHelper;
    private PrivacyDialog mPrivacyDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mAppNameText = findViewById(R.id.text1);
        mInfoTextView = findViewById(R.id.text2);
        preferencesHelper = new PreferencesUtils(this, "data");
        mProgressBar = findViewById(R.id.progressBattery);
        mPrivacyDialog = new PrivacyDialog(this, this);

        // The dialog's listeners are attached further down. They are still in place before any
        // tap, because taps are delivered on the main thread after onCreate returns.
        if (!preferencesHelper.getBoolean("agree", false)) {
            mPrivacyDialog.show();
        } else {
            LoadAppInfoTask task = new LoadAppInfoTask(this);
            task.execute();
        }

        mPrivacyDialog.setYesOnclickListener("", new PrivacyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                preferencesHelper.putBoolean("agree", true);
                mPrivacyDialog.dismiss();
                LoadAppInfoTask task = new LoadAppInfoTask(WelcomeActivity.this);
                task.execute();

            }
        });
        mPrivacyDialog.setNoOnclickListener("", new PrivacyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                mPrivacyDialog.dismiss();
                finish();
            }
        });
        // Back presses and outside touches cannot close the dialog, so the two buttons are its
        // only exits.
        mPrivacyDialog.setCancelable(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mProgressBar.setIndeterminate(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void goToMainActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so pressing back in HomeActivity does not return to it.
        finish();
    }

    public class LoadAppInfoTask extends AsyncTask<Void, Void, List<AppInfo>> {

        private Context mContext;

        public LoadAppInfoTask(Context context) {
            mContext = context;
        }

        @Override
        protected List<AppInfo> doInBackground(Void... params) {
            List<AppInfo> appList = AppInfoProvider.getInstalledApps(WelcomeActivity.this, WelcomeActivity.this, mAppNameText, mInfoTextView);
            // Both values are in MyApplication before onPostExecute runs, so HomeActivity finds
            // them already set.
            MyApplication.setAppList(appList);
            MyApplication.setAPPCount(appList.size());
            return appList;
        }

        @Override
        protected void onPostExecute(List<AppInfo> appList) {
            super.onPostExecute(appList);
            goToMainActivity();
        }
    }

}
