package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * One page of a paged list, as the data of a NetResult: the items in content, the number of the
 * page returned in pageNum (1 is the first page) and the size of the whole list in total. Callers
 * ask for pageNum + 1 next.
 */
public class DataList<T> {
    private List<T> content;
    private int pageNum;
    private long total;

    public List<T> getContent() {
        return content;
    }

    public int getPageNum() {
        return pageNum;
    }

    public long getTotal() {
        return total;
    }
}
