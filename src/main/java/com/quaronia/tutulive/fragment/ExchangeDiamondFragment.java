/*
 * Shows the user's coin balance and a list of coin-to-diamond offers, and sends an exchange
 * request when an offer is clicked. The balance comes from the fragment arguments and the offers
 * from the stored config. A click goes through onExchangeClick() to PayApiClient, whose reply
 * lands in exchangeCallback, which updates the stored user and the shown balance. One
 * LoadingDialog2, created in initViews(), is shown for each request and dismissed by the callback
 * or by onDestroyView(). Back presses and the title bar's back button both report the fragment's
 * back state to the hosting activity.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.ExchangeAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Playback;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.ExchangeResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

public class ExchangeDiamondFragment extends BackPressFragment implements View.OnTouchListener, ExchangeAdapter.ExchangeClickListener, TitleBar.OnBarClickListener {

    @BindView(R.id.exchange_title)
    TitleBar mTitleBar;
    @BindView(R.id.wallet_top_num)
    TextView mCoin;
    @BindView(R.id.exchange_list)
    ListView mExchangeList;

    @BindString(R.string.exchange_success)
    String EXCHANGE_SUCCESS;
    @BindString(R.string.exchange_failed)
    String EXCHANGE_FAILED;

    /**
     * Assigned in initViews(), so it is null until onActivityCreated() has run.
     */
    LoadingDialog2 loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container,false);
        ButterKnife.bind(this, view);
        // Because onTouch() returns true, the root view consumes every touch.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Hands itself to the host only when the host implements BackPressListener;
        // handleBackPress() checks the same interface.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }
        mTitleBar.setOnWidgetClickListener(this);
        Bundle bundle = getArguments();
        // The bundle from getArguments() must be non-null. The balance is read as a string under
        // "coin_balance".
        TextViewUtil.setTextOrEmpty(mCoin, bundle.getString("coin_balance"));
        // Offers come from the config held by DbManager; this fragment is passed as the adapter's
        // click listener, so a clicked offer reaches onExchangeClick().
        ExchangeAdapter adapter = new ExchangeAdapter(DbManager.getInstance().getConfigApi().getConversions(), getContext(), this);
        mExchangeList.setAdapter(adapter);

        // Created once per view setup; the exchange flow and onDestroyView() both dismiss it.
        loadingDialog = new LoadingDialog2(getContext());
    }

    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick() {
        handleBackPress();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume touches so they don't reach the views underneath
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog that initViews() created, so it does not stay on screen once the
        // view is gone.
        loadingDialog.dismiss();
    }

    @Override
    public void onExchangeClick(Playback data) {
        loadingDialog.show();
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The request sends the coin cost and diamonds. The reply goes to exchangeCallback, which
        // updates the stored user and the shown balance.
        PayApiClient.getInstance().exchange(userInfo.getAccessToken(), userInfo.getLoginId(), data.getPoint(), data.getGold(), exchangeCallback);
    }

    /**
     * Both branches dismiss the dialog first. On success the cached UserInfo gets the returned
     * diamond and coin counts, and the balance text shows the coins; for example, a reply with
     * getCoins() of 120 sets the text to "120".
     */
    private NetSubscriber<ExchangeResult> exchangeCallback = new NetSubscriber<ExchangeResult>() {
        @Override
        public void handleResult(ExchangeResult result) {
            loadingDialog.dismiss();
            ToastUtil.show(EXCHANGE_SUCCESS, false);
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            if (userInfo == null) {
                return;
            }
            // Only the in-memory user object is changed here; the shown balance is updated from
            // the same reply.
            userInfo.setDiamonds(result.getDiamonds());
            userInfo.setCoin(result.getCoins());
            TextViewUtil.setTextOrEmpty(mCoin, String.valueOf(result.getCoins()));
        }

        @Override
        public void handleError(DLNetException e, ResultCallback callback) {
            loadingDialog.dismiss();
            ToastUtil.show(EXCHANGE_FAILED, false);
        }
    };

    @Override
    public void onSubClick() {
        // A click on the title bar's secondary widget registers this fragment with TitleBarHelper.
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
