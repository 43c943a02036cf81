/*
 * Shows each live tag as a label with a hash prefix in a RecyclerView. Tapping a label opens
 * TagDetailActivity for that tag's content. Each item is stored on its label view, so the click
 * handler reads the item that is bound at tap time.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.fragment.TagDetailActivity;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

public class DLHomeTagAdapter extends BaseRecyclerAdapter<LiveTagResult> {


    public DLHomeTagAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tag_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveTagResult tagInfo= items.get(position);
        // A null item leaves the holder unbound, so it keeps whatever it showed before.
        if (tagInfo == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        TextViewUtil.setTextOrEmpty(viewHolder.mTagName, ViewUtils.addHashPrefix(tagInfo.getContent()));
        // The listener reads the item back from the view's tag instead of capturing tagInfo, so
        // rebinding the holder to another item also changes what a click opens.
        viewHolder.mTagName.setTag(tagInfo);
        viewHolder.mTagName.setOnClickListener((v) -> {
            TagDetailActivity.start(v.getContext(), ((LiveTagResult) v.getTag()).getContent());
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tag_name)
        TextView mTagName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
