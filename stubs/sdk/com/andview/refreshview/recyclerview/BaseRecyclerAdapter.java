package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview, not served by any
 * registry): a RecyclerView adapter whose item rows come from the subclass and which adds one
 * footer row (the custom load-more view) after them when one is set. The footer's holder comes
 * from getViewHolder (given a frame holding the footer view) and is never passed to the subclass.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -3;
    private View customLoadMoreView;

    /** The holder for a view the adapter makes itself (the footer). */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    /** 数据条数，不含尾部 */
    public abstract int getAdapterItemCount();

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public void setCustomLoadMoreView(View view) {
        customLoadMoreView = view;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < getAdapterItemCount() ? 0 : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Each footer row gets its own frame: a change animation keeps the old row on screen
            // while the new one comes in, and one view cannot sit in both.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(frame);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindViewHolder((VH) holder, position, true);
            return;
        }
        // The footer view moves into the frame of the footer row being shown.
        ViewGroup frame = (ViewGroup) holder.itemView;
        if (customLoadMoreView.getParent() != frame) {
            if (customLoadMoreView.getParent() != null) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            frame.addView(customLoadMoreView);
        }
    }
}
