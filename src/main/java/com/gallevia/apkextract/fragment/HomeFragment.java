/*
 * Shows the installed app list taken from MyApplication, narrowed to all, system or user apps and
 * sorted by name, version or size, with both choices saved to preferences. onCreateView finds the
 * views, restores the saved choices and wires the search, filter and sort buttons. onResume and
 * every dialog pick call updateView. updateView runs onAppTypeSelected to rebuild filteredList,
 * then onSortAppSelected to order it, then attaches a new adapter. The loading views stay up until
 * a call finds a non-empty filtered list.
 */
package com.gallevia.apkextract.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.MyApplication;
import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.AppInfoActivity;
import com.gallevia.apkextract.activitys.SearchActivity;
import com.gallevia.apkextract.data.AppInfo;
import com.gallevia.apkextract.view.AppRecyclerAdapter;
import com.gallevia.apkextract.view.MyItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragment extends Fragment{
    private Activity mActivity;
    private Context mContext;
    private RecyclerView recyclerView;
    private AppRecyclerAdapter mAppRecyclerAdapter;
    private ProgressBar mProgressBar;
    private LinearLayout mProgressLayout;
    private TextView mCountText;
    private List<AppInfo>appList;
    private List<AppInfo>filteredList;
    private ImageView mSearch;
    private ImageView mFilter;
    private ImageView mSort;
    /**
     * Static, so every HomeFragment instance shares it; the value is the checked row of the filter
     * dialog and must follow the order of its items array.
     */
    private static int mAppType=0;//0:all,1:system app,2:user app
    /**
     * Also static and shared; the value is the checked row of the sort dialog, in the order of its
     * four items.
     */
    private static int mSortType=0;//0:name,1:version,2:small-large,3:large-small


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,parent,false);
        recyclerView = view.findViewById(R.id.recyclerView);
        mProgressBar =view.findViewById(R.id.progressBar);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mSearch = view.findViewById(R.id.search);
        mFilter = view.findViewById(R.id.filter);
        mSort = view.findViewById(R.id.sort);
        mCountText = view.findViewById(R.id.count);
        // Loading is shown and the list hidden until updateView finds at least one app; with an
        // empty result the screen stays in this state.
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The shared list is held by reference, so with type 0 the sort in updateView reorders it
        // for every other user of it.
        appList = MyApplication.getAppList();
        // Saved choices replace the static values whenever a view is created; with nothing saved
        // both fall back to 0, all apps by name.
        mAppType = MyApplication.getPreferences().getInt("app_type",0);
        mSortType = MyApplication.getPreferences().getInt("sort_type",0);


        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mActivity comes from onAttach(Activity), which runs before onCreateView.
                Intent intent = new Intent(mActivity, SearchActivity.class);
                mActivity.startActivity(intent);
            }
        });

        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(mActivity.getResources().getString(R.string.select_app));
                // Row order must match the type codes 0, 1 and 2 that onAppTypeSelected tests.
                final String items[] = {mActivity.getResources().getString(R.string.all_app),mActivity.getResources().getString(R.string.system_app),mActivity.getResources().getString(R.string.user_app)};
                builder.setSingleChoiceItems(items, mAppType, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, tapping the system row gives which = 1: updateView then
                        // keeps only FLAG_SYSTEM apps, and onAppTypeSelected saves 1 for the next
                        // view.
                        mAppType=which;
                        updateView();

                        Log.e("apkextract","which="+which);
                        dialog.dismiss();

                    }
                });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                //设置Dialog的位置
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                // The dialog's window is moved to the top end corner by rewriting its layout
                // attributes after it is shown.
                lp.gravity = Gravity.TOP | Gravity.END;
                alertDialog.getWindow().setAttributes(lp);
            }
        });

        mSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(mActivity.getResources().getString(R.string.sort_app));
                // Row order must match sort codes 0 to 3 in onSortAppSelected.
                final String items[] = {mActivity.getResources().getString(R.string.name),mActivity.getResources().getString(R.string.versions),mActivity.getResources().getString(R.string.small_big),mActivity.getResources().getString(R.string.big_small)};
                builder.setSingleChoiceItems(items, mSortType, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, which = 3 orders the list from the largest app to the
                        // smallest.
                        mSortType=which;
                        updateView();
                        Log.e("apkextract","mSortType="+mSortType);
                        dialog.dismiss();

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                //设置Dialog的位置
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                lp.gravity = Gravity.TOP | Gravity.END;
                alertDialog.getWindow().setAttributes(lp);
            }
        });

        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning from SearchActivity or AppInfoActivity rebuilds the
        // list with the current choices.
        updateView();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity =activity;
    }

    /**
     * Builds filteredList from appList for the given type and saves the type. For type 0,
     * filteredList becomes the same list object as appList, not a copy, so the in-place sort that
     * follows also reorders appList.
     */
    private void onAppTypeSelected(int app_type){

        // For types 1 and 2 each app is looked up in PackageManager. Any type other than 0 or 1 is
        // treated as user apps.
        filteredList = new ArrayList<>();
        if(app_type ==0){
            //all app
            filteredList = appList;
        }else if(app_type ==1){
            //system
            for(int i=0;i<appList.size();i++){
                if(isSystemApp(mContext,appList.get(i).getPackageName())){
                    filteredList.add(appList.get(i));
                }
            }

        }else {
            //user
            for(int i=0;i<appList.size();i++){
                if(!isSystemApp(mContext,appList.get(i).getPackageName())){
                    filteredList.add(appList.get(i));
                }
            }
        }
        // Saved even when the filter matches nothing.
        MyApplication.getPreferences().putInt("app_type",app_type);

    }

    /**
     * Sorts filteredList in place and saves the type. Any value other than 0, 1 or 2 falls through
     * to size descending.
     */
    private void onSortAppSelected(int sort_type){
        //0:比较应用名字,1:比较应用版本,2:比较应用大小,3:从大到小
        if(sort_type ==0){
            //比较应用名字
            Collections.sort(filteredList, new Comparator<AppInfo>(){
                @Override
                public int compare(AppInfo app1, AppInfo other) {
                    // Case is ignored, so "apple" sorts before "Banana".
                    return app1.getAppName().compareToIgnoreCase(other.getAppName());
                }
            });

        }else if(sort_type ==1){
            //比较应用版本
            Collections.sort(filteredList, new Comparator<AppInfo>(){
                @Override
                public int compare(AppInfo app1, AppInfo other) {
                    // Versions compare as plain strings, character by character, so "10.0" comes
                    // before "9.0" because '1' is less than '9'.
                    return   app1.getVersion().compareToIgnoreCase(other.getVersion());
                }
            });

        }else if(sort_type ==2){
            //从小到大
            Collections.sort(filteredList, new Comparator<AppInfo>(){
                @Override
                public int compare(AppInfo app1, AppInfo other) {
                    // Long.compare orders by size ascending without subtracting the two longs.
                    return   Long.compare(app1.getAppSize(), other.getAppSize());
                }
                });
        }else {
            //从大到小
            Collections.sort(filteredList, new Comparator<AppInfo>(){
                @Override
                public int compare(AppInfo app1, AppInfo other) {
                    // The swapped arguments reverse the order, giving largest first.
                    return   Long.compare(other.getAppSize(), app1.getAppSize());
                }
            });
        }
        MyApplication.getPreferences().putInt("sort_type",sort_type);

    }


    /**
     * Returns true when the package has FLAG_SYSTEM set. A package that can't be found, such as
     * one removed after the list was built, returns false and so falls into the user list.
     */
    public boolean isSystemApp(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            return  (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void updateView(){
        onAppTypeSelected(mAppType);
        // With an empty filtered list nothing below runs: the count, the loading views and any
        // earlier adapter stay as they were.
        if(filteredList !=null && filteredList.size() !=0){
            onSortAppSelected(mSortType);
            // The int is concatenated into a String because setText(int) would treat it as a
            // resource id.
            mCountText.setText(""+filteredList.size());
            mProgressLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter is attached on every call, wrapping the current filteredList.
            mAppRecyclerAdapter = new AppRecyclerAdapter(mActivity,filteredList);
            recyclerView.setAdapter(mAppRecyclerAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // The count check keeps repeated updateView calls from stacking extra dividers.
            if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new MyItemDecoration());

            // The listener is set on each new adapter, because the previous adapter and its
            // listener are replaced.
            mAppRecyclerAdapter.setOnItemClickListener(new AppRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(mActivity,AppInfoActivity.class);
                    // The position indexes filteredList, the same list handed to the adapter above.
                    AppInfo app = filteredList.get(position);
                    intent.putExtra("package",app.getPackageName());
                    mActivity.startActivity(intent);
                }
            });
            }
    }


}
