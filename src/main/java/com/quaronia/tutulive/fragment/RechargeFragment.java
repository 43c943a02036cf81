/*
 * Shows the recharge screen: a list of payment methods loaded from the server, with a
 * wallet-balance header and a caption row above it. A tap on a method becomes a change_fragment
 * FragmentEvent on the default EventBus, carrying the name of the next fragment to show.
 * onActivityCreated builds the list, shows the loading dialog and starts the request; the network
 * callback filters the result and sets the adapter. VerifyOrderService is started with
 * pause_verify once the activity exists and with resume_verify in onDestroy. setBalance lets
 * outside code refresh the header figure.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.PayMethodAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.PayMethodResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.WebPayInEntity;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.service.VerifyOrderService;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RechargeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.pay_method_list)
    ListView mPayMethodList;
    /**
     * Not bound by ButterKnife; setupPayList assigns it from the inflated header, so it is null
     * until onActivityCreated has run.
     */
    TextView walletTopNum;

    LoadingDialog2 loader;
    private Unbinder unbinder;
    /**
     * Last value written to the header; it starts at 0, so setBalance(0) before any other call
     * leaves the header text untouched.
     */
    private long walletBalance;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPayList();
        VerifyOrderService.start(getActivity(), "pause_verify");
    }

    private void setupPayList() {
        loader = new LoadingDialog2(getContext());
        mPayMethodList.setOnItemClickListener(this);
        loader.show();
        loadPayMethods();
        // Both header views are added here, so ListView wraps whatever adapter is set later and
        // positions 0 and 1 are these headers; the first payment method appears at position 2.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_top_recharge,null);
        walletTopNum = (TextView) contentView.findViewById(R.id.wallet_top_num);
        mPayMethodList.addHeaderView(contentView);
        TextView textView = new TextView(getContext());
        textView.setTextSize(12f);
        TextViewUtil.setTextColorRes(textView,R.color.color_ffffff);
        textView.setText(R.string.recharge_by);
        mPayMethodList.addHeaderView(textView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info("RechargeFragment","onCreateView");
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        // Kept so onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.info("RechargeFragment","onDestroyView");
        super.onDestroyView();
        // The adapter is detached while mPayMethodList is still bound, because unbind clears the
        // bound field.
        if (mPayMethodList != null) {
            mPayMethodList.setAdapter(null);
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VerifyOrderService.start(getActivity(), "resume_verify");
    }

    private void loadPayMethods() {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        // The manifest meta-data flag IS_CHINA becomes 1 or 0 for the provider request; absent
        // meta-data counts as false, giving 0.
        int isChina = 0;
        if(ViewUtils.getMetaDataBoolean(getContext(),"IS_CHINA",false)){
            isChina = 1;
        }

        OtherApiClient.getInstance().getProviderList(userInfo.getAccessToken(), 1,isChina, new NetSubscriber<List<PayMethodResult>>(
                ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(List<PayMethodResult> result) {
                // A detached fragment or a result with no items ends the callback here, before the
                // adapter is touched.
                if (RechargeFragment.this.isDetached() || ListUtils.sizeOf(result) == 0) {
                    return;
                }
                loader.dismiss();
                List<PayMethodResult> filterList = new ArrayList<>();
                for (PayMethodResult item : result) {
                    if (TextUtils.isEmpty(item.getIcon_url()) || TextUtils.isEmpty(item.getName())) {
                        //过滤掉icon_url和name不存在的item
                        continue;
                    }
                    filterList.add(item);
                }
                // Only entries that passed the filter reach the adapter; if every entry is
                // dropped, the adapter gets an empty list.
                final PayMethodAdapter adapter = new PayMethodAdapter(filterList, RechargeFragment.this.getContext());
                mPayMethodList.setAdapter(adapter);
            }

            @Override
            public void handleError(DLNetException error, ResultCallback callback) {
                if (RechargeFragment.this.isDetached()) {
                    return;
                }
                loader.dismiss();
                // The error handler may supply no callback; when one is given, it receives the
                // error code to act on.
                if (callback != null) {
                    callback.checkCode(error.getErrorCode());
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getAdapter returns the header-wrapping adapter, and the headers were added without data,
        // so a tap on either header row yields null and stops here.
        PayMethodResult item = (PayMethodResult) parent.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        // The server's action string picks the flow: 0 opens GooglePayFragment, 1 a web page, 2
        // and 3 open MultiPayFragment with different pay_type values, and any other value does
        // nothing.
        switch (item.getAction()) {
            case "0":
                openGooglePay();
                break;
            case "1":
                openWebPay(item);
                break;
            case "2":
                openWeChatPay();
                break;
            case "3":
                openMultiPay();
                break;
            default:
                break;
        }
    }

    private void openMultiPay() {
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", "Alipay");
        bundle.putString("fragment_name", MultiPayFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    private void openWeChatPay() {
        // The install check comes first; if the app reported by getWxApi is missing, a toast shows
        // and no fragment change is posted.
        if (!DeeliveApplication.getInstance().getWxApi().isWXAppInstalled()) {
            ToastUtil.show(R.string.no_wechat, true);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("pay_type", "WeChat");
        bundle.putString("fragment_name", MultiPayFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    private void openWebPay(PayMethodResult result) {
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", WebViewFragment.class.getSimpleName());
        bundle.putString("web_title", result.getName());
        // The page receives the access token, this method's code and the device country, for
        // example US, as JSON wrapped in a callback('...') call passed along as web_js_function.
        WebPayInEntity inEntity = new WebPayInEntity(userInfo.getAccessToken(), result.getCode(), Locale.getDefault().getCountry());
        bundle.putString("web_js_function", String.format("callback('%s')", new Gson().toJson(inEntity)));
        bundle.putString("web_url", result.getRedirect_url());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    private void openGooglePay() {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", GooglePayFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    public void setBalance(long newBalance){
        // The text is rewritten only when the value changes; for example, 500 followed by 500
        // again updates the view once.
        if(walletBalance != newBalance){
            TextViewUtil.setTextOrEmpty(walletTopNum,String.valueOf(newBalance));
            walletBalance = newBalance;
        }
    }
}
