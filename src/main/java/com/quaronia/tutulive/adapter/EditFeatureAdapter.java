/*
 * Lists feature thumbnails for the video editor and highlights one selected position, where -1
 * means none is selected. Each thumbnail is sized from a panel height and an aspect ratio. These
 * come from setPanelSize, or from the default dimension and 3:4 when either value is zero. A tap
 * records the tapped position as the selection, tells the listener and redraws every row.
 */
package com.quaronia.tutulive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.FeatureItem;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class EditFeatureAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept as given, so changes to it show after the next notify.
     */
    private List<FeatureItem> items;
    /**
     * Starts at -1, so no thumbnail shows as selected until a tap or a call to
     * setSelectedPosition.
     */
    private int selectedPosition = -1;
    private OnFeatureClickListener listener;

    private float aspectRatio;
    /**
     * Both sizes stay zero until setPanelSize is called. setPanelSize does not notify, so it
     * should run before the rows are bound.
     */
    private int panelHeight;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditFeatureViewHolder editFeatureViewHolder = (EditFeatureAdapter
                .EditFeatureViewHolder) holder;
        bindFeature(editFeatureViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeatureHolder(parent, viewType);
    }

    static class EditFeatureViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.filter_img)
        ImageView mImage;
        @BindDimen(R.dimen.video_edit_normal_panel_height)
        int PANEL_HEIGHT;

        EditFeatureViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public EditFeatureAdapter(List<FeatureItem> items) {
        this.items = items;
    }

    public void setPanelSize(float aspectRatio, int panelHeight) {
        this.aspectRatio = aspectRatio;
        this.panelHeight = panelHeight;
    }

    public void setListener(OnFeatureClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws all rows so the old highlight is cleared and the new one is drawn. No range check is
     * made, and an index that matches no row simply highlights nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public EditFeatureViewHolder createFeatureHolder(ViewGroup parent, int viewType) {
        return new EditFeatureViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_edit_filter_item, parent, false));
    }

    public void bindFeature(EditFeatureAdapter.EditFeatureViewHolder
                                    holder, int position) {
        FeatureItem featureItem = items.get(position);
        if (listener != null) {
            holder.mImage.setOnClickListener((v) -> {
                // Reads the holder's position at tap time, so the listener gets the current index.
                selectedPosition = holder.getAdapterPosition();
                listener.onFeatureClick(selectedPosition);
                notifyDataSetChanged();
            });
        }
        // Fall back to the default panel height and a 3:4 ratio when no size was set
        if (aspectRatio == 0 || panelHeight == 0) {
            // The fallback is written into the fields, so it sticks for all later rows until
            // setPanelSize replaces it.
            panelHeight = holder.PANEL_HEIGHT;
            aspectRatio = 0.75f;
        }
        holder.mImage.getLayoutParams().height = panelHeight;
        // Width is height times ratio. For example, a 400 px panel at 0.75 gives a thumbnail 300
        // px wide.
        holder.mImage.getLayoutParams().width = (int) (panelHeight * aspectRatio);
        holder.mImage.setSelected(selectedPosition == position);
        TextViewUtil.setImageResourceSafe(holder.mImage, featureItem.getItemResId());
    }


    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    public interface OnFeatureClickListener {
        void onFeatureClick(int position);
    }
}
