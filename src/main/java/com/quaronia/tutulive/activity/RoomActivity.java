/*
 * Abstract base screen for a live room, which subclasses finish through initContent, canExitRoom
 * and dispatchTouch, while they also set roomManager, userResult, shareDialog and media. The
 * EventBus subscription and network receiver are live only between onStart and onStop, and
 * screenshot observing and the screen wake lock only between onResume and onPause. Room, fragment,
 * chat and socket events arrive as named EventBus events and turn into socket sends, share
 * dialogs, report calls or pushed fragments. Pushed fragments go on the FragmentManager back
 * stack, and backPressFragments mirrors that stack only as fragments register through onBackPress.
 * The back key and onMessage then pop both together.
 */
package com.quaronia.tutulive.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.ReportClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.SocketIOResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.DanmuEntity;
import com.quaronia.tutulive.entity.IM;
import com.quaronia.tutulive.entity.ScreenRecordEntity;
import com.quaronia.tutulive.event.ChatEvent;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.fragment.BackPressFragment;
import com.quaronia.tutulive.fragment.CropCoverFragment;
import com.quaronia.tutulive.fragment.FansListFragment;
import com.quaronia.tutulive.fragment.LiveHouseFragment;
import com.quaronia.tutulive.fragment.LotteryDetailFragment;
import com.quaronia.tutulive.fragment.LotteryListFragment;
import com.quaronia.tutulive.fragment.RankingListFragment;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.fragment.WalletFragment;
import com.quaronia.tutulive.login.BaseLogin;
import com.quaronia.tutulive.media.BaseMedia;
import com.quaronia.tutulive.receiver.NetworkStateReceiver;
import com.quaronia.tutulive.record.ScreenShotMonitor;
import com.quaronia.tutulive.room.BaseRoomOverlay;
import com.quaronia.tutulive.room.RoomOrientation;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.FragmentFactory;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.PermissionManager;
import com.quaronia.tutulive.util.ShareUtil;
import com.quaronia.tutulive.util.SocketManager;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.viewmodel.RoomViewModel;
import com.quaronia.tutulive.widget.AudienceDialog;
import com.quaronia.tutulive.widget.RoomSlideLayout;
import com.quaronia.tutulive.widget.ScreenRecordDialog;
import com.quaronia.tutulive.widget.ShareDialog;
import com.quaronia.tutulive.widget.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * app直播间基类
 */

public abstract class RoomActivity extends BaseFragmentActivity implements View.OnTouchListener, BackPressListener,
        NetworkStateReceiver.NetworkStateListener, ScreenShotMonitor.ScreenshotListener {
	/**主体内容布局*/
	@BindView(R.id.root)
	RelativeLayout mRoot;
	/**直播界面frameLayout*/
	@BindView(R.id.room_container)
	protected FrameLayout mRoomContainer;
	@BindView(R.id.swip_root)
    RoomSlideLayout mSlideLayout;
	@BindView(R.id.view_root)
	protected RelativeLayout mRootView;
	
	@BindString(R.string.cancel)
	String CANCEL;
	@BindString(R.string.sure)
	String SURE;
	@BindString(R.string.permission_query)
	String PERMISSION_QUERY;
	/**房间key*/
    protected String roomKey;
	/**直播间用户数据*/
    protected UserResult userResult;
	/**socket连接信息*/
	protected SocketIOResult socketResult;
	/**为true时fragment全部出栈后不发送清空事件*/
    protected boolean keepFragments = false;

	/**是否在触摸*/
	protected boolean touching = false;
	/**按下时的X坐标*/
	protected float touchDownX;
	/**聊天socket*/
	protected SocketManager roomManager;
	/**直播id*/
	protected String liveId;
	/**Fragment list*/
	protected ArrayList<BackPressFragment> backPressFragments = new ArrayList<>();
	/**音视频模块*/
	protected BaseMedia media;
	/** 判断房间界面是否正在socket重连*/
	protected boolean isReconnecting = false;
	/**房间内监听器的容器*/
	protected List<BaseRoomOverlay> roomListeners = new ArrayList<>();
	/**监听网络广播*/
	protected NetworkStateReceiver networkReceiver;
	/**直播界面方向*/
	protected RoomOrientation orientation = RoomOrientation.PORTRAIT;
	/**分享弹窗*/
	protected ShareDialog shareDialog;
	/**直播间类型*/
	protected int roomType = -1;
	/**标记是否是主持人*/
	protected boolean isHost = false;
	/**是否根据liveid分享 true:liveid false:roomname*/
	protected boolean shareByLiveId = false;
	/**截屏监听*/
	private ScreenShotMonitor screenRecorder;
	/**
	 * Created lazily on the first screenshot cut, and the first capture passes true. Every later
	 * capture reuses this monitor and passes false.
	 */
	private ScreenShotMonitor cutScreenRecorder;
	/**
	 * Kept in a field so onActivityResult can store it in the ScreenRecordEntity after the capture
	 * permission is granted.
	 */
	private MediaProjectionManager projectionManager;
	/**用户弹窗*/
	protected AudienceDialog audienceDialog;
	/**rec弹窗*/
	private ScreenRecordDialog screenRecordDialog;
	/**封面图片*/
	protected SimpleDraweeView coverImage;
    /**数据VM*/
    RoomViewModel viewModel;
	/**屏幕唤醒锁*/
    private PowerManager.WakeLock wakeLock;
    /**房间名字*/
    protected String roomName;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	Logger.debug("RoomActivity", "onCreate");
        // Injection runs before super.onCreate and before any view binding, so injected members
        // are set before the rest of setup reads them.
        DeeliveApplication dApp = (DeeliveApplication) getApplication();
        dApp.getLifecycleComponent((Lifecycle) null).injectRoomActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room);

        // Binding must follow setContentView, because the bound views such as mRootView are looked
        // up in the inflated layout and are used right below.
        ButterKnife.bind(this);

		/**
		 * 设置有透明状态栏
		 */
		StatusBarHelper.setTranslucentStatusBar(this);
		// Touches on the root view reach onTouch, which offers ACTION_DOWN to the overlays, then
		// to media, then to the subclass.
		mRootView.setOnTouchListener(this);
        // Built here but not observing yet; onResume starts it and onPause stops it.
        screenRecorder = new ScreenShotMonitor(this, this, new HandlerThread("screenshot_thread"));

		networkReceiver = new NetworkStateReceiver();
		networkReceiver.setListener(this);
		DeeliveApplication.getInstance().setLiveComponentActivity((Activity) this);
		// An exact class comparison, not instanceof, so only RoomStreamingActivity itself waits
		// for camera, audio and storage permission before initContent. Any other subclass
		// initialises at once.
		if (this.getClass() == RoomStreamingActivity.class) {
			/**推流直播间权限控制*/
			PermissionManager.getInstance().requestCameraAudioStorage(this, new PermissionManager.PermissionCallback() {
				@Override
				public void onGranted() {
					initContent();
				}

				@Override
				public void onDenied() {
					// Without these permissions the streaming room cannot start, so the screen
					// closes.
					finish();
				}
			});
		} else {
			initContent();
		}
        viewModel.getHasUnread().observe(this, unread-> Logger.debug("RoomActivity", unread.toString()));
		viewModel.disconnect();
	}

	/**
	 * Builds the room content. It is called from onCreate, either directly or from the permission
	 * callback, and also from onRequestPermissionsResult when the permission check passes.
	 */
	protected abstract void initContent();

	/**
	 * 通知房间内所有监听器
	 * @param str
	 */
	protected void notifyRoomListeners(String str){
		// Pushes the same string to every registered overlay through setName. It does nothing when
		// no overlays are registered.
		for (BaseRoomOverlay roomListener:roomListeners){
			roomListener.setName(str);
		}
	}

	/**
	 * 是否可以退出房间
	 */
	protected abstract boolean canExitRoom();


	@Override
	protected void onDestroy() {
		// super.onDestroy runs first, and every cleanup below checks for null, so teardown
		// tolerates a room whose content was never initialised.
		super.onDestroy();
        DeeliveApplication.getInstance().clearLiveComponentState(this);

		//解除房间监听器
		if(roomListeners!=null){
			// Each overlay is detached before the list is cleared, so no later touch or back-key
			// loop reaches a detached overlay.
			for (BaseRoomOverlay roomListener:roomListeners){
				roomListener.detach();
			}
			roomListeners.clear();
		}

		if(screenRecorder!=null){
			screenRecorder.stopObserving();
		}

		// Closes the chat socket. A subclass that never created roomManager skips this.
		if(roomManager!=null)
			roomManager.close();
		// The dialog is dismissed and dropped only when it is showing; a dialog that is hidden
		// keeps its reference.
		if(shareDialog != null && shareDialog.isShowing()){
			shareDialog.dismiss();
			shareDialog = null;
		}
	}

	/**
	 * 刷新房间内容
	 */
	protected void refreshRoom(){
		// Overlays are released but stay in roomListeners, unlike onDestroy, so they keep
		// receiving touch and back-key checks after the refresh.
		if(roomListeners!=null) {
			for (BaseRoomOverlay roomListener : roomListeners) {
				roomListener.release();
			}
		}
		// The share dialog is dismissed but kept, so the share events can show it again.
		if(shareDialog != null && shareDialog.isShowing()){
			shareDialog.dismiss();
		}
		// Focus, layout and redraw are requested on the root so the refreshed overlays are
		// measured and drawn again.
		mRootView.requestFocus();
		mRootView.requestLayout();
		mRootView.postInvalidate();
	}
	@Override
	protected void onStart() {
		Logger.debug("RoomActivity", "onStart");
		super.onStart();
		// Because handleRoomEvent is a sticky subscriber, registering here also delivers the
		// latest sticky RoomEvent again. This happens on every start, which is why some branches
		// remove their sticky event.
		EventBus.getDefault().register(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onStop. Calling either one without the other throws,
		// so the two lifecycle methods must stay symmetric.
		registerReceiver(networkReceiver, intentFilter);
        if (media!=null)
            media.handleMessage(BaseMedia.MediaMsg.MSG_LIFE_START, null);
	}

	@Override
	protected void onPause() {
		Logger.debug("RoomActivity", "onPause");
		super.onPause();
		// WakeLock.release throws a RuntimeException when the lock is not held, so the call is
		// guarded and only logged.
		try {
			if (wakeLock != null) {
				wakeLock.release();
			}
		}catch(Exception ex){
			Logger.warn("RoomActivity", ex.getMessage());
		}

		// Screenshot observing stops while the room is not in the foreground and restarts in
		// onResume.
		if(screenRecorder!=null)
			screenRecorder.stopObserving();
		// Lets other subscribers react to the room leaving the foreground.
		EventBus.getDefault().post(new RoomEvent("room_life_pause", null));
	}

	@Override
	protected void onResume() {
		Logger.debug("RoomActivity", "onResume");
		super.onResume();
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A new lock is created on every resume. It is acquired without a timeout, so only the
			// release in onPause turns it off, and it keeps the screen bright while the room is
			// visible.
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Wakelock");
			if (wakeLock != null) {
				wakeLock.acquire();
			}

			// Inside the same try block, so if creating or acquiring the wake lock throws,
			// observing is not started for this resume.
			if(screenRecorder!=null)
				screenRecorder.startObserving();
		}catch(Exception ex){
			Logger.warn("RoomActivity", ex.getMessage());
		}
		EventBus.getDefault().post(new RoomEvent("room_life_resume", null));
	}

	@Override
	protected void onStop() {
		Logger.debug("RoomActivity", "onStop");
		super.onStop();
        // The media module gets the stop message before the EventBus and the receiver are
        // unregistered.
        if (media!=null)
            media.handleMessage(BaseMedia.MediaMsg.MSG_LIFE_STOP, null);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(networkReceiver);
	}

	/**
	 * Reuses a capture grant stored in the application when it is still valid and shows the record
	 * control bar at once. Otherwise it asks the system for screen-capture consent under request
	 * code 4000, and onActivityResult finishes the flow.
	 */
	@TargetApi(21)
	public void startScreenRecord() {
		ScreenRecordEntity entity = null;
		try {
			entity = ((DeeliveApplication) getApplication()).getScreenRecordEntity();
			if (entity != null && entity.isValid()) {
				EventBus.getDefault().post(new RoomEvent("room_show_rec_control_bar", null));
			} else {
				projectionManager = (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
				Intent intent = projectionManager.createScreenCaptureIntent();
				startActivityForResult(intent, 4000);
			}
		} catch (Exception e) {
			Logger.warn("RoomActivity", e.getMessage());
		}
	}

	/**
	 * The screenshot counterpart of startScreenRecord. It captures straight away with a valid
	 * stored grant; otherwise it requests consent under request code 4001, which onActivityResult
	 * handles the same way.
	 */
	@TargetApi(21)
	public void startScreenCutRecord() {
		ScreenRecordEntity entity = null;
		try {
			entity = ((DeeliveApplication) getApplication()).getScreenRecordEntity();
			if (entity != null && entity.isValid()) {
				if (cutScreenRecorder == null) {
					cutScreenRecorder = new ScreenShotMonitor(this, this);
					cutScreenRecorder.captureScreenshot(true);
				} else {
					cutScreenRecorder.captureScreenshot(false);
				}
			} else {
				projectionManager = (MediaProjectionManager) getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
				Intent intent = projectionManager.createScreenCaptureIntent();
				startActivityForResult(intent, 4001);
			}
		} catch (Exception e) {
			Logger.warn("RoomActivity", e.getMessage());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleBarrageEvent(ChatEvent event) {
		// Sticky and queued events can still arrive after destruction, so each main-thread handler
		// stops once destroyed is set.
		if (destroyed) {
			return;
		}
		if (event == null || event.getData() == null) {
			return;
		}
		// The payload must be a String, and any other type throws a ClassCastException. Empty text
		// and a missing logged-in user drop the event.
		String content = (String)event.getData();
		if (!TextUtils.isEmpty(content)) {
			UserInfo userInfo = AccountManager.getInstance().getUserInfo();
			if (userInfo == null)
				return;
			// A switch on a null String throws, so event names must be set. Names not listed here
			// are ignored.
			switch (event.getName()) {
			case "barrage_send":
				DanmuEntity chat = new DanmuEntity();
				chat.setAvatar(userInfo.getAvatar());
				chat.setLocal(true);
				chat.setMessage(content);
				chat.setLoginName(userInfo.getLoginName());
				chat.setLoginId(userInfo.getLoginId());
				// Only the text content reaches the socket, and sending requires roomManager to be
				// set.
				roomManager.sendBullet(content);
				break;
			case "local_im_send":
				roomManager.sendIm(content);
				break;
			case "local_emoticon_send":
				// Emoticons go through the generic socket send with the fixed type argument 1.
				roomManager.sendCommonIo(1, content);
				break;
			}
		}
	}

	/**
	 * 处理fragment堆栈事件
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleFragmentEvent(FragmentEvent event) {
		if (destroyed) {
			return;
		}
		if (event == null) {
			return;
		}
		String name = event.getName();
		switch (name) {
		case "change_fragment":
			/**判断堆栈数量*/
			if (backPressFragments.size() > 20) return;
			Bundle data = (Bundle) event.getData();
			if (data != null) {
				String fragmentName = data.getString("fragment_name");
				if (TextUtils.isEmpty(fragmentName))
					return;
				// The factory maps fragment_name and its arguments to a fragment. If it returns
				// null, nothing is shown.
				Fragment fragment = FragmentFactory.createFragment(fragmentName, data);
				if (fragment != null)
					showFragment(fragment);
			}
			break;
        case "show_letter_dialog":
            // The letter dialog opens as a separate activity with the event's Bundle, not as a
            // fragment.
            LetterDialogActivity.start(this, (Bundle) event.getData());
            break;
		}
	}

	/**
	 * 处理房间事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void handleRoomEvent(RoomEvent event) {
		if (event == null || destroyed) {
			return;
		}
		String name = event.getName();
		//请求观众列表分页
		if (name.equals("room_request_page_user")) {
			// The payload must be a non-null Integer page number, because unboxing null throws.
			int page = (Integer) event.getData();
			Logger.debug("RoomActivity", "user_red_packet_rank_item info page:" + page);
			roomManager.requestAudiencePage(page);
		}
		//展示用户详情
		else if (name.equals("room_show_user_detail")) {
			/**判断堆栈数量*/
			if (backPressFragments.size() > 20) return;
			Fragment fragment = new UserProfileFragment();
			Bundle bundle = new Bundle();
			bundle.putString("login_id", (String)event.getData());
            bundle.putBoolean("is_host", isHost);
			fragment.setArguments(bundle);
            showFragment(fragment);

		}

		//福袋列表
		else if (name.equals("room_show_lucky_drop"))
		{
			// The event Bundle goes straight to the fragment as its arguments.
			Bundle data = (Bundle) event.getData();
			Fragment fragment = new LotteryListFragment();
			fragment.setArguments(data);
			showFragment(fragment);
		}
		//福袋详情
		else if (name.equals("room_show_lucky_product"))
		{
			Bundle data = (Bundle)event.getData();
			Fragment fragment = new LotteryDetailFragment();
			fragment.setArguments(data);
			showFragment(fragment);
		}
        // 钱包充值
        else if (name.equals("room_show_charge_diamond")) {
            // No arguments are set here; showFragment creates the Bundle it needs for the
            // back-stack name.
            Fragment fragment = new WalletFragment();
            showFragment(fragment);
        }
		//展示贡献榜单
		else if (name.equals("room_show_user_contributor_rank")) {
			/**判断堆栈数量*/
			if (backPressFragments.size() > 20) return;
			Bundle data = (Bundle)event.getData();
			// The payload must be a non-null Bundle, because it is read without a check.
			String loginId = data.getString("login_id");
			// When the host opens the ranking for their own login id, the fragment is switched to
			// the received-gifts view. For example, the host "A" with login_id "A" gets is_receive
			// true and login_id removed; any other id passes through unchanged.
			if (!TextUtils.isEmpty(loginId) && isHost) {
			    // 主播收礼榜单
			    if (loginId.equals(AccountManager.getInstance().getUserInfo().getLoginId())) {
			        data.putBoolean("is_receive", true);
                    data.remove("login_id");
                }
            }
			Fragment fragment = new RankingListFragment();
			fragment.setArguments(data);
            showFragment(fragment);
		}
		// 展示粉丝榜
		else if (name.equals("room_show_fans_rank") || name.equals("room_show_following_rank")) {
			/**判断堆栈数量*/
			if (backPressFragments.size() > 20) return;
			// Both the fans and the following events open the same fragment; the Bundle tells them
			// apart.
			Fragment fragment = new FansListFragment();
			fragment.setArguments((Bundle) event.getData());
            showFragment(fragment);
		}
		// 截取封面
		else if (name.equals("room_show_crop_photo")) {
			// The sticky event is removed first so that the next onStart does not open the crop
			// screen again.
			EventBus.getDefault().removeStickyEvent(event);
			Fragment fragment = new CropCoverFragment();
			fragment.setArguments((Bundle) event.getData());
            showFragment(fragment);
		}
		//分享到第三方的结果通知,展示toast并上报
		else if (event.getName().equals("room_share_success")) {
			// Non-empty platform names show a toast and notify the room socket. Only TWITTER and
			// LINE remove the sticky event, so other platforms see it again on the next
			// registration.
			String platform = (String) event.getData();
			if (TextUtils.isEmpty(platform))
				return;
			if (platform.equals(BaseLogin.Platform.TWITTER.name()) || platform.equals(BaseLogin.Platform.LINE.name()))
				EventBus.getDefault().removeStickyEvent(event);
			ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform), true);
			roomManager.sendShare(platform);
			UserInfo userInfo = AccountManager.getInstance().getUserInfo();
			if (userInfo == null) {
				return;
			}
			// The network report is sent only for FACEBOOK, and only with an access token and a
			// login id. Other platforms get the toast and socket notice only.
			if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
				if (!TextUtils.isEmpty(userInfo.getLoginId()) && platform.equals(BaseLogin.Platform.FACEBOOK.name())) {
					Logger.debug("RoomActivity", String.format("%s share report", platform));
					// The type argument differs by share kind: 1 for a room link, 2 for a
					// recording and 3 for a screenshot.
					ReportClient.getInstance().reportLive(userInfo.getAccessToken(), userInfo.getLoginId(),
							1 , liveId, 0L, platform,
							new NetSubscriber<NetResult>(null) {
								@Override
								public void handleResult(NetResult result) {
									Logger.debug("RoomActivity", "share report success");
								}

								@Override
								public void handleError(DLNetException e, ResultCallback callback) {
									Logger.debug("RoomActivity", "share report failed");
								}
							});
				}
			}
		} else if (name.equals("room_click_rec")) {
			startScreenRecord();
		} else if (name.equals("room_share_rec_success")) {
			String platform = (String)event.getData();
			UserInfo userInfo = AccountManager.getInstance().getUserInfo();
			// Unlike the link share, this report is sent for every platform, even without a token
			// check.
			if (userInfo == null || platform == null)
				return;
			if (platform.equals(BaseLogin.Platform.TWITTER.name()) || platform.equals(BaseLogin.Platform.INSTAGRAM.name()))
				EventBus.getDefault().removeStickyEvent(event);
			ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform), true);
			roomManager.sendShare(platform);
			ReportClient reportClient = ReportClient.getInstance();
			reportClient.reportLive(userInfo.getAccessToken(), userInfo.getLoginId(),
					2 , liveId, 0L, platform,
					new NetSubscriber<NetResult>() {
				@Override
				public void handleResult(NetResult result) {
					// The report can finish after the room is gone, so both callbacks check
					// destroyed before logging.
					if (RoomActivity.this.destroyed) {
						return;
					}
					Logger.debug("RoomActivity", "rec share report success");
				}

				@Override
				public void handleError(DLNetException e, ResultCallback callback) {
					if (RoomActivity.this.destroyed) {
						return;
					}
					Logger.warn("RoomActivity", "rec share report failed");
				}
			});
		} else if (name.equals("room_share_screenshot_success")) {
			// The same flow as the recording share, but reported with type 3.
			String platform = (String)event.getData();
			UserInfo userInfo = AccountManager.getInstance().getUserInfo();
			if (userInfo == null || platform == null)
				return;
			if (platform.equals(BaseLogin.Platform.TWITTER.name()) || platform.equals(BaseLogin.Platform.INSTAGRAM.name()))
				EventBus.getDefault().removeStickyEvent(event);
			ToastUtil.show(TextViewUtil.getStringWithArg(R.string.share_success, platform), true);
			roomManager.sendShare(platform);
			ReportClient reportClient = ReportClient.getInstance();
			reportClient.reportLive(userInfo.getAccessToken(), userInfo.getLoginId(),
					3, liveId, 0L, platform,
					new NetSubscriber<NetResult>() {
						@Override
						public void handleResult(NetResult result) {
							if (RoomActivity.this.destroyed) {
								return;
							}
							Logger.debug("RoomActivity", "screenshot share report success");
						}

						@Override
						public void handleError(DLNetException e, ResultCallback callback) {
							if (RoomActivity.this.destroyed) {
								return;
							}
							Logger.warn("RoomActivity", "screenshot share report failed");
						}
					});
		} else if (name.equals("room_im_click")) {
			// The payload must be an IM; handleImClick decides between the share dialog and a user
			// dialog.
			handleImClick((IM) event.getData());
		} else if (name.equals("room_show_user_profile")) {
			Bundle bundle = new Bundle();
			String loginId = (String)event.getData();
			/**点击的是主播*/
			if (userResult.getLoginid().equals(loginId) && roomType == 1) {
				LiveHouseFragment fragment = LiveHouseFragment.newInstance(loginId, userResult.getPid());
				fragment.show(getSupportFragmentManager(), LiveHouseFragment.class.getSimpleName());
				return;
			}

			bundle.putString("login_id", loginId);
			bundle.putBoolean("is_host", isHost);
			/**是否是警察*/
			if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_IS_POLICE) == 1)
				bundle.putBoolean("is_police", true);
			else 
				bundle.putBoolean("is_police", false);
			// Gives the audience dialog the host id, live id and orientation, so it can render for
			// the current room.
			bundle.putString("host_login_id", userResult.getLoginid());
			bundle.putString("liveid", liveId);
			bundle.putBoolean("is_landscape", orientation == RoomOrientation.LANDSCAPE);
			// Kept in a field so room_start_red_packet can dismiss it.
			audienceDialog = AudienceDialog.newInstance(this, bundle);
			audienceDialog.show();
		} 
		// RTC 退出或断开后恢复截屏监听
		else if (name.equals("room_rtc_exit") || name.equals("room_rtc_user_leave") || name.equals("room_rtc_connect_failed")) {
			// The screenshot monitor is paused while an RTC session is connected, and it resumes
			// on exit, user leave or a failed connect.
			if (screenRecorder != null) {
				screenRecorder.startObserving();
			}
		} else if (name.equals("room_rtc_connect_success")) {
			if (screenRecorder != null) {
				screenRecorder.stopObserving();
			}
		} else if (name.equals("room_start_red_packet")) {
            // Clears the user dialog so it does not cover the red packet.
            if (audienceDialog != null && audienceDialog.isShowing())
                audienceDialog.dismiss();
        } else if (name.equals("room_user_muted")) {
            String loginId = (String)event.getData();
            // Forwards the muted user's login id to the room socket.
            roomManager.sendMute(loginId);
        } else if (name.equals("room_cut_screen")) {
            startScreenCutRecord();
        } else if (name.equals("room_share_show")) {
            // For example, roomType 1 with shareByLiveId false shares roomName, roomType 1 with it
            // true shares liveId, and any other type shares liveId.
            String shareId = null;
		    if (roomType == 1 && shareByLiveId)
                shareId = liveId;
		    else if (roomType == 1)
		        shareId = roomName;
            else
                shareId = liveId;
            // shareDialog and userResult must be set. The builder is shared by the three share
            // branches, and each branch sets the flags it cares about before showing.
            shareDialog.builder.setShowFacebook(true).showCopyLink(true)
                    .setShowTwitter(true).setShowLine(true).showMessenger(true).setShowInstagram(false)
                    .setShareType(ShareUtil.ShareType.SHARE_LIVE).setUrl(shareId).setSubject(userResult.getAvatar());
            shareDialog.show();
        } else if (name.equals("room_share_rec")) {
            String filePath = (String) event.getData();
            // A recording share takes the video file path and offers Instagram but no copy link.
            shareDialog.builder.setVideo(true).setShowFacebook(true).showCopyLink(false)
                    .setShowTwitter(true).showMessenger(false).setShowLine(false).setShowInstagram(true)
                    .setShareType(ShareUtil.ShareType.SHARE_REC_VIDEO).setSubject(userResult.getAvatar()).setFilePath(filePath);
            shareDialog.show();
        } else if (name.equals("room_share_screenshot")) {
            String filePath = (String) event.getData();
            // A screenshot share sends a photo file and offers every platform except copy link.
            shareDialog.builder.setVideo(false).setShowFacebook(true).showCopyLink(false)
                    .setShowTwitter(true).showMessenger(true).setShowLine(true).setShowInstagram(true)
                    .setShareType(ShareUtil.ShareType.SHARE_PHOTO).setSubject(userResult.getAvatar()).setFilePath(filePath);
            shareDialog.show();
        } else if (name.equals("room_send_new_red_packet")) {
            Bundle bundle = (Bundle) event.getData();
            // Reads the amount, quantity and rob time from the Bundle; a missing key reads as 0.
            roomManager.sendUserPacket(bundle.getInt("new_packet_diamond"),
                    bundle.getInt("new_packet_quantity"), bundle.getLong("new_packet_rob_time"));
        }
	}

    protected void showFragment(Fragment fragment) {
        // The fragment's toString becomes its back-stack name, so every fragment needs an
        // arguments Bundle, created here when absent.
        Bundle arg = fragment.getArguments();
        if (arg == null) {
            arg = new Bundle();
            fragment.setArguments(arg);
        }
        arg.putString("fragment_back_state", fragment.toString());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.room_container, fragment);
        // The current top registered fragment is hidden instead of removed. On the first push the
        // container background is set so the room behind is covered.
        if (ListUtils.sizeOf(backPressFragments) > 0)
            transaction.hide(backPressFragments.get(backPressFragments.size() - 1));
        else
            mRoomContainer.setBackgroundResource(R.color.colorBackground);
        transaction.addToBackStack(arg.getString("fragment_back_state"));
        transaction.commit();
        // Fragments always open in portrait. onMessage restores landscape when the last fragment
        // is popped and the room orientation is LANDSCAPE.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Only the FragmentManager stack is changed here; the new fragment must still call
        // onBackPress to join backPressFragments.
        EventBus.getDefault().post(new RoomEvent("room_add_fragment", null));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Configuration changes are only logged; the activity itself does not rebuild anything
    	// here.
    	super.onConfigurationChanged(newConfig); 
    	Logger.debug("RoomActivity", "onConfigurationChanged");
    }

	/**
	 * 处理socket事件
	 */
	@Subscribe(priority = 1)
	public void handleSocketEvent(SocketEvent event) {
		if (event == null || destroyed) {
			return;
		}
		String name = event.getName();
		switch (name) {
		case "socket_connect_success":
			if (roomManager == null) {
				return;
			}
			// The first connection sends the enter message, the live-house variant when roomType
			// is 1. On a reconnect the manager is only marked as entered, so enter is not sent
			// twice.
			if (!this.isReconnecting) {
				if (roomType == 1)
					roomManager.sendLiveHouseEnter();
				else
					roomManager.sendEnter();
			} else {
				roomManager.setEntered(true);
			}
			break;
		case "socket_reconnect_max":
			// After the reconnect limit, the old manager is closed and a new one connects with the
			// same roomKey. It uses the server address from socketResult, or
			// ApiConfig.sioServerUrl when none was received.
			if (roomManager != null && !TextUtils.isEmpty(roomKey)) {
				roomManager.close();
				roomManager = new SocketManager(this);
				String socketAddress = socketResult == null? ApiConfig.sioServerUrl : socketResult.getAddress();
				roomManager.connect(roomKey, socketAddress);
			}
			break;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The runtime-permission result decides the same way as the callback in onCreate:
        // initialise on success, or close.
        if (PermissionManager.getInstance().checkPermissionResult(requestCode, permissions, grantResults))
            initContent();
        else
            finish();
	}

	@Override
	public void onBackPress(BackPressFragment fragment) {
		// Fragments register themselves here, so the last entry is always the top of the visible
		// fragment stack.
		backPressFragments.add(fragment);
	}

	@Override
	public void onMessage(String action) {
        // Pops the top fragment from both the list and the FragmentManager. For example, at size 3
        // it removes index 2 and shows index 1. At size 1 it restores landscape if needed, clears
        // the background and posts room_fragment_clear unless keepFragments is true.
        int size = ListUtils.sizeOf(backPressFragments);
		if (size > 0) {
			backPressFragments.remove(size-1);
			FragmentManager fm = getSupportFragmentManager();
			fm.popBackStack();
			if (size > 1) {
				fm.beginTransaction().show(backPressFragments.get(size-2)).commit();
			} else {
				int screen = getRequestedOrientation();
				if (orientation == RoomOrientation.LANDSCAPE && screen == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				mRoomContainer.setBackgroundResource(0);
				if (!keepFragments) {
                    EventBus.getDefault().post(new RoomEvent("room_fragment_clear", null));
                }
			}
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With fragments open, back goes to the top one first and falls to super when unhandled.
		// With none, super is not called, so the back key returns true if any overlay shows its
		// toolbar, else whatever canExitRoom returns.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backPressFragments.size() > 0) {
				return backPressFragments.get(backPressFragments.size()-1).handleBackPress() || super.onKeyDown(keyCode, event);
			} else {
				return isAnyListenerActive() || canExitRoom();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	protected boolean isAnyListenerActive() {
		// Returns true as soon as one overlay reports a visible toolbar. An empty list gives
		// false.
		for (BaseRoomOverlay roomListener: roomListeners) {
			if (roomListener.isToolbarVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.debug("RoomActivity", "onTouch, action:" + event.getAction());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			touchDownX = event.getX();
			if(dispatchTouchToListeners(event)) {
				Logger.warn("RoomActivity", "onTouch, return true, show toolbar");
				EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
				return true;
			}
			if (media != null && media.handleTouch(event.getX(), event.getY()))
				return true;
			dispatchTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			if(touching) {
				touching = false;
				touchDownX = 0;
			}
			break;
		}
		boolean ret = super.onTouchEvent(event);
		Logger.debug("RoomActivity", "onTouch, return " +ret);
		return ret;
	}
	
	protected boolean dispatchTouchToListeners(MotionEvent event) {
		// List order sets priority; the first overlay that consumes the event stops the loop.
		for (BaseRoomOverlay roomListener: roomListeners) {
			if (roomListener.dispatchTouch(event)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Receives only ACTION_DOWN events that no overlay and no media touch handler consumed.
	 */
	protected abstract void dispatchTouch(MotionEvent event);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the share dialog and to every registered fragment, not only the top one,
		// before this activity handles its own request codes.
		super.onActivityResult(requestCode, resultCode, data);
		if (destroyed) {
			return;
		}
		if (shareDialog != null) {
			shareDialog.forwardActivityResult(requestCode, resultCode, data);
		}
		
		if (ListUtils.sizeOf(backPressFragments) > 0) {
			for (BackPressFragment fragment: backPressFragments) {
				fragment.handleActivityResult(requestCode, resultCode, data);
			}
		}

		// A granted capture is stored in the application so later record or cut calls skip the
		// consent prompt. Code 4000 continues to the record control bar, and 4001 goes to a
		// screenshot capture.
		if ((requestCode == 4000 || requestCode == 4001) && resultCode == RESULT_OK) {
			ScreenRecordEntity entity = new ScreenRecordEntity();
			entity.setIntent(data);
			entity.setResult(resultCode);
			entity.setMediaProjectionManager(projectionManager);
			((DeeliveApplication)getApplication()).setScreenRecordEntity(entity);
			if (requestCode == 4000) {
			    EventBus.getDefault().post(new RoomEvent("room_show_rec_control_bar", null));
			} else {
				if (cutScreenRecorder == null) {
					cutScreenRecorder = new ScreenShotMonitor(this, this);
					cutScreenRecorder.captureScreenshot(true);
				} else {
					cutScreenRecorder.captureScreenshot(false);
				}
			}
		} else if (requestCode == 4002 && resultCode == RESULT_OK) {
			// With RESULT_OK the result Intent must be non-null, because its data Uri is forwarded
			// without a check.
			EventBus.getDefault().post(new RoomEvent("room_take_cover_result", data.getData()));
		} else if (requestCode == 10001 && resultCode == RESULT_OK) {
			EventBus.getDefault().post(new RoomEvent("room_crop_cover_result", null));
		}
	}
	/**
	 * 聊天消息点击处理
	 * @param im
	 */
	private void handleImClick(IM im) {
		if (im.getType() == 8) {
			EventBus.getDefault().post(new RoomEvent("room_share_show", null));
		} else {
			UserInfo localUser = AccountManager.getInstance().getUserInfo();
			if (TextUtils.isEmpty(im.getLoginid()) 
					|| localUser == null 
					|| userResult == null) {
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("is_host", isHost);
			/**是否是警察*/
			if (DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_IS_POLICE) == 1)
				bundle.putBoolean("is_police", true);
			else 
				bundle.putBoolean("is_police", false);
			bundle.putString("host_login_id", userResult.getLoginid());
			bundle.putString("login_id", im.getLoginid());
			bundle.putString("liveid", liveId);
			bundle.putBoolean("is_landscape", orientation == RoomOrientation.LANDSCAPE);
			audienceDialog = AudienceDialog.newInstance(this, bundle);
			audienceDialog.show();
		}
	}
	
	protected boolean isFragmentStackEmpty() {
		// True only when no fragment has registered through onBackPress.
		return backPressFragments.size() == 0;
	}

	/**
	 * 当网络连接
	 */
	@Override
	public void onNetworkConnected() {
		if (roomManager != null)
			roomManager.setConnected(false);
	}

	/**
	 * 网络断开
	 */
	@Override
	public void onNetworkDisconnected() {
		try {
			if (roomManager != null)
				roomManager.setConnected(true);
		} catch (Exception ex) {
			Logger.warn("RoomActivity", ex.getMessage());
		}
	}

	@Override
	public void onSaved(String path) {
		if (destroyed) {
			return;
		}
		Logger.debug("RoomActivity", "thread:" + Thread.currentThread().getName());
		Bundle bundle = new Bundle();
		bundle.putString("rec_display_type", "screenshot");
		bundle.putString("stream_path", path);
		if (screenRecordDialog == null || !screenRecordDialog.isShowing()) {
			screenRecordDialog = ScreenRecordDialog.createFromBundle(this, bundle);
			screenRecordDialog.show();
		}

		Logger.warn("RoomActivity", "onScreenShot, show toolbar");
		EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
	}

	@Override
	public void onCaptured(Bitmap bitmap) {
		if (destroyed) {
			return;
		}

		if (screenRecordDialog == null || !screenRecordDialog.isShowing()) {
			screenRecordDialog = ScreenRecordDialog.createFromScreenshot(this, "screenshot", bitmap);
			screenRecordDialog.show();
		}

		EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
	}
}
