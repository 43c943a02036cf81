/*
 * Lists players, one row each with avatar, name and ticket count. getView inflates a row only when
 * there is none to reuse, keeps its ViewHolder in the row's tag, and then writes the player at
 * that position into it.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.Player;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class PKShowAdapter extends BaseListAdapter<Player> {

    public PKShowAdapter(List<Player> playerList, Context context) {
        super(playerList, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A non-null convertView is a recycled row that already carries its holder in the tag. All
        // three values are rewritten below, so nothing from the previous player remains.
        if(convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.view_pk_show_item, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Player player = items.get(position);
        DLImageLoader.loadDefaultAvatar(viewHolder.mAvatar, player.getAvatar());
        TextViewUtil.setTextOrEmpty(viewHolder.mName, player.getName());
        // String.valueOf turns the ticket count into text, so it shows as the bare number.
        TextViewUtil.setTextOrEmpty(viewHolder.mTicketNum, String.valueOf(player.getTickets()));
        return convertView;
    }

    static class ViewHolder {

        @BindView(R.id.pk_show_name)
        TextView mName;
        @BindView(R.id.pk_show_ticket_num)
        TextView mTicketNum;
        @BindView(R.id.pk_show_item_root)
        LinearLayout mRoot;
        @BindView(R.id.pk_show_avatar)
        SimpleDraweeView mAvatar;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
