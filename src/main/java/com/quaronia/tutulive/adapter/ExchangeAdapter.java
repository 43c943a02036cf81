/*
 * Lists Playback entries as exchange rows. Each row shows the entry's gold as its description and
 * its point value with the balls string on a button, and tapping the button reports that entry to
 * the ExchangeClickListener. Rows reuse views through a holder kept in the view's tag.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.Playback;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class ExchangeAdapter extends BaseListAdapter<Playback> {
    public interface ExchangeClickListener {
        void onExchangeClick(Playback item);
    }

    /**
     * Must be non-null, because the button click calls it directly.
     */
    private ExchangeClickListener clickListener;

    public ExchangeAdapter(List<Playback> items, Context context, ExchangeClickListener listener) {
        super(items, context);
        this.clickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Playback item = items.get(position);
        ExchangeHolder holder;
        // A recycled view with no tag is treated like a missing view and inflated afresh, so the
        // cast in the else branch only sees views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_exchange_diamond_item, parent, false);
            holder = new ExchangeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExchangeHolder) convertView.getTag();
        }

        TextViewUtil.setTextOrEmpty(holder.mDesc, String.valueOf(item.getGold()));
        // A point value of 50 gives "50 " followed by the balls string.
        TextViewUtil.setTextOrEmpty(holder.mExchange, item.getPoint() + " " + holder.FISH_EGG);
        // The listener is set again on every bind so that a reused button reports the item of its
        // current row.
        holder.mExchange.setOnClickListener(v -> clickListener.onExchangeClick(item));

        return convertView;
    }


    static class ExchangeHolder {
        @BindView(R.id.exchange_diamond_desc)
        TextView mDesc;

        @BindView(R.id.exchange_btn)
        Button mExchange;

        @BindString(R.string.balls)
        String FISH_EGG;

        ExchangeHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
