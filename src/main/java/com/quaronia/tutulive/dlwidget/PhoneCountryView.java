/*
 * Shows a scrollable list of countries and their calling codes, with sticky letter headers, beside
 * a letter index bar. Each constructor calls initViews, which inflates the layout, wires up the
 * list, adapter and letter bar, and records where each initial letter first appears. Touching the
 * letter bar shows the chosen letter in a tip view and jumps the list to that letter's first
 * country. A tap on a row is passed from the adapter on to the registered CountryChangedListener.
 */
package com.quaronia.tutulive.dlwidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaronia.tutulive.dlwidget.adapter.CountryListAdapter;
import com.quaronia.tutulive.dlwidget.entity.CountryData;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;
import com.quaronia.tutulive.dlwidget.util.LinearLayoutManagerWithSmoothScroller;
import com.quaronia.tutulive.dlwidget.view.CountryDivider;
import com.quaronia.tutulive.dlwidget.view.CountryLetterView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class PhoneCountryView extends FrameLayout implements CountryListAdapter.OnCountryClickListener, CountryLetterView.LetterChangeListener {

    private RecyclerView recyclerView;

    private CountryLetterView letterView;
    private TextView tipView;
    /**
     * Maps an initial letter to the index of its first country in CountryData's list; it is built
     * only once, so it matches the adapter only while that list keeps its order.
     */
    private ArrayMap<String, Integer> letterPositions;

    private CountryChangedListener countryChangedListener;

    public PhoneCountryView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PhoneCountryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PhoneCountryView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PhoneCountryView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
        int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Called by the adapter when a row is tapped; if no listener is set, the tap is dropped.
     */
    @Override
    public void onCountryClick(PhoneCountry country) {
        if (countryChangedListener != null) {
            countryChangedListener.onCountrySelected(country);
        }
    }

    public void setCountryChangedListener(CountryChangedListener countryChangedListener) {
        this.countryChangedListener = countryChangedListener;
    }

    public interface CountryChangedListener {
        void onCountrySelected(PhoneCountry country);
    }

    private void initViews() {
        // Inflating with attachToRoot set to true adds the layout as a child of this FrameLayout
        // and returns this view, so the lookups below search the new children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.phone_country_view, this
            , true);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.country_list);

        letterView = (CountryLetterView) contentView.findViewById(R.id.letter_view);
        letterView.setLetterChangeListener(this);

        // The 1 is the vertical orientation value, and false keeps the layout running from the
        // first item downwards instead of reversed.
        LinearLayoutManagerWithSmoothScroller layoutManagerWithSmoothScroller = new
            LinearLayoutManagerWithSmoothScroller(getContext(),
            1 /* vertical */, false);

        recyclerView.setLayoutManager(layoutManagerWithSmoothScroller);
        // The adapter gets the same list that the letter index is built from below, so each
        // position in letterPositions is also an adapter position.
        CountryListAdapter adapter = new CountryListAdapter(CountryData.instance().getCountries(),
            this);
        recyclerView.setAdapter(adapter);
        // The sticky header decoration asks the adapter for a header id for each row and draws one
        // header for each run of equal ids.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.addItemDecoration(new CountryDivider(getContext()));

        tipView = (TextView) contentView.findViewById(R.id.letter_tip);
        // 获取每个字母首次出现的位置
        letterPositions = new ArrayMap<>(26);
        // position counts every country, including repeats. For letters A, A, B the map becomes
        // A→0 and B→2, and the containsKey check keeps only the first index if a letter recurs.
        int position = 0;
        for (PhoneCountry country : CountryData.instance().getCountries()) {
            if (!letterPositions.containsKey(country.getFirst_letter())) {
                letterPositions.put(country.getFirst_letter(), position);
            }
            position++;
        }
    }

    @Override
    public void onLetterSelected(String letter, int index, float y) {
        tipView.setText(letter);
        if (letterPositions.containsKey(letter)) {
            // A letter with no country is not in the map, so the list stays where it is while the
            // tip still shows that letter.
            recyclerView.scrollToPosition(letterPositions.get(letter));
        }
    }

    @Override
    public void onTouchStateChanged(boolean down) {
        // The tip is visible only while the letter bar reports a touch in progress.
        if (down) {
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }
    }
}
