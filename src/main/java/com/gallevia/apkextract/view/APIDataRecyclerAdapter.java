/*
 * Lists one row per target SDK level with its number of apps, in the shared label–value layout.
 */
package com.gallevia.apkextract.view;

import android.content.Context;
import android.content.Intent;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.APIListActivity;
import com.gallevia.apkextract.data.APIData;

import java.util.List;

/**
 * Target level with its app count; a tap opens APIListActivity for that level.
 */
public class APIDataRecyclerAdapter extends BaseRecyclerAdapter<APIData> {

    public APIDataRecyclerAdapter(Context context, List<APIData> list) {
        super(context, list, R.layout.item_app_data);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        APIData data = mList.get(position);
        // For example, level 30 with 12 apps shows API 30 and 12.
        holder.text(R.id.tag).setText("API " + data.getApiVersion());
        holder.text(R.id.value).setText(String.valueOf(data.getCount()));
    }

    /**
     * Replaces the base method, so a tap opens APIListActivity directly and a listener set with
     * setOnItemClickListener is never called.
     */
    @Override
    void onItemClick(int position) {
        Intent intent = new Intent(mContext, APIListActivity.class);
        intent.putExtra("api_version", mList.get(position).getApiVersion());
        mContext.startActivity(intent);
    }
}
