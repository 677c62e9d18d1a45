package com.gallevia.apkextract.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.PermissionData;

import java.util.List;

public class AppPermissionRecyclerAdapter extends RecyclerView.Adapter<AppPermissionRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<PermissionData> mList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AppPermissionRecyclerAdapter(Context context, List<PermissionData> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_app_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PermissionData data = mList.get(position);
        boolean granted = data.getPermissionType() == 1;
        holder.mName.setText(data.getPermission());
        holder.mState.setText(granted ? R.string.granted : R.string.denied);
        holder.mState.setTextColor(mContext.getColor(granted ? R.color.title_color : R.color.cs_text_grey));
        holder.mDesc.setText(data.getPermissionDetail());
        holder.mDesc.setVisibility(TextUtils.isEmpty(data.getPermissionDetail()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName, mState, mDesc;

        ViewHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.permission_name);
            mState = view.findViewById(R.id.permission_state);
            mDesc = view.findViewById(R.id.permission_desc);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
