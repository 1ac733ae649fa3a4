/*
 * Base RecyclerView adapter that inflates one layout for every row, or a layout chosen per
 * position by a ViewTypeProvider. It wires optional click and long-click listeners into each
 * holder it creates. Subclasses supply the two-argument onBindViewHolder, which runs only for full
 * binds, and read child views through ViewHolder.getView, which caches lookups by resource id. The
 * item list is held by reference, so getItemCount follows changes made to it, but notifying
 * RecyclerView of those changes is left to the caller.
 */
package com.manager.messenger.cmm.managerbase;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableListAdapter extends RecyclerView.Adapter {

    private OnItemLongClickListener onLongClickListener;
    private OnItemClickListener onClickListener;
    private ViewTypeProvider viewTypeProvider;
    /**
     * Defaults to an empty list so getItemCount returns 0 when the constructor gets null.
     */
    private List<?> items = new ArrayList<>();
    private int layoutId;

    protected ClickableListAdapter(List<?> items, int layoutId) {
        this.layoutId = layoutId;

        if (items != null) {
            this.items = items;
        }
    }

    /**
     * The listener fields are read when a holder is created, so a listener set after holders exist
     * reaches only holders created later.
     */
    private void setupItemListeners(final ViewHolder viewHolder) {
        if (onClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it follows
                    // later moves; it can be RecyclerView.NO_POSITION (-1) while an update is
                    // pending.
                    onClickListener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                }

            });
        }
        if (onLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongClickListener.onItemLongClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    // Returning true consumes the long press, so no plain click fires after it.
                    return true;
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeProvider != null ? viewTypeProvider.getViewType(position) : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(((ViewHolder) holder), position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public final ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // With a provider set, the view type itself is used as the layout resource id, so the
        // provider must return layout ids.
        int layoutId = viewTypeProvider == null ? this.layoutId : viewType;
        ViewHolder vh = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        setupItemListeners(vh);
        return vh;
    }

    public void bindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Non-empty payloads fall through and bind nothing unless a subclass overrides this
        // method.
        if (payloads.isEmpty()) { // default bind method
            onBindViewHolder(holder, position);
        }
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnItemLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setViewTypeProvider(ViewTypeProvider viewTypeProvider) {
        this.viewTypeProvider = viewTypeProvider;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArrayCompat<View> views = new SparseArrayCompat<>();

        private ViewHolder(View itemView) {
            super(itemView);
        }

        public <T extends View> T getView(int resourceId) {
            View v = views.get(resourceId);
            if (v == null) {
                v = itemView.findViewById(resourceId);
                views.put(resourceId, v);
            }
            // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
            return (T) v;
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ViewTypeProvider {
        int getViewType(int position);
    }

}
