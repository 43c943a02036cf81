/*
 * Shows gift ranking lists behind two radio tabs and keeps them in step with follow changes. The
 * "login_id" argument sets the mode: with it, the tabs are relabelled today and total and fetched
 * for that id. Without it, the layout's labels are matched against GET_GIFTS and SEND_GIFTS. Each
 * tab's list is cached in a field after its first successful fetch, and onCheckedChanged shows the
 * cache or fetches, with the loading view showing progress, errors and empty results.
 * FollowManager updates patch the adapter and the caches, and item taps post a RoomEvent for the
 * tapped user.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.RankingAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class RankingListFragment extends BackPressFragment implements View.OnTouchListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, DLLoadingView.RetryListener, TitleBar.OnBarClickListener, Observer {

	@BindView(R.id.ranking_tab_root) RadioGroup mTabRoot;

	@BindView(R.id.ranking_tab_one) RadioButton mTabOne;

	@BindView(R.id.ranking_tab_two) RadioButton mTabTwo;

	@BindView(R.id.ranking_list) ListView mFansList;

	@BindView(R.id.ranking_loading) DLLoadingView mErrorLoading;

	@BindView(R.id.fans_top_title) TitleBar mTitleBar;

	@BindString(R.string.def_no_data) String DATA_ERROR;

	@BindString(R.string.today_list) String TODAY_LIST;

	@BindString(R.string.total_list) String TOTAL_LIST;

	@BindString(R.string.get_gifts) String GET_GIFTS;

	@BindString(R.string.send_gifts) String SEND_GIFTS;

	@BindString(R.string.send_gifts_tip) String SEND_GIFT_TIP;

	@BindString(R.string.self_get_gifts_tip) String SELF_GET_GIFT_TIP;

	@BindString(R.string.encourage_send_gift) String ENCOURAGE_SEND;

	private RankingAdapter adapter;

	/**
	 * Null when no id was passed; loadTotalRanking then sets it to the signed-in user's id, and
	 * from that point applyFollowChange patches todayRankList rather than sentRankList.
	 */
	private String loginId;

	/**
	 * In these caches null means not fetched yet and an empty list means fetched with no rows;
	 * totalRankList may arrive prefilled from the "fans_rank" argument.
	 */
	private List<RevenueResult> totalRankList;

	private List<RevenueResult> sentRankList;

	private List<RevenueResult> todayRankList;


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
		view.setOnTouchListener(this);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupViews();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mFansList.setAdapter(null);
		mErrorLoading.removeAllViews();
		// Pairs with the registration in setupViews, so a destroyed view gets no follow updates.
		FollowManager.getInstance().unregisterObserver(this);
	}

	/**
	 * 初始化所有的view组件和内部字段
	 */
	private void setupViews() {
		mTitleBar.setOnWidgetClickListener(this);
		Bundle bundle = getArguments();
		loginId = bundle.getString("login_id");
		totalRankList = bundle.getParcelableArrayList("fans_rank");
		// onCheckedChanged picks a list by matching the checked button's text, so these labels
		// decide which fetch each tab triggers.
		if (loginId != null) {
			TextViewUtil.setTextOrEmpty(mTabOne, TODAY_LIST);
			TextViewUtil.setTextOrEmpty(mTabTwo, TOTAL_LIST);
		}
		mTabRoot.setOnCheckedChangeListener(this);
		adapter = new RankingAdapter(getContext());
		mFansList.setAdapter(adapter);
		mFansList.setOnItemClickListener(this);
		mErrorLoading.setRetryListener(this);
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onBackPress(this);
		}
		// Removed again in onDestroyView(). The default tab is checked only after onCheckedChanged is
		// attached, so that check triggers the first show or load.
		FollowManager.getInstance().registerObserver(this);
		((RadioButton) mTabRoot.getChildAt(getDefaultTabIndex())).setChecked(true);
	}

	/**
	 * "is_receive" set to true selects the first tab; false or absent selects the second.
	 */
	private int getDefaultTabIndex() {
		Bundle bundle = getArguments();
		boolean isRecv = bundle.getBoolean("is_receive", false);
		if (isRecv) {
			return 0;
		} else {
			return 1;
		}
	}

	private void showList(List<RevenueResult> rankList) {
		adapter.setItems(rankList);
	}

	/**
	 * 网络加载所有粉丝
	 */
	private void loadTotalRanking() {
		// LOADING is set before the user check, so with no signed-in user the method returns with
		// the loading state left in place and no request sent.
		mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null) return;
		if (loginId == null) {
			loginId = userInfo.getLoginId();
		}

		// Only this fetch passes an email error handler to the subscriber; the other two use its
		// default.
		UserClient.getInstance().fetchRevenues(userInfo.getAccessToken(), loginId, new NetSubscriber<List<RevenueResult>>(ErrorHandlerFactory.createEmailErrorHandler()) {
			@Override
			public void handleResult(List<RevenueResult> result) {
				if (!isValidResult(result)) return;
				totalRankList = result;
				showList(totalRankList);
			}

			@Override
			public void handleError(DLNetException error, ResultCallback callback) {
				// On failure the cache stays null, so onRetry or a later tab switch fetches again.
				mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
				if (callback != null) callback.checkCode(error.getErrorCode());
			}
		});
	}

	/**
	 * 网络加载自己
	 */
	private void loadSentRanking() {
		mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null) return;
		// No login id is passed here, so this list does not depend on loginId.
		OtherApiClient.getInstance().getConsume(userInfo.getAccessToken(), new NetSubscriber<List<RevenueResult>>() {
			@Override
			public void handleResult(List<RevenueResult> result) {
				if (!isValidResult(result)) return;
				sentRankList = result;
				showList(sentRankList);
			}

			@Override
			public void handleError(DLNetException error, ResultCallback callback) {
				mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
				if (callback != null) callback.checkCode(error.getErrorCode());
			}
		});
	}

	/**
	 * 网络加载今日粉丝
	 */
	private void loadTodayRanking() {
		mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
		UserInfo userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo == null) return;
		OtherApiClient.getInstance().getDailyRevenues(userInfo.getAccessToken(), loginId, new NetSubscriber<List<RevenueResult>>() {
			@Override
			public void handleResult(List<RevenueResult> result) {
				if (!isValidResult(result)) return;
				todayRankList = result;
				showList(todayRankList);
			}

			@Override
			public void handleError(DLNetException error, ResultCallback callback) {
				mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
				if (callback != null) callback.checkCode(error.getErrorCode());
			}
		});
	}

	/**
	 * Returns false and leaves the loading state untouched when the inherited hasResumed flag is
	 * set. Otherwise it marks loading complete and, for an empty list, shows NO_DATA; result must
	 * not be null.
	 */
	private boolean isValidResult(List<RevenueResult> result) {
		if (hasResumed) return false;
		mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
		if (result.size() == 0) {
			mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
			return false;
		}
		return true;
	}

	/**
	 * Returns false when the host is not a BackPressListener, leaving the press to the caller.
	 */
	@Override public boolean handleBackPress() {
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
			return true;
		}
		return false;
	}

	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置大于3时减一
		position = position > 3 ? position - 1 : position;
		RevenueResult result = (RevenueResult) parent.getAdapter().getItem(position);
		if (result == null) return;
		// The event carries the tapped entry's login id, and its handlers are outside this
		// fragment.
		EventBus.getDefault().post(new RoomEvent("room_show_user_detail", result.getLoginid()));
	}

	@Override public void onBackClick() {
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// The argument must be a FollowState. The adapter is updated first and the cached lists
		// after it, so a list shown again later keeps the new flag.
		FollowState state = (FollowState) arg;
		adapter.updateFollow(state);
		applyFollowChange(state);
	}

	public void applyFollowChange(FollowState state) {
		if (state == null) return;
		updateFollowInList(totalRankList, state);
		// totalRankList is always patched, and the second cache is chosen by whether loginId is
		// set.
		if (loginId == null) {
			updateFollowInList(sentRankList, state);
		} else {
			updateFollowInList(todayRankList, state);
		}
	}

	private void updateFollowInList(List<RevenueResult> list, FollowState state) {
		if (ListUtils.sizeOf(list) == 0) return;
		// Only the first entry for the user whose flag differs is changed; entries that already
		// match are passed over and the search goes on.
		for (RevenueResult result : list) {
			if (result.getLoginid().equals(state.getLoginid())) {
				if (result.getIsfollow() != state.getIsfollow()) {
					result.setIsfollow(state.getIsfollow());
					break;
				}
			}
		}
	}

	@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
		View view = getView();
		if (view == null) return;
		final String title = ((RadioButton) view.findViewById(checkedId)).getText().toString();
		if (TODAY_LIST.equals(title)) {
			mErrorLoading.setNoDataText(ENCOURAGE_SEND);
			// The type codes for showOrLoad are 1 for the sent list, 2 for today's list and 3 for
			// the total list; TOTAL_LIST and GET_GIFTS share totalRankList.
			showOrLoad(todayRankList, 2);
		} else if (TOTAL_LIST.equals(title)) {
			mErrorLoading.setNoDataText(ENCOURAGE_SEND);
			showOrLoad(totalRankList, 3);
		} else if (GET_GIFTS.equals(title)) {
			mErrorLoading.setNoDataText(SELF_GET_GIFT_TIP);
			showOrLoad(totalRankList, 3);
		} else if (SEND_GIFTS.equals(title)) {
			mErrorLoading.setNoDataText(SEND_GIFT_TIP);
			showOrLoad(sentRankList, 1);
		}
	}

	private void showOrLoad(List<RevenueResult> list, int type) {
		// COMPLETED is set first so a NO_DATA or NO_NET left by the previous tab is cleared; a
		// fetch then switches to LOADING.
		mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
		if (list == null) {
			switch (type) {
				case 1:
					loadSentRanking();
					break;
				case 2:
					loadTodayRanking();
					break;
				case 3:
					loadTotalRanking();
					break;
			}
		} else {
			// An empty cached list shows NO_DATA without fetching again.
			if (list.size() == 0) {
				mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
			} else {
				showList(list);
			}
		}
	}

	@Override
	public void onRetry() {
		// Retry replays the checked tab, and since its cache is still null after a failure, the
		// fetch runs again.
		onCheckedChanged(mTabRoot, mTabRoot.getCheckedRadioButtonId());
	}

	@Override public void onSubClick() {
		// onSubClick registers this fragment with TitleBarHelper as its title bar listener.
		TitleBarHelper.setOnTitleBarListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/**
		 * 使手势操作都不透到下层
		 */
		return true;
	}
}
