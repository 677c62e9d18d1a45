/*
 * Shows one requested permission per row, as getAppPermission produces them: its name, a granted
 * or denied word with its own colour, and the detail text when there is one.
 */
package com.gallevia.apkextract.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.PermissionData;

import java.util.List;

public class AppPermissionRecyclerAdapter extends BaseRecyclerAdapter<PermissionData> {

    public AppPermissionRecyclerAdapter(Context context, List<PermissionData> list) {
        super(context, list, R.layout.item_app_permission);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PermissionData data = mList.get(position);
        // Type 1 means granted; every other value shows as denied.
        boolean granted = data.getPermissionType() == 1;
        TextView state = holder.text(R.id.permission_state);
        TextView desc = holder.text(R.id.permission_desc);
        holder.text(R.id.permission_name).setText(data.getPermission());
        state.setText(granted ? R.string.granted : R.string.denied);
        state.setTextColor(mContext.getColor(granted ? R.color.title_color : R.color.cs_text_grey));
        desc.setText(data.getPermissionDetail());
        // isEmpty covers null as well, and GONE removes the space instead of leaving a blank line.
        desc.setVisibility(TextUtils.isEmpty(data.getPermissionDetail()) ? View.GONE : View.VISIBLE);
    }
}
