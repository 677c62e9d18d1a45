/*
 * Shows the loaded apps whose target API level equals the "api_version" extra, and opens
 * AppInfoActivity with the package name of a tapped row. onCreate reads the shared list from
 * MyApplication and shows the progress views. onResume then rebuilds the filtered list and swaps
 * the progress views for the list, so the filter is applied again each time the screen returns. If
 * the shared list is null, it hands over to WelcomeActivity and finishes instead.
 */
package com.gallevia.apkextract.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.view.AppRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class APIListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private List<AppInfo> appList, filteredList;
    private ProgressBar mProgressBar;
    private ImageView mBackButton;
    private LinearLayout mProgressLayout;
    private AppRecyclerAdapter mAppRecyclerAdapter;
    /**
     * Written by onCreate from the intent and read by updateView. Because it is static, the last
     * onCreate to run sets the value for every instance.
     */
    private static int APIVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.activity_api_list);
        recyclerView = findViewById(R.id.recyclerView);
        mProgressBar = findViewById(R.id.progressBar);
        mBackButton = findViewById(R.id.back);
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Falls back to 30 when the extra is absent.
        APIVersion = getIntent().getIntExtra("api_version", 30);
        appList = MyApplication.getAppList();
        // After the process was killed and this screen restored, the list that WelcomeActivity
        // loads is gone: load it again there, which then opens the home screen.
        if (appList == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    private void updateView() {
        // A fresh list on each call keeps repeated resumes from adding rows twice. For example, if
        // appList holds apps targeting 30, 33 and 30 and APIVersion is 30, the list gets the first
        // and third apps, in that order.
        filteredList = new ArrayList<>();
        for (AppInfo appInfo : appList) {
            if (appInfo.getTargetVersion() == APIVersion)
                filteredList.add(appInfo);
        }
        mProgressLayout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every resume and replaces the previous one.
        mAppRecyclerAdapter = new AppRecyclerAdapter(this, filteredList);
        recyclerView.setAdapter(mAppRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MyItemDecoration divider = new MyItemDecoration();
        // updateView runs on every resume, so without this check each resume would stack one more
        // divider on the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(divider);
        // The listener is set on the adapter just built, so it resolves positions against this
        // call's filteredList.
        mAppRecyclerAdapter.setOnItemClickListener(new AppRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(APIListActivity.this, AppInfoActivity.class);
                // Indexes filteredList, the list handed to the adapter, so positions match the
                // displayed rows.
                intent.putExtra("package", filteredList.get(position).getPackageName());
                startActivity(intent);
            }
        });
    }
}
