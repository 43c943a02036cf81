/*
 * Feeds a RecyclerView one row for each PhoneCountry, showing its name and its code with a '+'
 * prefix, and supplies sticky headers grouped by first letter. Header ids come from the first
 * character of each country's first letter, so neighbouring rows with the same letter share one
 * header. The header's text is taken from the row at that position. Row taps go to the
 * OnCountryClickListener given at construction.
 */
package com.quaronia.tutulive.dlwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaronia.tutulive.dlwidget.R;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    private List<PhoneCountry> countries;

    private OnCountryClickListener listener;

    public CountryListAdapter(List<PhoneCountry> countries, OnCountryClickListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item, parent,
            false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PhoneCountry country = countries.get(position);
        // Only an exact ItemViewHolder is bound and any other holder class is skipped, but the
        // country is fetched first, so position must still be in range.
        if (holder.getClass() != ItemViewHolder.class) return;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.nameView.setText(country.getCity());
        // For example, code 86 is shown as +86.
        itemViewHolder.codeView.setText("+" + country.getCode());
        // Every bind sets a new click listener that captures this row's country, so a recycled
        // holder reports the country it currently shows.
        itemViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountryClick(country);
            }
        });
    }

    @Override
    public long getHeaderId(int i) {
        // The char is widened to its numeric value, so 'A' gives 65. A null list, null country or
        // null letter gives 0, which puts all such rows under one header id.
        if (countries != null && countries.get(i) != null && countries.get(i)
            .getFirst_letter() != null) {
            return countries.get(i).getFirst_letter().charAt(0);
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return createHeaderViewHolder(viewGroup);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on the holder coming from onCreateHeaderViewHolder, which always builds
        // a HeaderViewHolder.
        bindHeaderViewHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.country_header,
            viewGroup, false);
        return new HeaderViewHolder(view);
    }

    public void bindHeaderViewHolder(BaseViewHolder baseViewHolder, int i) {
        if (baseViewHolder.getClass() != HeaderViewHolder.class) {
            return;
        }
        HeaderViewHolder holder = (HeaderViewHolder) baseViewHolder;
        // The header shows the full first-letter string of row i, not only the single character
        // used for its id.
        holder.titleView.setText(countries.get(i).getFirst_letter());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return countries == null ? 0 : countries.size();
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends BaseViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            // The root view of the header layout is itself the TextView, so no child lookup is
            // needed.
            titleView = (TextView) view;
        }
    }

    static class ItemViewHolder extends BaseViewHolder {
        View root;
        TextView nameView;
        TextView codeView;

        public ItemViewHolder(View view) {
            super(view);
            root = view;
            nameView = (TextView) view.findViewById(R.id.country_name);
            codeView = (TextView) view.findViewById(R.id.country_code);
        }
    }

    public interface OnCountryClickListener {
        void onCountryClick(PhoneCountry country);
    }
}
