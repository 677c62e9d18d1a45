package com.gallevia.apkextract.view;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallevia.apkextract.R;
import com.gallevia.apkextract.data.AppInfo;

import java.util.List;

public class AppRecyclerAdapter extends RecyclerView.Adapter<AppRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<AppInfo> mList;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AppRecyclerAdapter(Context context, List<AppInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_apk_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfo app = mList.get(position);
        holder.mIcon.setImageDrawable(app.getIcon());
        holder.mName.setText(app.getAppName());
        holder.mPackage.setText(app.getPackageName());
        holder.mSize.setText(app.getVersion() + " | " + Formatter.formatFileSize(mContext, app.getAppSize()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName, mPackage, mSize;

        ViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.package_img);
            mName = view.findViewById(R.id.application_name);
            mPackage = view.findViewById(R.id.package_name);
            mSize = view.findViewById(R.id.app_size);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
