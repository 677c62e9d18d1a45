package com.gallevia.apkextract.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.tools.PreferencesUtils;

/**
 * Main screen: a bottom navigation bar bound to the nav host, with four top-level destinations.
 */
public class HomeActivity extends AppCompatActivity {

    private PreferencesUtils preferencesHelper;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process was killed and this screen restored, the list that WelcomeActivity
        // loads is gone: load it again there, which then opens the home screen.
        if (MyApplication.getAppList() == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.activity_main);
        preferencesHelper = new PreferencesUtils(this, "data");

        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_apifragment, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        // Binds the bar to the nav controller of the nav_host_fragment_activity_main fragment.
        // Tapping an item navigates there and selection follows navigation. The layout must
        // contain a nav host with that id.
        NavigationUI.setupWithNavController(navView, Navigation.findNavController(this, R.id.nav_host_fragment_activity_main));

        navView.setItemTextColor(getResources().getColorStateList(R.drawable.bottom_btn_selected_color));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this activity, even if the nav controller has earlier destinations
        // on its back stack. Returning to an earlier tab therefore needs the bar.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
