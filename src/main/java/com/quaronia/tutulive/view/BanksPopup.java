/*
 * Shows a list of banks in a full-width popup, passes the tapped bank to a listener and then
 * closes. The constructor inflates the content, binds mListView with ButterKnife, fills it through
 * a BankAdapter and sets the size and touch behavior. Each row shows the bank's name through an
 * ItemHolder.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseListAdapter;
import com.quaronia.tutulive.entity.Bank;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class BanksPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    @BindView(R.id.send_num_list)
    ListView mListView;

    private BankAdapter adapter;
    private OnBankSelectedListener listener;

    public BanksPopup(Context context, List<Bank> banks, OnBankSelectedListener listener) {
        View view = LayoutInflater.from(context).inflate((R.layout.view_gift_send_num_layout), null);
        setContentView(view);
        // Binding has to come before setAdapter, because mListView stays null until ButterKnife
        // assigns it.
        ButterKnife.bind(this, view);
        adapter = new BankAdapter(banks, context);
        mListView.setAdapter(adapter);
        this.listener = listener;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.update();
        mListView.setOnItemClickListener(this);
        // Together with the background set next, this lets a touch outside the window dismiss the
        // popup.
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Fetches the bank at the tapped position from the list's adapter, passes it to the listener
     * and then dismisses. The listener given to the constructor must not be null.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankAdapter adapter = (BankAdapter) mListView.getAdapter();
        Bank bank = adapter.getItem(position);
        listener.onBankSelected(bank);
        dismiss();
    }

    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }

    private class BankAdapter extends BaseListAdapter<Bank> {

        BankAdapter(List<Bank> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Bank bank = items.get(position);
            ItemHolder holder;
            // A recycled row is reused only when it carries an ItemHolder tag; otherwise a new row
            // is inflated and tagged. For example, the first call gets null and inflates, and
            // later scrolls reuse the stored holder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_gift_send_num_item, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            TextViewUtil.setTextOrEmpty(holder.name, bank.getName());

            return convertView;
        }
    }

    static class ItemHolder {
        @BindView(R.id.continue_num)
        TextView name;

        ItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
