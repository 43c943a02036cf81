/*
 * Shows an event's detail page: a cover image, a row of hosts, a divider and a two-column grid of
 * playback videos, with pull-to-refresh and load-more paging. loadData is the single path for
 * fetching. Page 1 calls initLiveHouse and rebuilds the whole list, and later pages call
 * fetchLiveVideos and append; the shared requesting flag lets only one request run at a time.
 * Every callback first calls finishRequest, which resets the refresh and loading views and clears
 * that flag, or stops the callback once the activity is destroyed. EventAdapter picks each row's
 * type from getEventType, and tapping a playback fetches its live detail before opening
 * RecordVideoActivity.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api2.LiveApi;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.AnchorResult;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.InitLiveHouseResult;
import com.quaronia.tutulive.dlnet.entity.LiveResult;
import com.quaronia.tutulive.dlnet.entity.PlaybackResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.EventTypeProvider;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.EmptyTipView;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.RankingLayout;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.UserInfoToolBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EventDetailActivity extends BaseFragmentActivity
        implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, DLLoadingView.RetryListener
        , UserInfoToolBar.OnToolBarClickListener {


    /**
     * Toast text shown when a later page comes back with no videos.
     */
    @BindString(R.string.no_more_data)
    String NO_MORE_DATA;
    @BindView(R.id.event_toolbar)
    UserInfoToolBar mToolbar;
    @BindView(R.id.event_app_bar)
    AppBarLayout mAppBar;
    @BindView(R.id.event_cover)
    SimpleDraweeView mCover;
    @BindView(R.id.event_loading)
    DLLoadingView mErrorLoading;
    @BindView(R.id.event_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.event_refresh)
    GeneralRefreshLayout mRefreshLayout;

    /**
     * Set by loadData before a request starts and cleared only in finishRequest; while it is true,
     * further loadData calls return at once.
     */
    private boolean requesting;
    /**
     * Event id from the intent, sent with both list requests and handed to the hosts row when it
     * binds.
     */
    private String highlightSid;
    EventAdapter adapter;
    /**
     * Next page to fetch. 1 means the list is rebuilt through initLiveHouse, and a first load with
     * videos moves it to 2. Each later page sets it from the server's page number.
     */
    private int page = 1;

    /**
     * Pull-to-refresh resets to page 1 so the list is rebuilt, while load-more keeps the current
     * page and appends to it.
     */
    private GeneralRefreshLayout.RefreshListener refreshListener =
            new GeneralRefreshLayout.RefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    page = 1;
                    loadData();
                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    loadData();
                }
            };


    /**
     * Each extra is added only when non-null; initViews then reads null for a missing sid and sets
     * null as the toolbar name.
     */
    public static void start(Context context, String highlightSid, String name) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        if (highlightSid != null) {
            intent.putExtra("highlight_sid", highlightSid);
        }
        if (name != null) {
            intent.putExtra("user_name", name);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        highlightSid = intent.getStringExtra("highlight_sid");

        mToolbar.getUserName().setText(intent.getStringExtra("user_name"));
        mToolbar.setShowType(1);
        // The back button's background starts fully transparent.
        mToolbar.getUserBack().getBackground().setAlpha(0);

        mToolbar.setOnWidgetClickListener(this);
        mAppBar.addOnOffsetChangedListener(this);

        adapter = new EventAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Playback rows (type 3) take one of the two columns, so they sit two to a row. The hosts
        // row, divider and empty tip take the full span count of 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == 3 ? 1 : layoutManager.getSpanCount();
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        // 1 is RecyclerView's vertical orientation.
        layoutManager.setOrientation(1);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mErrorLoading.setRetryListener(this);
        mRefreshLayout.setRefreshCallback(refreshListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty adapter means nothing has loaded yet or the first load failed, so coming back
        // to the screen starts again from page 1 with the loading state shown.
        if (adapter.getItemCount() == 0) {
            onRetry();
        }
    }

    @Override
    public void onRetry() {
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        page = 1;
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Removing the adapter and the offset listener stops the app bar from calling
        // onOffsetChanged and lets the list drop its adapter before the activity goes away.
        mErrorLoading.removeAllViews();
        mRecyclerView.setAdapter(null);
        mAppBar.removeOnOffsetChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadData() {
        // destroyed comes from the base class. A call made while another request is running is
        // dropped, not queued.
        if (requesting || destroyed) {
            return;
        }
        requesting = true;
        // Without a logged-in user the method returns before any request is sent.
        UserInfo user = AccountManager.getInstance().getUserInfo();
        if (user == null) {
            return;
        }
        if (page == 1) {
            OtherApiClient.getInstance().initLiveHouse(user.getAccessToken(), highlightSid
                    , new MainThreadCallback<InitLiveHouseResult>() {
                        @Override
                        public void handleResult(InitLiveHouseResult liveHouseResult) {
                            // finishRequest returns false after destroy, so no view is touched on
                            // a destroyed activity.
                            if (!finishRequest()) return;
                            // Rebuilds the full list in a fixed order. Index 0 is the hosts row
                            // and index 1 a divider of type 1. From index 2 on comes either one
                            // empty placeholder or the first page of videos. The later-page branch
                            // relies on this layout when it inspects index 2.
                            List<EventTypeProvider> items = new ArrayList<>();
                            //封面
                            DLImageLoader.loadLiveCover(mCover, liveHouseResult.getDetail_avatar());
                            //精彩主播
                            HostsItem hostsItem = new HostsItem();
                            hostsItem.hosts = liveHouseResult.getHosts();
                            items.add(hostsItem);
                            items.add(new EventTypeProvider() {
                                @Override
                                public int getEventType() {
                                    return 1;
                                }
                            });
                            List<PlaybackResult> videos = liveHouseResult.getVideos();
                            //精彩回放
                            if (ListUtils.sizeOf(videos) == 0) {
                                adapter.addItem(new EmptyItem());
                                items.add(new EmptyItem());
                                mRefreshLayout.setEnableLoadMore(false);
                            } else {
                                items.addAll(videos);
                                // The first page came from initLiveHouse, so the next load-more
                                // asks fetchLiveVideos for page 2.
                                page = 2;
                                mRefreshLayout.setEnableLoadMore(true);
                            }
                            adapter.setItems(items);
                        }

                        @Override
                        public void handleError(DLNetException e, ResultCallback callback) {
                            if (!finishRequest()) return;
                            // The full-screen no-network state is used only when nothing is on
                            // screen yet. If items are already shown, the list stays and at most a
                            // toast appears.
                            if (adapter.getItemCount() == 0) {
                                mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                            }
                            // checkCode decides whether this error code is handled by the
                            // callback. Only when it returns false does the generic no-network
                            // toast show.
                            if (!callback.checkCode(e.getErrorCode())) {
                                ToastUtil.show(R.string.def_no_net, true);
                            }
                        }
                    });
        } else {
            VideoClient.getInstance().fetchLiveVideos(user.getAccessToken()
                    , highlightSid, page, new MainThreadCallback<DataList<PlaybackResult>>() {
                        @Override
                        public void handleResult(DataList<PlaybackResult> videos) {
                            if (!finishRequest()) return;
                            // An empty page ends paging. Load-more stays off until a page-1 load
                            // that returns videos turns it back on.
                            if (ListUtils.sizeOf(videos.getContent()) == 0) {
                                ToastUtil.show(NO_MORE_DATA, true);
                                mRefreshLayout.setEnableLoadMore(false);
                                return;
                            }
                            // Index 2 holds the empty placeholder when the first load had no
                            // videos. It is removed before the new videos are appended, so it does
                            // not sit above them.
                            if (adapter.getItem(2) instanceof EmptyItem) {
                                adapter.removeItem(adapter.getItem(2));
                            }
                            adapter.addItems(new ArrayList<EventTypeProvider>(videos.getContent()));
                            // The next page follows the server's page number rather than a local
                            // counter: pageNum 3 sets page to 4.
                            page = videos.getPageNum() + 1;
                        }

                        @Override
                        public void handleError(DLNetException e, ResultCallback callback) {
                            if (!finishRequest()) return;
                            if (adapter.getItemCount() == 0) {
                                mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
                            }
                            if (!callback.checkCode(e.getErrorCode())) {
                                ToastUtil.show(R.string.def_no_net, true);
                            }
                        }
                    });
        }
    }

    /**
     * Every callback in loadData calls this before doing anything else, so the flag and the
     * loading views are reset exactly once per response.
     */
    private boolean finishRequest() {
        if (destroyed) {
            return false;
        }
        mRefreshLayout.setRefreshing(false);
        mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        requesting = false;
        return true;
    }

    /**
     * Rows are keyed by getEventType: 0 hosts, 1 divider, 2 empty tip, 3 playback. HostsItem and
     * EmptyItem supply 0 and 2, and the anonymous divider item supplies 1. Type 3 is what
     * PlaybackResult items must report, since onBindViewHolder casts type 3 rows to
     * PlaybackResult.
     */
    class EventAdapter extends BaseRecyclerAdapter<EventTypeProvider> {


        /**
         * Read once when the adapter is built; if it is null, tapping a playback does nothing.
         */
        private final UserInfo user;

        EventAdapter(Context context) {
            super(context);
            user = AccountManager.getInstance().getUserInfo();
        }

        @Override
        public int getItemViewType(int position) {
            // An empty item list reports type 0 rather than indexing into it.
            if (ListUtils.sizeOf(items) == 0) {
                return 0;
            }
            return items.get(position).getEventType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view;
            // 8 dp in pixels, used as the empty tip's top margin.
            int dp8 = ScreenUtils.dp2px(parent.getContext(), 8);
            switch (viewType) {
                case 0:
                    // Hosts row built in code at the full width and the ranking_height dimension.
                    RankingLayout rankingLayout = new RankingLayout(parent.getContext());
                    rankingLayout.setTip(getString(R.string.anchor_channel));
                    rankingLayout.setIcon(R.drawable.icon_anchor_channel);
                    rankingLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getDimenPixelSize(
                            parent.getContext(), R.dimen.ranking_height)));
                    return new SimpleHolder(rankingLayout);
                case 1:
                    // Full-width strip 10 dp high in the dark primary color, separating the hosts
                    // row from the videos.
                    view = new View(parent.getContext());
                    view.setBackgroundResource(R.color.colorPrimaryDark);
                    view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(
                            parent.getContext(), 10)));
                    return new SimpleHolder(view);
                case 2:
                    EmptyTipView tipView = new EmptyTipView(parent.getContext());
                    tipView.getTip().setText(R.string.no_playback);
                    tipView.getIcon().setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = dp8;
                    tipView.setLayoutParams(lp);
                    return new SimpleHolder(tipView);
                case 3:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_playback_item, parent, false);
                    return new PlaybackHolder(view);
            }
            // Any view type outside 0 to 3 gets no holder.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EventTypeProvider item = items.get(position);
            int type = getItemViewType(position);
            // The divider and the empty tip need no binding, because their views are complete when
            // created.
            switch (type) {
                case 0:
                    HostsItem hostsItem = (HostsItem) item;
                    ((RankingLayout) ((SimpleHolder) holder).itemView)
                            .setAnchorData(hostsItem.hosts, highlightSid);
                    break;
                case 3:
                    final PlaybackResult playback = (PlaybackResult) item;
                    PlaybackHolder playbackHolder = (PlaybackHolder) holder;

                    DLImageLoader.loadRounded(playbackHolder.mCover, playback.getLivesnapshot()
                            , playbackHolder.margin);
                    playbackHolder.mName.setText(playback.getLoginname());

                    // The live id is stored on the row's tag and read back in openPlayback, so the
                    // click listener captures no item.
                    playbackHolder.itemView.setTag(playback.getLiveid());
                    playbackHolder.itemView.setOnClickListener(v -> openPlayback(v));

                    try {
                        // Parses create_at as a UTC timestamp in the form
                        // yyyy-MM-dd'T'HH:mm:ss.SSS'Z', then shows it as month-day hour:minute in
                        // the device's default time zone. A missing or malformed value throws, and
                        // the catch leaves the time empty.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Date date = df.parse(playback.getCreate_at());
                        df = new SimpleDateFormat("MM-dd HH:mm");
                        TextViewUtil.setTextOrEmpty(playbackHolder.mTime, df.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TextViewUtil.setTextOrEmpty(playbackHolder.mTime, "");
                    }
                    break;

            }
        }

        /**
         * Fetches the live detail for the tapped row's id. If playback_url is empty it shows an
         * invalid-address toast; otherwise it starts RecordVideoActivity with liveid, avatar and
         * stream_path in a bundle. Network errors are only logged.
         */
        private void openPlayback(View v) {
            if (user == null) {
                return;
            }
            LiveApi.getInstance().fetchLiveDetail(user.getAccessToken(),
                    v.getTag().toString(), new NetSubscriber<LiveResult>() {
                        @Override
                        public void handleResult(LiveResult result) {
                            String stream_path = result.getPlayback_url();
                            if (TextUtils.isEmpty(stream_path)) {
                                ToastUtil.show(EventAdapter.this.context.getString(R.string.invalid_address), true);
                                return;
                            }
                            Bundle args = new Bundle();
                            args.putString("liveid", result.getLiveid());
                            args.putString("avatar", result.getHostavatar());
                            args.putString("stream_path", stream_path);
                            RecordVideoActivity.start(EventAdapter.this.context, args);
                        }

                        @Override
                        public void handleError(DLNetException e, ResultCallback callback) {
                            Logger.error("EventDetailActivity", e.getErrorMsg());
                        }
                    });
        }
    }

    static class PlaybackHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.playback_cover)
        SimpleDraweeView mCover;
        @BindView(R.id.playback_name)
        TextView mName;
        @BindView(R.id.playback_time)
        TextView mTime;

        /**
         * 8 dp in pixels, passed with the cover to DLImageLoader.loadRounded.
         */
        final int margin;

        PlaybackHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            margin = ScreenUtils.dp2px(itemView.getContext(), 8);
        }
    }

    static class SimpleHolder extends RecyclerView.ViewHolder {

        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onEditClick() {

    }

    @Override
    public void onLiveStatusClick() {

    }


    /**
     * Clamps negative input to 0 and treats anything over 255 as fully transparent for both the
     * toolbar and the name. The toolbar gets 255 minus alpha on a 0 to 255 scale, and the name
     * gets 1 minus alpha/255 on a 0 to 1 scale. For example, alpha 200 gives 55 and about 0.22.
     */
    private void setScrollAlpha(int alpha) {
        if (alpha <= 255) {
            if (alpha <= 0) {
                alpha = 0;
            }
            mToolbar.setAlpha(255 - alpha);
            mToolbar.getUserName().setAlpha(1 - (float) alpha / 255);
        } else {
            mToolbar.setAlpha(0);
            mToolbar.getUserName().setAlpha(0);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when the bar is expanded down to minus the total scroll range
        // when it is collapsed, so this sum is the distance left before collapse. With a range of
        // 300 and an offset of -100 it is 200. Fully collapsed it is 0, which makes the toolbar
        // opaque.
        int alpha = appBarLayout.getTotalScrollRange() + verticalOffset;
        setScrollAlpha(alpha);
    }

    /**
     * Header item of type 0. hosts is filled from the initLiveHouse result and handed to
     * RankingLayout on bind.
     */
    class HostsItem implements EventTypeProvider {

        List<AnchorResult> hosts;


        @Override
        public int getEventType() {
            return 0;
        }
    }

    /**
     * Placeholder of type 2 that stands in for the videos when the first load returns none.
     */
    class EmptyItem implements EventTypeProvider {

        @Override
        public int getEventType() {
            return 2;
        }
    }
}
