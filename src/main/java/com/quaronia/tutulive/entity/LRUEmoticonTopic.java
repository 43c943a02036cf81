/*
 * Emoticon topic whose item list holds at least PAGE_SIZE entries after construction and after
 * every setRealEmoticonItems call, with empty Download objects filling the unused slots. Its id is
 * the fixed LRU string, and its icon URL is built from a drawable resource.
 */
package com.quaronia.tutulive.entity;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.Download;
import com.quaronia.tutulive.dldb.entity.EmoticonTopic;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近最少使用 分类
 */
public class LRUEmoticonTopic extends EmoticonTopic {
    public static final String LRU = "lru"; // 常用
    public static final int PAGE_SIZE = 8;
    private final int ICON = R.drawable.icon_emoticon_lru;
    private List<Download> mItems;
    public LRUEmoticonTopic() {
        // Eight blank placeholders are added up front, so getEmoticons returns a full page even
        // before any real items are set.
        mItems = new ArrayList<>(PAGE_SIZE);
        for (int i=0; i<PAGE_SIZE; i++)
            mItems.add(new Download());
    }
    @Override
    public String getUrl() {
        return TextViewUtil.buildResUri(ICON);
    }

    @Override
    public List<Download> getEmoticons() {
        return mItems;
    }

    // pads the list with empty items up to a full page
    public void setRealEmoticonItems(List<Download> emoticons) {
        mItems.clear();
        // Items are copied into the existing list, so the list object handed out by getEmoticons
        // stays the same one; a list longer than PAGE_SIZE is kept whole, not trimmed.
        mItems.addAll(emoticons);
        if (emoticons.size() < PAGE_SIZE) {
            // With 3 real items, indices 3 to 7 receive blanks, giving 8 entries in all.
            for(int i=emoticons.size(); i<PAGE_SIZE; i++)
                mItems.add(i, new Download());
        }
    }

    @Override
    public String getId() {
        return LRU;
    }
}
