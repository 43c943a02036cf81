/*
 * Shows settings rows in a RecyclerView, each with an icon, a title, an arrow and an unread
 * marker, drawn from the SettingItem objects held by the base adapter. Binding shows the marker
 * only when the item has new messages. For the private-letter row it also asks GuideManager to
 * show its guide anchored on that row. Row taps go to the base adapter's item click listener.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.SettingItem;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.TextViewUtil;

public class UserSetAdapter extends BaseRecyclerAdapter<SettingItem> {
    public UserSetAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SetViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_user_set_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItem settingItem = items.get(position);
        SetViewHolder s = (SetViewHolder) holder;
        // 图标
        TextViewUtil.setImageResourceSafe(s.mIcon, settingItem.getIconRes());
        // GONE rather than INVISIBLE matters here because holders are reused, so a marker shown
        // for one item must be hidden for the next.
        if (settingItem.isHasNewMessage()) {
            s.mHasUnRead.setVisibility(View.VISIBLE);
        } else {
            s.mHasUnRead.setVisibility(View.GONE);
        }
        // 标题
        TextViewUtil.setTextOrEmpty(s.mTitle, settingItem.getItemTitle());
        // The private-letter row is found by comparing its title text with the localized string,
        // so the item's title must equal that resource exactly and must be non-null.
        if (settingItem.getItemTitle().equals(s.PRIVATE_LETTER)) {
            GuideManager.getInstance().showLetterGuide(s.itemView);
        }
        // The position is read when the tap happens rather than at bind time, so it stays correct
        // after items move; with no listener set the tap is ignored.
        s.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    static class SetViewHolder extends RecyclerView.ViewHolder {
        @BindString(R.string.private_letter)
        String PRIVATE_LETTER;
        @BindView(R.id.set_icon)
        ImageView mIcon;
        @BindView(R.id.set_title)
        TextView mTitle;
        @BindView(R.id.set_arrow)
        ImageView mArrow;
        @BindView(R.id.has_unread_tip)
        View mHasUnRead;

        SetViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
