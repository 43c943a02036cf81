/*
 * Shows a list of Progress items as grid cells with a diamond count, a price text and a mask view
 * that is hidden for checked items and shown for unchecked ones. The checked state lives in a map
 * keyed by Progress, which the constructor fills with true for each item it is given. setChecked,
 * setAllChecked and isChecked read or change that map, and both setters call notifyDataSetChanged
 * so getView redraws the masks.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.Progress;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.HashMap;
import java.util.List;

public class BuyDiamondAdapter extends BaseListAdapter<Progress> {

    /**
     * Holds only the items passed to the constructor, so every item starts out checked. Lookups
     * rely on Progress equality and hash codes.
     */
    private HashMap<Progress, Boolean> checkedMap = new HashMap<>();

    public BuyDiamondAdapter(List<Progress> items, Context context) {
        super(items, context);
        for (Progress progress : items) {
            checkedMap.put(progress, true);
        }
    }

    /**
     * Returns the first item whose product id equals the given id, or null if none matches.
     */
    public Progress findItemById(String id) {
        for (Progress progress : items) {
            // Compares each item's product id to the argument, so the first match in list order
            // wins.
            if (progress.getProductId().equals(id)) {
                return progress;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Progress p = items.get(position);
        BuyDiamondHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (BuyDiamondHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_buy_diamond_item, parent, false);
            holder = new BuyDiamondHolder(convertView);
            convertView.setTag(holder);
        }
        // Splits the screen into 3 columns with 4 gaps and 4 rows with 5 gaps. For example, a
        // 1080-pixel width and a 30-pixel space give (1080 - 120) / 3 = 320 pixels per cell.
        int width = (ScreenUtils.getScreenWidth(context) - 4 * holder.GRIDE_SPACE) / 3;
        int height = (ScreenUtils.getScreenHeight(context) - 5 * holder.GRIDE_SPACE) / 4;
        convertView.getLayoutParams().width = width;
        convertView.getLayoutParams().height = height;
        // The mask gets the same size as the cell so that it covers the whole cell.
        holder.mMask.getLayoutParams().width = width;
        holder.mMask.getLayoutParams().height = height;

        // Items missing from the map count as unchecked, so their mask is shown.
        boolean isChecked = false;
        if (checkedMap.containsKey(p)) {
            isChecked = checkedMap.get(p);
        }
        if (isChecked) {
            holder.mMask.setVisibility(View.GONE);
        } else {
            holder.mMask.setVisibility(View.VISIBLE);
        }
        TextViewUtil.setTextOrEmpty(holder.mDiamond, String.valueOf(p.getDiamonds()));
        TextViewUtil.setTextOrEmpty(holder.mPrice, p.getPriceText());
        return convertView;
    }

    public void setChecked(Progress p, boolean check) {
        if (p == null) {
            return;
        }
        // Items that were not present at construction are ignored, so this method never adds new
        // keys to the map.
        if (!checkedMap.containsKey(p)) {
            return;
        }
        checkedMap.put(p, check);
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean check) {
        // Replacing the values of existing keys while iterating the key set is not a structural
        // change, so the loop does not throw ConcurrentModificationException.
        for (Progress p : checkedMap.keySet()) {
            checkedMap.put(p, check);
        }
        notifyDataSetChanged();
    }

    public boolean isChecked(Progress p) {
        if (p == null) {
            return false;
        }
        // Returns false for null or unknown items instead of unboxing a missing value.
        if (!checkedMap.containsKey(p)) {
            return false;
        }
        return checkedMap.get(p);
    }

    /**
     * view holder
     */
    static class BuyDiamondHolder {
        @BindView(R.id.exchange_diamond_num)
        TextView mDiamond;
        @BindView(R.id.exchange_price)
        TextView mPrice;
        @BindView(R.id.item_mask)
        View mMask;

        @BindDimen(R.dimen.diamond_price_item_space)
        int GRIDE_SPACE;

        public BuyDiamondHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
