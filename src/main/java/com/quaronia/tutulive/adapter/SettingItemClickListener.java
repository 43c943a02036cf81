/*
 * Callback for a tap on a setting row, given the row's item and its position.
 */
package com.quaronia.tutulive.adapter;

import com.quaronia.tutulive.entity.SettingItem;

public interface SettingItemClickListener {
    void onSettingItemClick(SettingItem settingItem, int position);
}
