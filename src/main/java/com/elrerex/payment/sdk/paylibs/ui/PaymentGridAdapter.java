/*
 * Feeds payment methods into a grid: each cell inflates the item layout once, caches its icon and
 * label in a holder kept in the view's tag, and refills them from the method at that position.
 */
package com.elrerex.payment.sdk.paylibs.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerex.payment.sdk.paylibs.Resources2;
import com.elrerex.payment.sdk.paylibs.model.PaymentMethod;

import java.util.ArrayList;

/**
 * 支付类型三方列表Adapter
 */
public class PaymentGridAdapter extends BaseAdapter {
    /**
     * Read directly by getCount and getView without a null check, so the list must be non-null.
     */
    ArrayList<PaymentMethod> items;
    Context context;

    public PaymentGridAdapter(ArrayList<PaymentMethod> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view gets inflated and a holder attached; a recycled view already carries
        // its holder in the tag, so the findViewById lookups are skipped.
        if (convertView == null) {

            convertView = View.inflate(context, Resources2.layout.payment_gridlayout_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PaymentMethod item = items.get(position);
        holder.text.setText(item.getName());
        // An unresolved method has iconRes 0, which clears the icon background.
        holder.icon.setBackgroundResource(item.getIconRes());

        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView text;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(Resources2.id.payment_icon);
            text = (TextView) view.findViewById(Resources2.id.payment_text);
        }
    }
}
