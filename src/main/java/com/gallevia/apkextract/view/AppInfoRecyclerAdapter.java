/*
 * Shows label–value pairs, such as the rows Util builds for a package, one per item_app_data row;
 * a tap goes to the base listener.
 */
package com.gallevia.apkextract.view;

import android.content.Context;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppData;

import java.util.List;

public class AppInfoRecyclerAdapter extends BaseRecyclerAdapter<AppData> {

    public AppInfoRecyclerAdapter(Context context, List<AppData> list) {
        super(context, list, R.layout.item_app_data);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppData data = mList.get(position);
        holder.text(R.id.tag).setText(data.getTagString());
        holder.text(R.id.value).setText(data.getTagValue());
    }
}
