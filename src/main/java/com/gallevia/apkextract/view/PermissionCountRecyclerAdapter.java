package com.gallevia.apkextract.view;

import android.content.Context;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.PermissionData;

import java.util.List;

/**
 * Permission name with its number of apps, which the counting code keeps in the type field.
 */
public class PermissionCountRecyclerAdapter extends BaseRecyclerAdapter<PermissionData> {

    public PermissionCountRecyclerAdapter(Context context, List<PermissionData> list) {
        super(context, list, R.layout.item_app_data);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PermissionData data = mList.get(position);
        holder.text(R.id.tag).setText(data.getPermission());
        holder.text(R.id.value).setText(String.valueOf(data.getPermissionType()));
    }
}
