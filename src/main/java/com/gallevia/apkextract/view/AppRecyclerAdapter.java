/*
 * Shows one installed app per row: icon, label, package name, and version with APK size.
 */
package com.gallevia.apkextract.view;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppInfo;

import java.util.List;

public class AppRecyclerAdapter extends BaseRecyclerAdapter<AppInfo> {

    public AppRecyclerAdapter(Context context, List<AppInfo> list) {
        super(context, list, R.layout.item_apk_info);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = mList.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.package_img)).setImageDrawable(app.getIcon());
        holder.text(R.id.application_name).setText(app.getAppName());
        holder.text(R.id.package_name).setText(app.getPackageName());
        // Version, a bar, then the byte count turned into readable units by Formatter for this
        // context's locale.
        holder.text(R.id.app_size).setText(app.getVersion() + " | " + Formatter.formatFileSize(mContext, app.getAppSize()));
    }
}
