/*
 * Full-screen page where the user picks a phone country from a PhoneCountryView. After the
 * activity is created, it wires the title bar and the country view to this fragment. If the host
 * activity implements BackPressListener, the fragment also hands itself to that activity. A
 * selection is broadcast on the default EventBus as a "navi_change_city" NavigationEvent carrying
 * the PhoneCountry. The page then closes through the same handleBackPress path that the title
 * bar's back button uses.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlwidget.PhoneCountryView;
import com.quaronia.tutulive.dlwidget.entity.PhoneCountry;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 *
 *         手机国家选择
 *
 */

public class PhoneCountryFragment extends BackPressFragment implements View.OnTouchListener, PhoneCountryView.CountryChangedListener, TitleBar.OnBarClickListener {

    @BindView(R.id.phone_country_title)
    TitleBar mTitle;
    @BindView(R.id.country_view)
    PhoneCountryView mCountryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_phone_country, container, false);
        // Binding must happen here, before onActivityCreated runs initListeners(), because that
        // method dereferences mTitle and mCountryView.
        ButterKnife.bind(this, root);
        root.setOnTouchListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    @Override
    public boolean handleBackPress() {
        // Returns true only when getActivity() implements BackPressListener; otherwise the back press is
        // left to other handlers.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    private void initListeners() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mCountryView.setCountryChangedListener(this);
        mTitle.setOnWidgetClickListener(this);
    }

    @Override
    public void onCountrySelected(PhoneCountry country) {
        // Posted before leaving the page. PhoneLoginFragment.handleNaviEvent matches the same name
        // and calls showCountry with the country's code and city.
        EventBus.getDefault().post(new NavigationEvent("navi_change_city", country));
        handleBackPress();
    }

    /**
     * Consuming every touch that reaches the root keeps it from being passed on to parent views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
