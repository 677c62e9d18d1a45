/*
 * Lists the .apk files found directly in the ExtractedAPKs folder at the root of external storage,
 * showing each file's icon, label and package name as read from the archive itself. onCreate
 * builds the file list once, only when the folder exists and Util.getReadStoragePermission returns
 * true; otherwise it shows the no-data view. The inner adapter holds the same list object as the
 * activity. A row's share view passes that file's path to Util.shareApk, and a long press asks for
 * confirmation before deleting the file and removing its row.
 */
package com.gallevia.apkextract.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkListActivity extends AppCompatActivity {
    private RecyclerView apkListRecyclerView;
    private ApkListAdapter apkListAdapter;
    private List<File> apkFileList;
    private static final int REQUEST_WRITE_STORAGE = 112;

    private TextView mNoData;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        setContentView(R.layout.activity_apk_list);
        mNoData = findViewById(R.id.no_data);
        apkListRecyclerView = findViewById(R.id.apk_list_recycler_view);
        mBack = findViewById(R.id.back);
        apkListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        String ePath = Environment.getExternalStorageDirectory().getPath();
        // Trailing slash is harmless: File normalises it away.
        String rootPath = ePath + "/ExtractedAPKs/";
        File file = new File(rootPath);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When either check fails, apkFileList stays null and no adapter is set, so only the
        // no-data view shows.
        if (file.exists() && Util.getReadStoragePermission(this)) {
            System.out.println("文件存在.");
            mNoData.setVisibility(View.GONE);
            apkListRecyclerView.setVisibility(View.VISIBLE);
            apkFileList = new ArrayList<>();
            File[] files = file.listFiles();
            // listFiles returns null if the path is not a readable directory. The list then stays
            // empty, yet the RecyclerView is still shown rather than the no-data view.
            if (files != null) {
                // Only the top level is scanned. For example, a folder holding a.apk, b.txt and a
                // subfolder named x.apk yields just a.apk, since the subfolder fails isFile.
                for (File f : files) {
                    // 判断文件是否是普通文件
                    if (f.isFile() && f.getName().endsWith(".apk")) {
                        apkFileList.add(f);
                    }
                }
            }
            apkListAdapter = new ApkListAdapter(this, apkFileList);
            apkListRecyclerView.setAdapter(apkListAdapter);
        } else {
            mNoData.setVisibility(View.VISIBLE);
            apkListRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner class, so it can call getString and reach the activity's apkFileList.
     */
    private class ApkListAdapter extends RecyclerView.Adapter<ApkListAdapter.ViewHolder> {
        private Context context;
        private List<File> apkFiles;

        public ApkListAdapter(Context context, List<File> apkFiles) {
            this.context = context;
            this.apkFiles = apkFiles;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view to itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_apk_info, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The archive is parsed again on every bind, including when a row scrolls back into
            // view.
            File apkFile = apkFiles.get(position);
            PackageManager pm = context.getPackageManager();
            // Returns null for a file that cannot be parsed as a package. That row's icon and text
            // views are then cleared, so a recycled row shows nothing of another file.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // Both paths point at the archive, so loadIcon and loadLabel can resolve resources
                // for a package that is not installed.
                appInfo.sourceDir = apkFile.getAbsolutePath();
                appInfo.publicSourceDir = apkFile.getAbsolutePath();

                Drawable appIcon = appInfo.loadIcon(pm);
                String appName = appInfo.loadLabel(pm).toString();
                String packageName = packageInfo.packageName;

                holder.appIconImageView.setImageDrawable(appIcon);
                holder.appNameTextView.setText(appName);
                holder.packageNameTextView.setText(packageName);
            } else {
                holder.appIconImageView.setImageDrawable(null);
                holder.appNameTextView.setText("");
                holder.packageNameTextView.setText("");
            }
            // Each bind replaces the listener from the row's previous binding. apkFileList is the
            // same object as apkFiles, so it reflects earlier deletions.
            holder.mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("gallevia", "path=" + apkFileList.get(position).getAbsolutePath());
                    Util.shareApk(ApkListActivity.this, apkFileList.get(position).getAbsolutePath());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true below consumes the long press, so no ordinary click follows
                    // it.
                    AlertDialog mAlertDialog = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.delete_file))
                            .setMessage(getString(R.string.delete_apk_file))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs when Yes is pressed, using the position captured at
                                    // bind time. If the file no longer exists, the row stays and
                                    // the dialog just closes. Removing the entry from apkFiles
                                    // also removes it from the activity's list. notifyItemRemoved
                                    // animates the row out, and notifyItemRangeChanged rebinds the
                                    // rows after it so their listeners capture their shifted
                                    // positions.
                                    if (apkFiles.get(position).exists()) {
                                        apkFiles.get(position).delete();
                                        apkFiles.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, apkFiles.size());
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // apkFiles is never null here, because the adapter is only built with the list made in
            // onCreate.
            return apkFiles.size();
        }

        /**
         * Looks up the four row views once per inflated row, so binding does no further searches.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView appIconImageView;
            public TextView appNameTextView;
            public TextView packageNameTextView;
            public TextView mShare;

            public ViewHolder(View iv) {
                super(iv);
                appIconImageView = iv.findViewById(R.id.package_img);
                appNameTextView = iv.findViewById(R.id.application_name);
                packageNameTextView = iv.findViewById(R.id.package_name);
                // The share control is the TextView with id app_size.
                mShare = iv.findViewById(R.id.app_size);
            }
        }
    }


}
