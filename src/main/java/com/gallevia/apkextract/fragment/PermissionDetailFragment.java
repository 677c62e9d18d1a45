/*
 * Shows one permission's name, how many apps have it granted and how many don't, and the system's
 * description of it. onCreateView only finds the four text views. onResume reads the "permission"
 * argument, so the counts and text are fetched again each time the fragment resumes.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.tools.PermissionAppCounter;

public class PermissionDetailFragment extends Fragment{
    private Activity mActivity;
    private Context mContext;
    /**
     * Static, so shared by all instances; each onResume overwrites both counts.
     */
    private static int mDeniedAppsCount;
    private static int mGrantedAppCount;
    private String permissionName;
    private TextView mPermissionDetail,mPermission,mGrantedCount,mNoGrantedCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_detail,parent,false);
        mPermission = view.findViewById(R.id.permission_name);
        mPermissionDetail = view.findViewById(R.id.permission_detail);
        mGrantedCount = view.findViewById(R.id.permission_granted);
        mNoGrantedCount = view.findViewById(R.id.permission_no_granted);


        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Needs arguments holding a "permission" string, supplied by whoever creates this
        // fragment.
        Bundle args  = getArguments();
        permissionName = args.getString("permission");
        mGrantedAppCount = PermissionAppCounter.getGrantedAppsCount(mContext,permissionName);
        mDeniedAppsCount =  PermissionAppCounter.getDeniedAppsCount(mContext,permissionName);
        mPermission.setText(permissionName);
        // Concatenation turns the count into a String so setText doesn't treat it as a resource
        // id.
        mGrantedCount.setText(""+mGrantedAppCount);
        mNoGrantedCount.setText(""+mDeniedAppsCount);

        PackageManager pm = mContext.getPackageManager();
        try{
            PermissionInfo info = pm.getPermissionInfo(permissionName,0);
            // When no description loads, the detail text keeps whatever the layout set.
            if(info != null &&info.loadDescription(pm) !=null){
                String des = info.loadDescription(pm).toString();
                mPermissionDetail.setText(des);

            }



        }catch (PackageManager.NameNotFoundException e){

            // An unknown permission name shows the no_know string; the counts above are set
            // already.
            mPermissionDetail.setText(mContext.getResources().getString(R.string.no_know));
        }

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
