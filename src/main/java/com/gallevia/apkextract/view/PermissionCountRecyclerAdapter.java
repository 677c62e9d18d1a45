package com.gallevia.apkextract.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.PermissionData;

import java.util.List;

/**
 * Permission name with its number of apps, which the counting code keeps in the type field.
 */
public class PermissionCountRecyclerAdapter extends RecyclerView.Adapter<PermissionCountRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<PermissionData> mList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PermissionCountRecyclerAdapter(Context context, List<PermissionData> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_data, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PermissionData data = mList.get(position);
        holder.mTag.setText(data.getPermission());
        holder.mValue.setText(String.valueOf(data.getPermissionType()));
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
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
