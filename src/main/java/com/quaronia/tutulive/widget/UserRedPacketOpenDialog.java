/*
 * Shows who sent a red packet and, once shown, ticks once a second on the main thread. Each tick
 * uses RedPacketTimer's state for the packet to show a minutes countdown, a seconds countdown, or
 * the open button with a rank link, or else to close the dialog. newInstance must supply the
 * packet and listener, and setLiveId should be called before the open button is tapped, because
 * the rob request sends that id. Tapping open posts a rob request and reports success or failure
 * to the listener; tapping the rank link hands over to the listener and dismisses.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserRedPacketRob;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.UserRedPacket;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.RedPacketTimer;
import com.quaronia.tutulive.util.TextViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 显示红包开始抢的页面
 */
public class UserRedPacketOpenDialog extends Dialog {
    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.user_name)
    TextView mSendPacketUser;
    @BindView(R.id.count_down_time)
    TextView mTime;
    @BindView(R.id.open_btn)
    ImageView mOpenBtn;
    @BindView(R.id.see_rank)
    View mSeekRank;

    /**
     * Receives rob results and rank requests; every call passes this dialog so the caller can
     * dismiss or replace it. When it is null those callbacks are skipped.
     */
    private RedPacketActionListener listener;
    /**
     * Created in onCreate, so close and robPacket rely on the dialog having been shown at least
     * once.
     */
    private LoadingDialog2 loadingDialog;

    private String liveId;
    /**
     * Holds the running once-a-second subscription; null when no countdown is active.
     */
    private Disposable timerDisposable;
    /**
     * Must be set before show, because onCreate reads its avatar and login name and every tick
     * reads its state.
     */
    private UserRedPacket redPacket;

    public UserRedPacketOpenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static UserRedPacketOpenDialog newInstance(Context context, UserRedPacket redPacket,
                                                      RedPacketActionListener listener) {
        UserRedPacketOpenDialog dialog = new UserRedPacketOpenDialog(context, R.style.audienceDialog);
        dialog.redPacket = redPacket;
        dialog.listener = listener;
        // Both flags block the back key and outside touches, so the dialog leaves only through
        // close, the rank link, a listener callback or the timer's last branch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    @OnClick(R.id.open_close)
    public void close() {
        // Stops the ticks first so none can touch the views or call dismiss again after the dialog
        // is gone.
        cancelCountDown();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_user_red_packet_open);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.setContentVisible(false);

        DLImageLoader.loadDefaultAvatar(mAvatar, redPacket.getAvatar());
        TextViewUtil.setTextOrEmpty(mSendPacketUser, redPacket.getLoginname());
    }

    @Override
    public void show() {
        super.show();
        // Started after super.show because the first show runs onCreate, which binds the views the
        // ticks update; starting earlier could reach unbound fields. A later show replaces any
        // earlier subscription.
        startCountDown();
    }

    private void cancelCountDown() {
        // Repeated calls, or a call before any countdown started, do nothing because of the null
        // and disposed checks.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * 开始每秒刷新一次，按红包的状态切换倒计时文本和抢红包按钮，红包开抢后点击可以抢一次红包
     */
    private void startCountDown() {
        // Cancelling first keeps two subscriptions from updating the same views.
        cancelCountDown();
        // A delay of 0 makes the first update arrive right away, then every 1000 ms; ticks run on
        // the main thread, so views are changed directly.
        timerDisposable = Observable.interval(0, 1000,
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // The state is recomputed from the packet on every tick, so the chosen branch
                    // changes as time passes without any other input.
                    int state = RedPacketTimer.getRedPacketState(redPacket);
                    if (state == 0) {
                        mSeekRank.setVisibility(View.GONE);
                        mTime.setVisibility(View.VISIBLE);
                        mOpenBtn.setVisibility(View.INVISIBLE);
                        // 设置抢红包倒计时正文本框
                        TextViewUtil.setTextOrEmpty(mTime, TextViewUtil.getFormattedString(R.string.time_rob,
                                RedPacketTimer.getMinutesLeft(redPacket)));
                    } else if (state == 1) {
                        // 抢红包倒计时完成，进入等待
                        mSeekRank.setVisibility(View.GONE);
                        mTime.setVisibility(View.VISIBLE);
                        mOpenBtn.setVisibility(View.INVISIBLE);
                        // 需要将秒数显示出来
                        int waitSeconds = RedPacketTimer.getSecondsLeft(redPacket);
                        // Shows the bare number, e.g. 7 seconds left gives "7", while state 0
                        // formats minutes through R.string.time_rob.
                        TextViewUtil.setTextOrEmpty(mTime, String.valueOf(waitSeconds));
                    } else if (state == 2) {
                        // 等待结束 设置倒计时文本框隐藏，抢红包可以点击
                        mSeekRank.setVisibility(View.VISIBLE);
                        // Only this branch and the last show the open button and rank link; in
                        // states 0 and 1 the button is INVISIBLE, which keeps its space so the
                        // layout does not shift when it appears.
                        mOpenBtn.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                    } else {
                        // 其他状态，结束倒计时并关闭
                        mSeekRank.setVisibility(View.VISIBLE);
                        mOpenBtn.setVisibility(View.VISIBLE);
                        mTime.setVisibility(View.GONE);
                        // Disposing from inside the subscriber stops further ticks before the
                        // dialog is dismissed.
                        cancelCountDown();
                        dismiss();
                    }
                });
    }

    @OnClick(R.id.open_btn)
    public void robPacket() {
        // With no logged-in user the tap does nothing and no loading indicator appears.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The countdown keeps running during the request; only the loading dialog marks it as
        // pending.
        loadingDialog.show();
        PayApiClient.getInstance().robRedPacket(userInfo.getAccessToken(), liveId, redPacket.getRedpacketid(),
                new NetSubscriber<UserRedPacketRob>() {
                    @Override
                    public void handleResult(UserRedPacketRob userRedPacketRob) {
                        // Both outcomes hide the loading dialog before calling the listener, and
                        // neither dismisses this dialog; that is left to the listener.
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.onRobSuccess(userRedPacketRob, UserRedPacketOpenDialog.this);
                        }
                    }

                    @Override
                    public void handleError(DLNetException ex, ResultCallback resultCallback) {
                        loadingDialog.dismiss();
                        if (listener != null) {
                            listener.onRobFailed(UserRedPacketOpenDialog.this);
                        }
                    }
                });
    }

    @OnClick(R.id.see_rank)
    public void showRank() {
        // The listener is told first, and the dialog dismisses itself even when no listener is
        // set.
        if (listener != null) {
            listener.onShowRank(this);
        }
        dismiss();
    }

    /**
     * Callbacks through which the host reacts to the rob outcome or to a request to see the rank.
     */
    public interface RedPacketActionListener {
        void onRobSuccess(UserRedPacketRob rob, Dialog openDialog);

        void onRobFailed(Dialog openDialog);

        void onShowRank(Dialog openDialog);
    }
}
