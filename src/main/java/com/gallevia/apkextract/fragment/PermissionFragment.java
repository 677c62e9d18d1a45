/*
 * Lists the permissions of the one package named by the "package" argument in a RecyclerView.
 * onCreateView only finds the list. onResume asks AppInfoProvider for the permissions and attaches
 * a new AppPermissionRecyclerAdapter each time, so the list follows any change made while the
 * fragment was away.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.PermissionData;
import com.gallevia.apkextract.tools.AppInfoProvider;
import com.gallevia.apkextract.view.AppPermissionRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;

import java.util.List;

public class PermissionFragment extends Fragment{
    private Activity mActivity;
    private Context mContext;
    private RecyclerView recyclerView;
    private AppPermissionRecyclerAdapter mAppRecyclerAdapter;
    private List<PermissionData>permissionList;
    private String packageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission,parent,false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs arguments holding a "package" string from the creator of this fragment.
        Bundle args  = getArguments();
        packageName = args.getString("package");
        // The lookup runs on the main thread on every resume.
        permissionList = AppInfoProvider.getAppPermission(mContext,packageName);
        mAppRecyclerAdapter = new AppPermissionRecyclerAdapter(mActivity,permissionList);
        recyclerView.setAdapter(mAppRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The count check stops repeated resumes from adding a second divider.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());



        // Reads size(), so this relies on getAppPermission returning a list and not null.
        Log.e("gucdxj","size="+permissionList.size());

        mAppRecyclerAdapter.setOnItemClickListener(new AppPermissionRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity =activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
