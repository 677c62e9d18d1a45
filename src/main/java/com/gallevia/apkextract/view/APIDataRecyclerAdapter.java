package com.gallevia.apkextract.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.activitys.APIListActivity;
import com.gallevia.apkextract.data.APIData;

import java.util.List;

/**
 * Target level with its app count; a tap opens APIListActivity for that level.
 */
public class APIDataRecyclerAdapter extends RecyclerView.Adapter<APIDataRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<APIData> mList;

    public APIDataRecyclerAdapter(Context context, List<APIData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        APIData data = mList.get(position);
        holder.mTag.setText("API " + data.getApiVersion());
        holder.mValue.setText(String.valueOf(data.getCount()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTag, mValue;

        ViewHolder(View view) {
            super(view);
            mTag = view.findViewById(R.id.tag);
            mValue = view.findViewById(R.id.value);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, APIListActivity.class);
                    intent.putExtra("api_version", mList.get(getAdapterPosition()).getApiVersion());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
