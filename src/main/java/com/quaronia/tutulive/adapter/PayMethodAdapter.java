/*
 * Lists payment methods as rows of icon and name. Each row view is inflated once and reused, with
 * its PayViewHolder kept in the tag. Every bind rewrites both widgets from the PayMethodResult at
 * that position.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.PayMethodResult;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class PayMethodAdapter extends BaseListAdapter<PayMethodResult> {

    public PayMethodAdapter(List<PayMethodResult> methodResults, Context context) {
        super(methodResults, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PayMethodResult payMethodResult = items.get(position);
        final PayViewHolder payViewHolder;
        // A null convertView means there is no row to reuse. The new one is inflated against
        // parent without attaching it, because the list adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_pay_method_item, parent, false);
            payViewHolder = new PayViewHolder(convertView);
            convertView.setTag(payViewHolder);
        } else {
            payViewHolder = (PayViewHolder) convertView.getTag();
        }

        TextViewUtil.setTextOrEmpty(payViewHolder.mTitle, payMethodResult.getName());
        // The cast decides which setImageWithOption overload the null option goes to. The icon is
        // loaded from the method's icon URL.
        DLImageLoader.setImageWithOption(payViewHolder.mIcon, payMethodResult.getIcon_url(), (DLImageLoader.ImageOption) null);
        return convertView;
    }

    static class PayViewHolder {



        @BindView(R.id.icon_pay_method)
        SimpleDraweeView mIcon;

        @BindView(R.id.title_pay_method)
        TextView mTitle;

        PayViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }
}
