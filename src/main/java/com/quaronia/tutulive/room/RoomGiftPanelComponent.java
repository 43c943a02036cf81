/*
 * Shows and hides the room's gift panel, lets the viewer pick a gift and a count, and turns each
 * send into a "room_gift_send" RoomEvent carrying a GiftModel. Room and socket events arrive
 * through EventBus. Room events open or close the panel and refresh the diamond label; socket
 * replies with code 200 store the new balance in AccountManager, and a failed gift reply opens the
 * recharge dialog. The layout methods inflate the portrait or landscape view, bind its widgets and
 * build a GiftPagerAdapter that reports picks back through onGiftSelected. Selection state lives
 * in selectedGift and numPicker, and the send button, continue button and count selector swap
 * between visible and gone as a gift is picked, sent, or its continue countdown ends.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.GiftPagerAdapter;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Gift;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.entity.BulletResponse;
import com.quaronia.tutulive.entity.GiftModel;
import com.quaronia.tutulive.entity.GiftResponse;
import com.quaronia.tutulive.entity.RedPacketEntity;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.GiftManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.NumPickerPopup;
import com.quaronia.tutulive.widget.CirclePageIndicator;
import com.quaronia.tutulive.widget.ContinueSendButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 礼物弹窗
 */

public class RoomGiftPanelComponent extends BaseRoomOverlay implements View.OnTouchListener, GiftPagerAdapter.GiftSelectListener, GiftManager.GiftListener, NumPickerPopup.OnNumSelectListener, ContinueSendButton.CountdownListener {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.viewpager_indicator)
    CirclePageIndicator mPageIndicator;
    @BindView(R.id.gift_send)
    TextView mSend;
    @BindView(R.id.diamond_num)
    TextView mDiamonds;
    /**
     * Shown in place of mSend during a run of repeated sends of a non-type-1 gift; when its
     * countdown ends it calls onCountdownFinished.
     */
    @BindView(R.id.continue_send)
    ContinueSendButton mContinueBtn;
    /**
     * Count selector that opens numPicker; it is disabled for type 1 and red packet entries, so
     * those are sent one at a time.
     */
    @BindView(R.id.num_root)
    RelativeLayout mNumRoot;
    @BindView(R.id.charge_root)
    View mChargeRoot;
    @BindView(R.id.num_select)
    TextView mGiftNumber;
    /**
     * Anchor row above which numPicker is shown.
     */
    @BindView(R.id.send_num_root)
    LinearLayout mSendRoot;

    @BindDimen(R.dimen.room_gift_panel_viewpager_height)
    int PANEL_HEIGHT;
    @BindDimen(R.dimen.live_gift_panel_land_viewpager_height)
    int LAND_PANEL_HEIGHT;

    /**
     * The gift currently picked, or null when nothing is picked; every send path returns early on
     * null.
     */
    private GiftResult selectedGift;

    private GiftPagerAdapter adapter;
    @BindDimen(R.dimen.room_gift_num_popup_width)
    int POPUP_WIDTH;
    /**
     * Created once in attach, so it outlives layout rebuilds; dismissPanel, onGiftSelected and
     * onSend use it without a null check, so attach must run before them.
     */
    private NumPickerPopup numPicker;

    @BindString(R.string.please_charge)
    String PLEASE_CHARGE;
    @BindString(R.string.recharge)
    String RECHARGE;
    @BindString(R.string.cancel)
    String CANCEL;

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean hasTextureView) {
        super.attach(context, parentLayout, orientation, hasTextureView);
        // Registering here and unregistering in detach limits handleRoomEvent and
        // handleSocketEvent to the attached period.
        EventBus.getDefault().register(this);
        setOrientation2(this.orientation);
        // mDiamonds is only assigned by ButterKnife.bind inside the layout methods, so a layout
        // must already be applied when this line runs.
        TextViewUtil.setTextOrEmpty(mDiamonds, String.valueOf(AccountManager.getInstance().getUserInfo().getDiamonds()));
        // Offers counts 1, 10, 99, 188 and 999; onSend reads the selection to choose between a
        // single continuous send and one bulk send.
        numPicker = new NumPickerPopup(contextRef.get(), this, Arrays.asList(1, 10, 99, 188, 999));
        GiftManager.getInstance().addListener(this);
        // Registers the charge button and send button with GuideManager under keys 1 and 2; detach
        // clears both keys with null.
        GuideManager.getInstance().setGiftView(1, mChargeRoot);
        GuideManager.getInstance().setGiftView(2, mSend);
    }

    @Override
    protected void applyPortraitLayout() {
        // Without a parent or a live context nothing can be inflated, so any current layout is
        // left in place.
        if (parentLayout == null || contextRef == null || contextRef.get() == null) {
            return;
        }
        // Removes the old panel first, so switching orientation does not leave two panels in the
        // parent.
        if (rootView != null) {
            parentLayout.removeView(rootView);
        }
        // With attachToRoot true, inflate returns parentLayout itself, which is why the panel root
        // is then looked up by id.
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.view_gift_panel_layout, (ViewGroup) parentLayout, true);
        // Rebinding replaces every widget, string and dimension field with values from the fresh
        // layout.
        ButterKnife.bind(this, view);
        rootView = (ViewGroup) view.findViewById(R.id.gift_panel_root);
        // Starts hidden; showPanel makes it visible on a room_gift_panel_show event.
        rootView.setVisibility(View.GONE);
        // Consumes touches on the panel so they do not reach the views behind it; see onTouch.
        rootView.setOnTouchListener(this);

        List<GiftResult> giftResultList = GiftManager.getInstance().getGiftResults();
        // Only the portrait list gets the red packet entry at the front.
        giftResultList = addRedPacketItem(giftResultList);
        adapter = new GiftPagerAdapter(giftResultList, contextRef.get(), RoomGiftPanelComponent.this, 2, 4, PANEL_HEIGHT);
        mViewPager.setAdapter(adapter);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setCurrentItem(0);
        // Nothing is selected on a fresh layout, so sending stays disabled until onGiftSelected
        // enables it.
        mSend.setEnabled(false);
        mContinueBtn.setVisibility(View.GONE);
        mContinueBtn.setSendNotify(RoomGiftPanelComponent.this);
    }

    /**
     * Returns a new list with a synthetic red packet entry (type 100, zero diamonds, empty code)
     * at index 0 and leaves the source list untouched, so [A, B] becomes [red packet, A, B]. A
     * list of size 0, or one whose first entry is already type 100, comes back as is, so calling
     * this again on its own output adds no second entry.
     */
    private List<GiftResult> addRedPacketItem(List<GiftResult> giftResultList) {
        if (ListUtils.sizeOf(giftResultList) == 0) {
            return giftResultList;
        }

        // 类型 100 为红包
        GiftResult firstResult = giftResultList.get(0);
        if (firstResult.getType() == 100) {
            return giftResultList;
        }

        List<GiftResult> tmpList = new ArrayList<>();

        GiftResult redPacketResult = new GiftResult();
        redPacketResult.setType(100);
        redPacketResult.setCover(TextViewUtil.buildResUri(R.drawable.icon_gift_red_packet));
        redPacketResult.setName(contextRef.get().getResources().getString(R.string.red_packet));
        redPacketResult.setCode("");
        redPacketResult.setCover_gif("");
        redPacketResult.setDiamonds(0);
        tmpList.add(0, redPacketResult);
        tmpList.addAll(giftResultList);
        return tmpList;

    }

    /**
     * Same steps as applyPortraitLayout, but with the landscape layout, the landscape page height
     * and no red packet entry.
     */
    @Override
    protected void applyLandscapeLayout() {
        if (parentLayout == null || contextRef == null || contextRef.get() == null) {
            return;
        }
        if (rootView != null) {
            parentLayout.removeView(rootView);
        }

        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.view_gift_panel_landscape, (ViewGroup) parentLayout, true);
        ButterKnife.bind(this, view);
        rootView = (ViewGroup) view.findViewById(R.id.gift_panel_root);
        rootView.setVisibility(View.GONE);
        rootView.setOnTouchListener(this);

        adapter = new GiftPagerAdapter(GiftManager.getInstance().getGiftResults(), contextRef.get(), RoomGiftPanelComponent.this, 1, 7, LAND_PANEL_HEIGHT);
        mViewPager.setAdapter(adapter);
        mPageIndicator.setViewPager(mViewPager);
        mPageIndicator.setCurrentItem(0);
        mSend.setEnabled(false);
        mContinueBtn.setVisibility(View.GONE);
        mContinueBtn.setSendNotify(RoomGiftPanelComponent.this);
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Undoes the registrations made in attach; the inflated views are not removed from the parent
     * here.
     */
    @Override
    public void detach() {
        GuideManager.getInstance().setGiftView(1, null);
        GuideManager.getInstance().setGiftView(2, null);
        EventBus.getDefault().unregister(this);
        GiftManager.getInstance().removeListener(this);
    }

    /**
     * Hides the panel and returns it to the no-selection state: send button shown, continue button
     * gone, adapter selection cleared, picker closed. Does nothing when no layout has been
     * inflated.
     */
    @Override
    public void release() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
            mSend.setVisibility(View.VISIBLE);
            mContinueBtn.setVisibility(View.GONE);

            selectedGift = null;
            adapter.setSelectedGift(null);
            if (numPicker != null) {
                numPicker.dismiss();
            }
        }
    }

    /**
     * Handles back while the panel is open: it closes the picker and posts room_show_toolbar,
     * which this class also receives and answers with dismissPanel, then returns true to mark the
     * key as used. Returns false when the panel is hidden or not inflated.
     */
    @Override
    public boolean isToolbarVisible() {
        if (rootView == null || rootView.getVisibility() != View.VISIBLE) {
            return false;
        }

        Logger.log("RoomGiftPanelComponent", "processKeyBack, show toolbar");
        if (numPicker != null) {
            numPicker.dismiss();
        }
        EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));

        return true;
    }

    /**
     * Claims all proxied touches while the panel is visible, so the room underneath does not react
     * to them.
     */
    @Override
    public boolean dispatchTouch(MotionEvent proxyEvent) {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * A touch anywhere on the panel root closes an open picker, and returning true consumes the
     * touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (numPicker != null && numPicker.isShowing()) {
            numPicker.dismiss();
        }
        return true;
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent event) {
        if (contextRef == null || contextRef.get() == null || event == null) {
            return;
        }
        switch (event.getName()) {
            // There is no break here, so after showPanel control falls through to the diamond
            // refresh below.
            case "room_gift_panel_show":
                //显示礼物面板
                showPanel();
            case "room_fragment_finish":
                //更新钻石数量
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    TextViewUtil.setTextOrEmpty(mDiamonds, String.valueOf(userInfo.getDiamonds()));
                }
                break;
            // Opening any of these other overlays hides the gift panel.
            case "room_show_toolbar":
            case "room_show_input":
            case "room_share_show":
            case "room_show_rec_control_bar":
                //隐藏礼物面板
                dismissPanel();
                break;
            case "room_fragment_clear":
                refreshGiftPanel();
                break;

            // The event data is cast to UserResult, and its getDiamond value replaces the label
            // text without changing AccountManager.
            case "room_update_user":
                UserResult userResult = (UserResult) event.getData();
                if (userResult != null) {
                    TextViewUtil.setTextOrEmpty(mDiamonds, String.valueOf(userResult.getDiamond()));
                }
                break;

        }
    }

    /**
     * Reposts room_gift_panel_show only while the panel is visible. Because showPanel returns
     * early for a visible panel, the net effect is the fall-through diamond refresh in
     * handleRoomEvent.
     */
    private void refreshGiftPanel() {
        if (rootView == null || rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        EventBus.getDefault().post(new RoomEvent("room_gift_panel_show", null));
    }

    @Subscribe
    public void handleSocketEvent(SocketEvent event) {
        if (contextRef.get() == null || event == null) {
            return;
        }
        switch (event.getName()) {
            case "socket_gift_response":
                GiftResponse giftResponse = (GiftResponse) event.getData();
                // On code 200 the reply's diamond count becomes the stored balance; any other code
                // opens the recharge dialog.
                if (giftResponse.getCode() == 200) {
                    updateDiamonds(giftResponse.getDiamonds());
                } else {
                    // A zero-delay timer on AndroidSchedulers.mainThread() moves dialog creation
                    // onto the main thread, because a default @Subscribe method runs on whichever
                    // thread posted the event; errors are ignored.
                    Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(
                                    v -> showRechargeDialog(),
                                    t -> {
                                    });
                }
                break;
            // Bullet and red packet replies only update the balance on code 200, and other codes
            // are ignored.
            case "socket_barrage_response":
                BulletResponse bulletResponse = (BulletResponse) event.getData();
                if (bulletResponse.getCode() == 200) {
                    updateDiamonds(bulletResponse.getDiamonds());
                }
                break;
            case "socket_rob_red_packet_resp":
                RedPacketEntity redDiamonds = (RedPacketEntity) event.getData();
                if (redDiamonds.getCode() == 200) {
                    updateDiamonds(redDiamonds.getDiamonds());
                }
                break;
        }
    }

    /**
     * Writes the balance into the UserInfo and saves it through AccountManager on the calling
     * thread, then sets the label on the main thread. Skipped when AccountManager holds no
     * UserInfo.
     */
    private void updateDiamonds(long diamonds) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        userInfo.setDiamonds(diamonds);
        AccountManager.getInstance().setUserInfo(userInfo);
        Observable.timer(0L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(
                        v -> {
                            TextViewUtil.setTextOrEmpty(mDiamonds, String.valueOf(diamonds));
                        },
                        th -> {
                            Logger.log("RoomGiftPanelComponent", th.getMessage());
                        });
    }

    /**
     * Returns early when the panel is already visible, so repeated show events only trigger the
     * caller's fall-through refresh.
     */
    private void showPanel() {
        if (contextRef.get() == null || rootView == null || rootView.getVisibility() == View.VISIBLE) {
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo != null) {
            TextViewUtil.setTextOrEmpty(mDiamonds, String.valueOf(userInfo.getDiamonds()));
        }
    }

    /**
     * Also closes the picker and any gift guide, so neither is left floating over a hidden panel.
     */
    private void dismissPanel() {
        if (contextRef.get() == null || rootView == null || rootView.getVisibility() == View.GONE) {
            return;
        }

        if (numPicker.isShowing()) {
            numPicker.dismiss();
        }

        GuideManager.getInstance().dismissGiftGuide();

        rootView.setVisibility(View.GONE);
    }

    /**
     * Called by the adapter when a cell is picked; giftResult may be null. It hides the continue
     * button and resets the picker and the count label to 1, so a new gift never inherits the
     * previous count. A red packet (type 100) hands off to the red packet flow and disables
     * sending. A type 1 gift can be sent only once GiftManager has a webp or icon path, and its
     * count stays fixed. Any other type enables both send and count.
     */
    @Override
    public void onGiftSelected(GiftResult giftResult) {
        //重置计数器
        mContinueBtn.setVisibility(View.GONE);
        selectedGift = giftResult;
        if (numPicker.isShowing()) {
            numPicker.dismiss();
        }
        numPicker.selectNum(0);
        TextViewUtil.setTextOrEmpty(mGiftNumber, "1");


        if (giftResult != null && giftResult.getType() == 100) {
            onRedPacketSelected();
        }

        //不选礼物，赠送按钮不可用
        if (selectedGift == null || selectedGift.getType() == 100) {
            mSend.setEnabled(false);
            mSend.setVisibility(View.VISIBLE);
            mNumRoot.setEnabled(false);
            mNumRoot.setVisibility(View.VISIBLE);
        } else {
            // Type 1 gifts keep the count selector disabled, so they go out one at a time.
            if (selectedGift.getType() == 1) {
                //动画礼物只赠送一个
                if (GiftManager.getInstance().getWebpPath(selectedGift) == null && GiftManager.getInstance().getIconPath(selectedGift) == null) {
                    mSend.setEnabled(false);
                } else {
                    mSend.setEnabled(true);
                }
                mSend.setVisibility(View.VISIBLE);
                mNumRoot.setEnabled(false);
                mNumRoot.setVisibility(View.VISIBLE);
            } else {
                mSend.setEnabled(true);
                mSend.setVisibility(View.VISIBLE);
                mNumRoot.setEnabled(true);
                mNumRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.charge_root)
    public void onCharge() {
        EventBus.getDefault().post(new RoomEvent("room_show_charge_diamond", null));
    }

    /**
     * A count of 1 goes through sendGiftContinuously(0), which can start a continue-send run.
     * Larger counts check the total cost first: a 10-diamond gift at count 99 costs 990, so a
     * balance of 500 opens the recharge dialog, while a balance of 1000 sends one GiftModel with
     * num 99.
     */
    @OnClick(R.id.gift_send)
    public void onSend() {
        int selectedNum = numPicker.getSelectedNum();
        if (selectedNum == 1) {
            sendGiftContinuously(0);
            return;
        }

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (selectedGift == null) {
            return;
        }

        // The price comes from the local gift database, looked up by code, not from the
        // GiftResult.
        Gift gift = DbManager.getInstance().getGiftApi().getGift(selectedGift.getCode());

        int diamonds = gift.getDiamonds();
        if (diamonds * selectedNum > userInfo.getDiamonds()) {
            showRechargeDialog();
        } else {
            sendGift(selectedNum);
            ToastUtil.show(R.string.gift_multi_send, true);
        }
    }

    /**
     * Closes this panel, then uses two events to ask for the toolbar and the new red packet form.
     */
    private void onRedPacketSelected() {
        //显示红包填写面板
        dismissPanel();
        EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
        EventBus.getDefault().post(new RoomEvent("room_config_new_red_packet", null));
    }

    /**
     * Posts one GiftModel for num copies with continuous 0. Only the price of a single gift is
     * checked here; onSend has already compared the total.
     */
    private void sendGift(int num) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || selectedGift == null) {
            return;
        }

        Gift gift = DbManager.getInstance().getGiftApi().getGift(selectedGift.getCode());
        if (gift == null) {
            return;
        }

        int diamonds = gift.getDiamonds();

        if (userInfo.getDiamonds() < diamonds) {
            showRechargeDialog();
            return;
        }

        if (selectedGift != null && selectedGift.getType() == 1) {
            mSend.setVisibility(View.VISIBLE);
            mContinueBtn.setVisibility(View.GONE);
            mNumRoot.setEnabled(false);
            mNumRoot.setVisibility(View.VISIBLE);
        } else {
            mSend.setVisibility(View.VISIBLE);
            mContinueBtn.setVisibility(View.GONE);
            mNumRoot.setVisibility(View.VISIBLE);
        }

        GiftModel giftModel = new GiftModel();
        giftModel.setGiftcode(selectedGift.getCode());
        giftModel.setLoginname(userInfo.getLoginName());
        giftModel.setAvatar(userInfo.getAvatar());
        giftModel.setLoginid(userInfo.getLoginId());
        giftModel.setContinuous(0);
        giftModel.setNum(num);

        EventBus.getDefault().post(new RoomEvent("room_gift_send", giftModel));
    }

    /**
     * Posts one gift, and num selects a mode rather than a count. Mode 0 is the first tap from the
     * send button and starts the continue countdown; mode 1 is a tap on the continue button; modes
     * 2 and 3 restore the normal send controls. continuous is 0 for modes 0 and 2 and 1 otherwise.
     * Type 1 gifts never show the continue button, and no num is set on this GiftModel.
     */
    private void sendGiftContinuously(int num) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null || selectedGift == null) {
            return;
        }

        Gift gift = DbManager.getInstance().getGiftApi().getGift(selectedGift.getCode());
        if (gift == null) {
            return;
        }

        int diamonds = gift.getDiamonds();

        if (userInfo.getDiamonds() < diamonds) {
            showRechargeDialog();
            return;
        }

        if (selectedGift != null && selectedGift.getType() == 1) {
            mSend.setVisibility(View.VISIBLE);
            mContinueBtn.setVisibility(View.GONE);
            mNumRoot.setEnabled(false);
            mNumRoot.setVisibility(View.VISIBLE);
        } else {
            mSend.setVisibility(View.GONE);
            mContinueBtn.setVisibility(View.VISIBLE);
            mNumRoot.setVisibility(View.GONE);
            if (num == 0) {
                mContinueBtn.startCountdown();
            } else if (num == 2 || num == 3) {
                mSend.setVisibility(View.VISIBLE);
                mContinueBtn.setVisibility(View.GONE);
                mNumRoot.setVisibility(View.VISIBLE);
            }
        }

        GiftModel giftModel = new GiftModel();
        giftModel.setGiftcode(selectedGift.getCode());
        giftModel.setLoginname(userInfo.getLoginName());
        giftModel.setAvatar(userInfo.getAvatar());
        giftModel.setLoginid(userInfo.getLoginId());
        if (num == 0 || num == 2) {
            giftModel.setContinuous(0);
        } else {
            giftModel.setContinuous(1);
        }

        EventBus.getDefault().post(new RoomEvent("room_gift_send", giftModel));
    }

    /**
     * Built from contextRef, so it needs a live context and the main thread; Recharge posts the
     * same event as the charge button.
     */
    private void showRechargeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
        builder.setMessage(PLEASE_CHARGE);
        builder.setPositiveButton(RECHARGE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onCharge();
            }
        });
        builder.setNegativeButton(CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * When the continue countdown ends, the send button and count selector come back, with the
     * count enabled for every gift except type 1.
     */
    @Override
    public void onCountdownFinished() {
        mContinueBtn.setVisibility(View.GONE);

        mSend.setEnabled(true);
        mSend.setVisibility(View.VISIBLE);
        mNumRoot.setVisibility(View.VISIBLE);

        if (selectedGift != null && selectedGift.getType() == 1) {
            mNumRoot.setEnabled(false);
        } else {
            mNumRoot.setEnabled(true);
        }
    }

    /**
     * Restarts the countdown before sending, so each tap extends the run, and the gift goes out
     * with continuous 1.
     */
    @OnClick(R.id.continue_send)
    public void continueSend() {
        mContinueBtn.startCountdown();
        sendGiftContinuously(1);
    }

    /**
     * Toggles the picker open above the send row or closed.
     */
    @OnClick(R.id.num_root)
    public void selectNum() {
        //选择数字
        if (numPicker.isShowing()) {
            numPicker.dismiss();
            return;
        }
        numPicker.showAbove(mSendRoot);
    }

    /**
     * Only updates the label; onSend reads the count from numPicker itself.
     */
    @Override
    public void onNumSelected(int num) {
        TextViewUtil.setTextOrEmpty(mGiftNumber, String.valueOf(num));
        numPicker.dismiss();
    }

    /**
     * Called by GiftManager when a gift resource is ready, and acts only for the selected gift
     * with a non-empty path. A path equal to the gift's icon_webp shows the send button, and one
     * equal to cover_gif makes the adapter redraw its pages.
     */
    @Override
    public void onGiftFetched(GiftResult giftResult, String giftResPath) {
        if (selectedGift == null || giftResult == null) {
            return;
        }

        if (!selectedGift.getCode().equals(giftResult.getCode())) {
            return;
        }

        if (TextUtils.isEmpty(giftResPath)) {
            return;
        }

        if (giftResPath != null && giftResPath.equals(selectedGift.getIcon_webp())) {
            mSend.setVisibility(View.VISIBLE);
        } else if (giftResPath.equals(selectedGift.getCover_gif())) {
            adapter.refreshPages();
        }

    }
}
