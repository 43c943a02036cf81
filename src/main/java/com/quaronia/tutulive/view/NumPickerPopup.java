package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseListAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of counts that opens above a button. Tapping a count makes it the selected one and
 * reports it to the listener; the caller decides when the popup closes. The first count is
 * selected until another is picked.
 */
public class NumPickerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private final OnNumSelectListener listener;
    private final ListView mListView;
    private final NumAdapter adapter;
    /** Index into the counts, not a count. */
    private int selectedIndex;

    /**
     * nums may be null, for a picker whose counts come later through setNums.
     */
    public NumPickerPopup(Context context, OnNumSelectListener listener, List<Integer> nums) {
        this.listener = listener;
        // Same layouts as the bank list: send_num_list holds the counts, continue_num shows one.
        View view = LayoutInflater.from(context).inflate(R.layout.view_gift_send_num_layout, null);
        setContentView(view);
        mListView = (ListView) view.findViewById(R.id.send_num_list);
        adapter = new NumAdapter(nums, context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.room_gift_num_popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so the list's own background shows.
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Replaces the counts and selects the first one again.
     */
    public void setNums(List<Integer> nums) {
        selectedIndex = 0;
        adapter.setItems(nums == null ? new ArrayList<Integer>() : new ArrayList<>(nums));
    }

    /**
     * Selects the count at index; an index outside the list is ignored.
     */
    public void selectNum(int index) {
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected count, or 0 while there are no counts.
     */
    public int getSelectedNum() {
        Integer num = adapter.getItem(selectedIndex);
        return num == null ? 0 : num;
    }

    /**
     * Opens centred above anchor, its bottom on the anchor's top. Nothing opens without counts.
     */
    public void show(View anchor) {
        if (adapter.getCount() == 0) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - getWidth()) / 2;
        int y = location[1] - measureContentHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Opens above row, left edges lined up. Nothing opens without counts.
     */
    public void showAbove(View row) {
        if (adapter.getCount() == 0) {
            return;
        }
        int[] location = new int[2];
        row.getLocationOnScreen(location);
        showAtLocation(row, Gravity.NO_GRAVITY, location[0], location[1] - measureContentHeight());
    }

    private int measureContentHeight() {
        View content = getContentView();
        int maxHeight = ScreenUtils.getScreenHeight(content.getContext());
        content.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        return content.getMeasuredHeight();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Integer num = adapter.getItem(position);
        if (num == null) {
            return;
        }
        selectNum(position);
        if (listener != null) {
            listener.onNumSelected(num);
        }
    }

    public interface OnNumSelectListener {
        void onNumSelected(int num);
    }

    private class NumAdapter extends BaseListAdapter<Integer> {

        NumAdapter(List<Integer> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_gift_send_num_item, parent, false);
            }
            TextView numView = (TextView) convertView.findViewById(R.id.continue_num);
            numView.setText(String.valueOf(items.get(position)));
            // The selected count is drawn in its selected state.
            numView.setSelected(position == selectedIndex);
            return convertView;
        }
    }
}
