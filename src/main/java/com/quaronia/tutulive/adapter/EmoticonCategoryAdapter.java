/*
 * Shows one image per emoticon topic in a RecyclerView and highlights the row at one selected
 * index. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder.
 * bindHolder loads the topic image, picks the row background from the selection and installs a
 * click handler that first notifies the listener and then moves the selection. The selected index
 * is shared by the click lambda and setSelectedPosition, and each change rebinds every row through
 * notifyDataSetChanged.
 */
package com.quaronia.tutulive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;

import java.util.List;

public class EmoticonCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Starts at 0, so the first topic is highlighted until a click or setSelectedPosition changes
     * it; it is never range-checked.
     */
    private int selectedPosition;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<EmoticonTopic> items;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public EmoticonCategoryAdapter(List<EmoticonTopic> topics, BaseRecyclerAdapter.OnItemClickListener listener){
        items = topics;
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter receives was made by createHolder.
        bindHolder((CategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_emoticion_topic_item, parent, false);
        return new CategoryHolder(view);
    }

    public void bindHolder(CategoryHolder holder, final int position) {
        EmoticonTopic topic = items.get(position);

        DLImageLoader.setImageWithOption(holder.mImage,topic.getUrl(),(DLImageLoader.ImageOption) null);
        if(position == selectedPosition) {
            holder.rootView.setBackgroundResource(R.drawable.emoticon_topic_selected);
        } else {
            // Resource 0 clears the background; a recycled holder may still carry the selected
            // drawable from another row.
            holder.rootView.setBackgroundResource(0);
        }

        // The lambda captures the position at bind time. Rebinding happens only when the selection
        // actually changes, so clicking the highlighted row calls the listener but does not
        // refresh the list.
        holder.mImage.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    /**
     * Rebinds all rows even when the position is unchanged.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
    static class CategoryHolder extends RecyclerView.ViewHolder{
        View rootView;

        @BindView(R.id.topic_image)
        SimpleDraweeView mImage;

        public CategoryHolder(View root){
            super(root);
            rootView = root;
            ButterKnife.bind(this,root);
        }
    }
}
