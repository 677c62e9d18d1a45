/*
 * Lists the installed apps that PermissionAppCounter.getDeniedApps returns for the permission
 * named in the "permission" argument, and opens AppInfoActivity for a tapped app. The list is
 * fetched a single time, in onCreateView. Each onResume shows either the RecyclerView or the
 * no_app message, depending on whether the list is empty, and binds a new adapter. A tap sends the
 * chosen app's package name to AppInfoActivity as the "package" extra.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.AppInfoActivity;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.tools.PermissionAppCounter;
import com.gallevia.apkextract.view.AppRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;

import java.util.List;

public class DeniedAppFragment extends Fragment {

    private Activity mActivity;
    private Context mContext;
    private RecyclerView recyclerView;
    private List<AppInfo> appList;
    private AppRecyclerAdapter mAppRecyclerAdapter;
    private String permissionName;
    private TextView mNoApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_granted_app_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        mNoApp = view.findViewById(R.id.no_app);
        // Kept hidden until onResume has checked whether any apps were found.
        recyclerView.setVisibility(View.GONE);
        permissionName = getArguments().getString("permission");
        // Fetched once per view, on the main thread. mContext is already set here because onAttach
        // runs before onCreateView.
        appList = PermissionAppCounter.getDeniedApps(mContext, permissionName);
        Log.e("permapps", "Denied app count=" + appList.size());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // With zero apps, the list is hidden and no_app shown; with three apps, the list is shown
        // and the message hidden.
        if (appList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            mNoApp.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            mNoApp.setVisibility(View.GONE);
        }
        mAppRecyclerAdapter = new AppRecyclerAdapter(mActivity, appList);
        recyclerView.setAdapter(mAppRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());
        mAppRecyclerAdapter.setOnItemClickListener(new AppRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, AppInfoActivity.class);
                // position indexes appList directly, which holds because this onResume built the
                // adapter over that same list.
                intent.putExtra("package", appList.get(position).getPackageName());
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
