/*
 * Builds a horizontal picker of seven filter entries inside a caller-supplied RelativeLayout and
 * hands the listener a BaseGlFilter for the entry that is tapped. The constructor prepares the
 * filter list, inflates and binds the shared list layout, and installs an EditFeatureAdapter that
 * calls back into onFeatureClick. Selection is tracked both in selectedIndex and in the adapter
 * through setSelectedIndex, which callers can also use to restore a position.
 */
package com.quaronia.tutulive.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.EditFeatureAdapter;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.entity.FeatureItem;
import com.quaronia.tutulive.video.FilterFactory;
import com.quaronia.tutulive.video.filter.BaseGlFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滤镜
 */
public class VideoEditFilterView implements EditFeatureAdapter.OnFeatureClickListener {


    @BindView(R.id.filters_list)
    RecyclerView mRecyclerList;

    /**
     * Kept so each click can pass it to create for the chosen filter type.
     */
    private Context context;
    private OnFilterSelectedListener listener;
    private RelativeLayout container;
    private List<FeatureItem> filters;
    private EditFeatureAdapter adapter;
    /**
     * Position in filters of the current choice; it starts at 0, the NONE entry, but the adapter
     * is not told of it until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public VideoEditFilterView(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;

        // Runs before inflation because the list does not depend on the view; it only has to come
        // before the adapter is constructed.
        initFilters();
        View view = LayoutInflater.from(context).inflate(R.layout.video_edit_filters_view, container, true);
        ButterKnife.bind(this, view);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerList.setLayoutManager(manager);
        mRecyclerList.addItemDecoration(new BaseRecyclerAdapter.SpaceItemDecoration(0, ScreenUtils.dp2px(context, 9)));

        adapter = new EditFeatureAdapter(filters);
        adapter.setListener(this);

        mRecyclerList.setAdapter(adapter);
    }

    @Override
    public void onFeatureClick(int i) {
        // The cast holds because initFilters adds only FilterItem entries; for example i = 2
        // selects the Inkwell entry.
        FilterItem filterItem = (FilterItem) filters.get(i);
        if (listener != null) {
            // create is called with the stored context on every tap, so the listener receives the
            // result for this click; no filter is cached in this class.
            listener.onFilterSelected(filterItem.filterType.create(context));
        }
        setSelectedIndex(i);
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (mRecyclerList != null && container != null) {
            container.addView(mRecyclerList);
        }
    }

    public void hide() {
        if (mRecyclerList != null && container != null) {
            container.removeView(mRecyclerList);
        }
    }

    private void initFilters() {
        filters = new ArrayList<>();

        // Index 0 is the unfiltered NONE entry, matching the initial selectedIndex of 0.
        FilterItem none = new FilterItem();
        none.setItemResId(R.drawable.icon_filter_original);
        none.setFilterType(FilterFactory.NONE);
        filters.add(none);

        FilterItem amaro = new FilterItem();
        amaro.setItemResId(R.drawable.icon_filter_amaro);
        amaro.setFilterType(FilterFactory.Amaro);
        filters.add(amaro);

        FilterItem inkwell = new FilterItem();
        inkwell.setItemResId(R.drawable.icon_filter_inkwell);
        inkwell.setFilterType(FilterFactory.Inkwell);
        filters.add(inkwell);

        FilterItem earlybird = new FilterItem();
        earlybird.setItemResId(R.drawable.icon_filter_earlybird);
        earlybird.setFilterType(FilterFactory.EarlyBird);
        filters.add(earlybird);

        FilterItem hudson = new FilterItem();
        hudson.setItemResId(R.drawable.icon_filter_hudson);
        hudson.setFilterType(FilterFactory.Hudson);
        filters.add(hudson);

        FilterItem lomo = new FilterItem();
        lomo.setItemResId(R.drawable.icon_filter_lomo);
        lomo.setFilterType(FilterFactory.Lomo);
        filters.add(lomo);

        FilterItem toaster = new FilterItem();
        toaster.setItemResId(R.drawable.icon_filter_toaster);
        toaster.setFilterType(FilterFactory.Toaster);
        filters.add(toaster);
    }


    static class FilterItem extends FeatureItem {
        /**
         * Private, yet read directly by onFeatureClick, which Java permits for members of a nested
         * class.
         */
        private FilterFactory filterType;

        void setFilterType(FilterFactory type) {
            filterType = type;
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(BaseGlFilter filter);
    }

    /**
     * Expects a position in filters, 0 to 6; both the stored value and the adapter highlight
     * follow it.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        adapter.setSelectedPosition(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
