/*
 * Lists permissions together with their app counts from Util.getPermissionCountList, and opens
 * PermissionDetailActivity for the row tapped. It reuses the fragment_permission layout, needing
 * only its RecyclerView. The list and a new adapter are built on every resume, and the click
 * handler reads rows from that same list.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.PermissionDetailActivity;
import com.gallevia.apkextract.data.PermissionData;
import com.gallevia.apkextract.tools.Util;
import com.gallevia.apkextract.view.MyItemDecoration;
import com.gallevia.apkextract.view.PermissionCountRecyclerAdapter;

import java.util.List;

public class PermissionListFragment extends Fragment{
    private Activity mActivity;
    private Context mContext;
    private RecyclerView recyclerView;
    private PermissionCountRecyclerAdapter mAppRecyclerAdapter;
    private List<PermissionData>permissionList;
    private String packageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is shared with PermissionFragment; only its recyclerView is used here.
        View view = inflater.inflate(R.layout.fragment_permission,parent,false);
        recyclerView = view.findViewById(R.id.recyclerView);
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so the counts follow apps installed or removed while the screen
        // was away.
        permissionList = Util.getPermissionCountList(mContext);
        mAppRecyclerAdapter = new PermissionCountRecyclerAdapter(mActivity,permissionList);
        recyclerView.setAdapter(mAppRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The count check keeps repeated resumes from stacking dividers.
        if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());

        mAppRecyclerAdapter.setOnItemClickListener(new PermissionCountRecyclerAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, PermissionDetailActivity.class);
                // The position indexes permissionList, the list given to the adapter. The name is
                // passed under the "permission" key.
                intent.putExtra("permission",permissionList.get(position).getPermission());
                // mActivity, set in onAttach(Activity), starts the detail screen.
                mActivity.startActivity(intent);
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
