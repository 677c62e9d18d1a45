/*
 * Common base for the list adapters: it holds the context, the item list and one row layout,
 * inflates a row for each ViewHolder, and reports a row tap through onItemClick. Subclasses supply
 * onBindViewHolder and, where they need to, their own onItemClick. ViewHolder.text looks up a
 * TextView in the row by id.
 */
package com.gallevia.apkextract.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * What the app's list adapters share: the items, one row layout, and a tap on a row that calls the
 * listener with the row's position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> mList;
    private int mLayout;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Package-private, so only adapters in this package can extend it.
     */
    BaseRecyclerAdapter(Context context, List<T> list, int layout) {
        mContext = context;
        // The caller's list itself is held, not a copy, and getItemCount follows its size.
        mList = list;
        mLayout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Subclasses may override this; APIDataRecyclerAdapter does, and so skips the listener.
     */
    void onItemClick(int position) {
        if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayout, parent, false), this);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View view, final BaseRecyclerAdapter<?> adapter) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position at tap time, so a row moved since binding still reports where
                    // it is now.
                    adapter.onItemClick(getAdapterPosition());
                }
            });
        }

        TextView text(int id) {
            return itemView.findViewById(id);
        }
    }
}
