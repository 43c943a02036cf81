/*
 * Shows a pull-to-refresh list of hot live streams, with an optional ad banner and a short-video
 * row above them. A refresh sets pageNum to 1 and pullRefreshing, then loadHotData starts an ad
 * request and an init request side by side. Their callbacks clear adLoading and initLoading and
 * call updateContent, which rebuilds the list only when neither flag is set. Load-more instead
 * fetches one page of lives and appends it. The loadingHot flag blocks overlapping loads,
 * visibility changes reload or clear the list, and EventBus registration follows onStart and
 * onStop.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.DLHomeHotAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.HomeADResult;
import com.quaronia.tutulive.dlnet.entity.HomeVideoResult;
import com.quaronia.tutulive.dlnet.entity.InitHotResult;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.HomeTypeProvider;
import com.quaronia.tutulive.event.NavigationEvent;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AdActionRouter;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeHotFragment extends BaseFragment implements ListView.OnItemClickListener,
        DLLoadingView.RetryListener {
    @BindView(R.id.hot_refresh)
    GeneralRefreshLayout mRefreshLayout;
    @BindView(R.id.hot_list_view)
    ListView mListView;
    @BindView(R.id.hot_loading_error)
    DLLoadingView mErrorLoading;
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;
    @BindString(R.string.failed_get_data)
    String FAILED_GET_DATA;

    /**
     * True while a hot-list load is running; loadHotData returns at once while it is set, and
     * prepareRefresh or the page callback clears it.
     */
    private boolean loadingHot;
    /**
     * Page requested by fetchHotLives: reset to 1 on refresh, set to 2 when the init result
     * carries lives, and set to the server's page number plus one after each page.
     */
    private int pageNum = 1;
    /**
     * Chooses the branch in loadHotData: true fetches init data plus ads, false fetches one page
     * of lives.
     */
    private boolean pullRefreshing;
    private DLHomeHotAdapter adapter;
    /**
     * Passed to openLiveRoom as the surrounding list; only the init result's lives are stored
     * here, not pages added later.
     */
    private List<LiveResult> liveResults;

    /**
     * Set together with initLoading before the two refresh requests; updateContent does nothing
     * while either is true.
     */
    private boolean adLoading;
    private boolean initLoading;
    private HomeADResult adResult;
    private InitHotResult initResult;

    // request callbacks
    private NetSubscriber<InitHotResult> initCallback;
    private NetSubscriber<DataList<LiveResult>> listCallback;
    private NetSubscriber<List<ADResult>> adCallback;

    /**
     * onRefresh restarts from page 1 with init and ads; onLoadMore clears pullRefreshing so that
     * loadHotData requests the page in pageNum.
     */
    private GeneralRefreshLayout.RefreshListener refreshCallback = new GeneralRefreshLayout.RefreshListener()
    {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            reloadData();
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            pullRefreshing = false;
            loadHotData();
        }
    };

    private void reloadData() {
        pageNum = 1;
        pullRefreshing = true;
        loadHotData();
    }

    /**
     * Merges the results in a fixed order: ad, then the short-video row, then the lives. Example:
     * ads, two short videos and ten lives give twelve rows (one ad, one video row, ten lives), and
     * pageNum becomes 2, so the next load-more asks for page 2.
     */
    private void updateContent() {
        if (adLoading || initLoading) {
            return;
        }
        if (!prepareRefresh()) {
            return;
        }
        // With neither result, the current rows are kept; the no-network state shows only when the
        // list is empty.
        if (adResult == null && initResult == null) {
            if (adapter.getCount() == 0) {
                mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
            }
            return;
        }
        List<HomeTypeProvider> list = new ArrayList<>();
        if (adResult != null) {
            adResult.setLoaded(false);
            list.add(adResult);
        }
        if (initResult != null) {
            List<ShortVideoResult> shortVideoResults = initResult.getShotvideos();
            if (ListUtils.sizeOf(shortVideoResults) > 0) {
                HomeVideoResult homeVideoResult = new HomeVideoResult();
                homeVideoResult.setContent(shortVideoResults);
                homeVideoResult.setLoaded(false);
                list.add(homeVideoResult);
            }
            liveResults = initResult.getLives();
            if (ListUtils.sizeOf(liveResults) > 0) {
                list.addAll(liveResults);
                pageNum = 2;
            }
        }
        // An empty merge keeps the existing rows; the no-data state shows only when the adapter is
        // also empty.
        if (list.size() == 0 && adapter.getCount() == 0) {
            mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
        } else if (list.size() > 0){
            adapter.setItems(list);
        }
    }

    /**
     * Clears loadingHot, the loading view and the spinner, then reports whether the fragment is
     * still attached, so callers stop before touching the adapter. While hasResumed is set it
     * returns false at once and changes nothing.
     */
    private boolean prepareRefresh() {
        if(hasResumed){
            return false;
        }
        loadingHot = false;
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
        return isAdded();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound in onCreateView, so the adapter and listeners can be attached here.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_hot, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner and empties the adapter before the list view lets go of it.
        pauseAdapter();
        mErrorLoading.removeAllViews();
        mListView.setOnItemClickListener(null);
        mListView.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner runs only while the fragment is resumed; onResume starts it again.
        adapter.stopBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty adapter, for example one emptied by pauseAdapter, triggers a full reload.
        if (isAdded() && adapter.getCount() == 0) {
            onRetry();
        }
        adapter.startBanner();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Must stay paired with the unregister in onStop(); EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView; without a view, the bound fields do
        // not exist yet.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            EventBus.getDefault().post(new NavigationEvent("hot_page_show"));
            onRetry();
        } else {
            EventBus.getDefault().post(new NavigationEvent("hot_page_hide"));
            // Hiding clears every row, so showing the page again reloads it through onRetry.
            pauseAdapter();
        }
    }

    /**
     * The null check covers calls made before initViews has created the adapter.
     */
    private void pauseAdapter(){
        if(adapter != null){
            adapter.stopBanner();
            adapter.clearItems();
        }
    }

    private void initViews() {
        liveResults = new ArrayList<>();
        mRefreshLayout.setRefreshCallback(refreshCallback);
        mListView.setOnItemClickListener(this);
        adapter = new DLHomeHotAdapter(null ,getContext());
        mListView.setAdapter(adapter);
        mErrorLoading.setRetryListener(this);
    }

    @Override
    public void onRetry() {
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        reloadData();
    }

    /**
     * On refresh it sets both loading flags, starts ads through loadAdData and init data through
     * initHot. When paging, it requests pageNum through fetchHotLives. Each callback is created
     * once and reused for later requests.
     */
    private void loadHotData(){
        if (loadingHot) {
            return;
        }
        loadingHot = true;
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a logged-in user, no request is made.
        if (userInfo == null) {
            return;
        }
        if (pullRefreshing) {
            initLoading = true;
            adLoading = true;
            if (initCallback == null) {
                initCallback = new NetSubscriber<InitHotResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
                    @Override
                    public void handleResult(InitHotResult result) {
                        initResult = result;
                        initLoading = false;
                        updateContent();
                    }

                    @Override
                    public void handleError(DLNetException e, ResultCallback callback) {
                        // A toast appears only when checkCode does not accept the error code. The
                        // flag is cleared either way, so updateContent can still show the ads.
                        if(!callback.checkCode(e.getErrorCode())){
                            ToastUtil.show(R.string.def_no_net, true);
                        }
                        initLoading = false;
                        updateContent();
                    }
                };
            }
            loadAdData();
            OtherApiClient.getInstance().initHot(userInfo.getAccessToken(), initCallback);
        } else {
           if(listCallback == null){
               listCallback = new MainThreadCallback<DataList<LiveResult>>() {
                   @Override
                   public void handleResult(DataList<LiveResult> liveResultDataList) {

                       if (hasResumed) {
                           return;
                       }
                       // no more pages: start over from the first page
                       if(ListUtils.sizeOf(liveResultDataList.getContent()) == 0){
                           // loadingHot must be cleared first, or the recursive loadHotData would
                           // return at its guard.
                           pageNum = 1;
                           loadingHot = false;
                           loadHotData();
                           return;
                       }
                       loadingHot = false;
                       mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
                       mRefreshLayout.setRefreshing(false);
                       if(!isAdded()){
                           return;
                       }
                       // Rows are appended, and pageNum follows the server's page number: a reply
                       // for page 3 makes the next load-more ask for page 4.
                       adapter.addItems(new ArrayList<>(liveResultDataList.getContent()));
                       pageNum = liveResultDataList.getPageNum() + 1;
                   }

                   @Override
                   public void handleError(DLNetException e, ResultCallback callback) {
                       // prepareRefresh stops the spinner and clears loadingHot, so a later
                       // load-more can try again.
                       if(!prepareRefresh()){
                           return;
                       }
                       if(!callback.checkCode(e.getErrorCode())){
                           ToastUtil.show(FAILED_GET_DATA, true);
                       }
                   }
               };
           }
           LiveApi.getInstance().fetchHotLives(userInfo.getAccessToken(), pageNum, listCallback);
        }
    }
    
    private void loadAdData(){
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        String accessToken = userInfo.getAccessToken();
        if(adCallback == null){
            adCallback = new MainThreadCallback<List<ADResult>>() {
                @Override
                public void handleResult(List<ADResult> adResults) {
                    if (adResults == null) {
                        return;
                    }
                    List<ADResult> ads = filterAds(adResults);
                    if (ads.size() > 0) {
                        adResult = new HomeADResult();
                        // For three ads A, B and C, the list becomes C, A, B, C, A; a single ad is
                        // not copied.
                        if (ads.size() > 1) {
                            // copy the last item to the front and the first item to the end
                            ads.add(0, ads.get(ads.size() - 1));
                            ads.add(ads.get(1));
                        }
                        adResult.setContent(ads);
                    } else {
                        // With no usable ads, any earlier banner is dropped from the next merge.
                        adResult = null;
                    }
                    adLoading = false;
                    updateContent();
                }

                @Override
                public void handleError(DLNetException e, ResultCallback callback) {
                    adLoading = false;
                    updateContent();
                }
            };
        }
        LiveApi.getInstance().fetchAds(accessToken, adCallback);
    }

    /**
     * Keeps ads that are not forbidden, whose action AdActionRouter supports, and whose image
     * starts with http. When the banner preference equals 1, only ads with sensitive equal to 0
     * pass. Order is kept, and empty input gives an empty list.
     */
    private List<ADResult> filterAds(List<ADResult> ads){
        List<ADResult> adResults = new ArrayList<>();
        if (ads.size() > 0) {
            boolean bannerHidden = DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_VER_CONFIG_BANNER) == 1;
            for (ADResult ad : ads) {
                if (ad.getIs_forbid() == 1) {
                    continue;
                }
                AdActionRouter router = AdActionRouter.getInstance();
                if (!router.isSupportedAction(ad.getAction())) {
                    continue;
                }
                if (!ad.getImg().startsWith("http")) {
                    continue;
                }
                if (bannerHidden) {
                    if (ad.getSensitive() == 0) {
                        adResults.add(ad);
                    }
                } else {
                    adResults.add(ad);
                }
            }
        }
        return adResults;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            LiveResult liveResult = (LiveResult)parent.getAdapter().getItem(position);
            if(liveResult == null){
                return;
            }
            ViewUtils.openLiveRoom(getContext(),liveResult,liveResults,"hot");
        } catch (Exception e) {
            Logger.error("HomeHotFragment", e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavMessageHandler(RefreshEvent event) {
        final String name = event.getName();
        char c = 65535;
        switch (name.hashCode()) {
            case -1386974999:
                if (name.equals("refresh_hot")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                // Ignored while detached or while a load is running, so a refresh event cannot
                // start overlapping requests.
                if (!isAdded() || loadingHot) {
                    return;
                }
                // Cancels any touch in progress and scrolls to the top before showing the spinner
                // and reloading.
                ViewUtils.cancelTouch(mListView);
                mListView.setSelection(0);
                mRefreshLayout.setRefreshing(true);
                reloadData();
                break;
        }
    }


}
