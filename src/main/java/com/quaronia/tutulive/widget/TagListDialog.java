/*
 * Lets the user pick a tag from the list that TagManager keeps, with paging on scroll. When
 * setupContent runs, the adapter gets a copy of TagManager's current tags. Scrolling down to the
 * last row calls loadMoreTags, which asks TagManager for more. When a non-empty page comes back
 * while the sheet is still showing, the adapter copies TagManager's whole list again. Each bound
 * row captures its tag, and a tap goes through selectTag, which dismisses the sheet before it
 * calls the listener.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TagManager;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing the hot tags that TagManager holds, for tagging a video. Scrolling to the
 * end loads the next page of tags. Tapping a tag reports it to the listener and closes the sheet.
 */
public class TagListDialog extends BaseBottomSheetDialog {
    /**
     * If no listener is set, a tap only closes the sheet.
     */
    private OnTagSelectListener listener;
    private TagAdapter adapter;

    private TagListDialog(Context context) {
        super(context);
    }

    /**
     * The only way to make one.
     */
    public static TagListDialog create(Context context, OnTagSelectListener listener) {
        TagListDialog dialog = new TagListDialog(context);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.dialog_tag_list);
        RecyclerView tagList = (RecyclerView) findViewById(R.id.tag_list);
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        tagList.setLayoutManager(manager);
        // The adapter starts from a copy of whatever TagManager holds at this point, which may be
        // empty.
        adapter = new TagAdapter(TagManager.getInstance().getTags());
        tagList.setAdapter(adapter);
        tagList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Triggers only on a downward scroll that shows the last row: with 20 tags, a last
            // visible position of 19 reaches 20 - 1 and loads more.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // TagManager ignores calls while a page is on its way, so repeated scroll events
                // load one page at a time.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadMoreTags();
                }
            }
        });
    }

    private void loadMoreTags() {
        TagManager.getInstance().loadTags(false, new TagManager.TagListener() {
            @Override
            public void onLoaded(List<LiveTagResult> tags) {
                // A page that arrives after dismissal, or an empty one, leaves the adapter alone;
                // otherwise TagManager's full list replaces the rows instead of only the new page
                // being appended.
                if (isShowing() && ListUtils.sizeOf(tags) > 0) {
                    adapter.setTags(TagManager.getInstance().getTags());
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void selectTag(LiveTagResult tag) {
        // The sheet is dismissed before the listener runs, so the listener sees it already closed.
        dismiss();
        if (listener != null) {
            listener.onTagSelected(tag);
        }
    }

    public interface OnTagSelectListener {
        void onTagSelected(LiveTagResult tag);
    }

    private class TagAdapter extends RecyclerView.Adapter<TagHolder> {
        private List<LiveTagResult> tags = new ArrayList<>();

        TagAdapter(List<LiveTagResult> tags) {
            setTags(tags);
        }

        /**
         * Copies the list, since TagManager keeps adding pages to its own.
         */
        void setTags(List<LiveTagResult> tags) {
            // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
            this.tags = tags == null ? new ArrayList<LiveTagResult>() : new ArrayList<>(tags);
            notifyDataSetChanged();
        }

        @Override
        public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_tag_item, parent, false);
            return new TagHolder(view);
        }

        @Override
        public void onBindViewHolder(TagHolder holder, int position) {
            // The tag is captured at bind time, so a tap reports the tag shown in that row even if
            // the list is replaced later.
            final LiveTagResult tag = tags.get(position);
            TextViewUtil.setTextOrEmpty(holder.mTagName, tag.getContent());
            holder.itemView.setOnClickListener(v -> selectTag(tag));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView mTagName;

        TagHolder(View itemView) {
            super(itemView);
            // The holder looks up the name view once, so binding does not search the row again.
            mTagName = (TextView) itemView.findViewById(R.id.tag_name);
        }
    }
}
