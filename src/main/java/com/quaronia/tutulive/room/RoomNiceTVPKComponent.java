/*
 * Runs the PK voting overlay of a live room. It inflates its layout below the follower list and
 * listens on the EventBus for two kinds of events. Socket events start a PK, open voting, restore
 * state or report votes; room events come from the toolbar and other panels. Socket data refreshes
 * the shared versus, maxVotes and ticketsPerVote fields, which drive the player list adapter, the
 * vote-button adapter and one countdown timer. clickSend only posts a room_send_vote request;
 * votedCount and the ticket balance change only when socket_vote_resp returns code 200. Handlers
 * get events only after attach registers, and by then the views and adapters exist.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.PKShowAdapter;
import com.quaronia.tutulive.adapter.PkVoteAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.Player;
import com.quaronia.tutulive.entity.Versus;
import com.quaronia.tutulive.entity.VoteResult;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the vote adapter's selection callback, so the last tapped player becomes the vote
 * target.
 */
public class RoomNiceTVPKComponent extends BaseRoomOverlay implements PkVoteAdapter.OnPlayerSelectedListener {

    /**
     * Votes this viewer has cast, compared with maxVotes both to refuse clickSend and to switch
     * statusText to VOTE_MAX.
     */
    private int votedCount;
    /**
     * Vote limit, copied from every Versus message that arrives.
     */
    private int maxVotes;
    /**
     * Tickets credited to a player per accepted vote; passed to voteAdapter.addVotes.
     */
    private int ticketsPerVote;
    /**
     * Text toasted when clickSend refuses. It is set to the select-a-player prompt on PK start, to
     * VOTE_MAX at the limit and to VOTE_END whenever voting stops.
     */
    private String statusText;
    /**
     * At most one timer exists, because startCountDown and hideCountDown cancel the current one
     * before replacing or clearing it.
     */
    private CountdownTimer countDownTimer;


    //投票面板
    private Player selectedPlayer;
    /**
     * Filled from string resources by the generated binding during ButterKnife.bind.
     */
    @BindString(R.string.vote_end)
    String VOTE_END;
    @BindString(R.string.vote_max)
    String VOTE_MAX;

    //player_list对应的adapter
    private PKShowAdapter showAdapter;

    //vote_button_container对应的adapter
    private PkVoteAdapter voteAdapter;
    /**
     * Gates clickSend and the vote-button toggle; it changes only through setVoting.
     */
    private boolean votingActive;
    /**
     * Latest PK state from the socket; refreshPlayers and beginVoting expect it to be set before
     * they run.
     */
    private Versus versus;
    /**
     * The overlay root is placed below the view with this id.
     */
    private final int followerListId = R.id.follower_list;
    @BindView(R.id.pk_result_show_list)
    ListView mPkShowList;

    @BindView(R.id.voter_button_container)
    LinearLayout mVoteButtonContainer;

    @BindView(R.id.count_down_text)
    TextView mCountDownText;

    @BindView(R.id.pk_show_root)
    LinearLayout mPkShowRoot;


    @BindView(R.id.pk_vote_list)
    RecyclerView mPkVoteList;

    @BindView(R.id.ticket_num)
    TextView mTicketNum;

    @BindView(R.id.count_down_image)
    ImageView mCountDownImg;

    @Override
    public void attach(Context context, RelativeLayout parent, RoomOrientation orientation, boolean isChatEnabled) {
        super.attach(context, parent, orientation, isChatEnabled);
        // Registered first; detach unregisters before anything else.
        EventBus.getDefault().register(this);

        // With attachToRoot true, inflate returns parentLayout itself, so pk_root and the bound
        // views are looked up inside the parent.
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.view_nicetv_pk, parentLayout, true);
        ButterKnife.bind(this, view);

        //找到pk最外层根布局，调整其上下的位置并向parentlayout添加
        rootView = (ViewGroup) view.findViewById(R.id.pk_root);
        // The rule goes onto the params rootView already holds, so it applies when the freshly
        // inflated view is first laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, followerListId);

        // Both adapters start with no data; refreshPlayers and beginVoting supply players later.
        showAdapter = new PKShowAdapter(null, contextRef.get());
        mPkShowList.setAdapter(showAdapter);

        // A horizontal list puts the vote buttons side by side, with gaps drawn by
        // VoteDividerDecoration.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mPkVoteList.setLayoutManager(layoutManager);
        mPkVoteList.addItemDecoration(new VoteDividerDecoration(context, ScreenUtils.dp2px(context, 2)));
        mPkVoteList.invalidateItemDecorations();

        voteAdapter = new PkVoteAdapter(contextRef.get(), null);
        mPkVoteList.setAdapter(voteAdapter);
        // Player taps in the vote list come back through onPlayerSelected.
        voteAdapter.setListener(this);

        // Loads the viewer's ticket balance once on attach; it is fetched again after each
        // room_stop_pk.
        fetchTickets();
    }


    @Override
    protected void applyLandscapeLayout() {

    }

    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);

        // Unregistering before this guard stops events even when the context or parent is already
        // gone.
        if (contextRef.get() == null || parentLayout == null) return;

        // Tells other listeners, such as the toolbar, that voting ended. This component is already
        // unregistered and will not receive it, hence the direct stopVoting call.
        EventBus.getDefault().post(new RoomEvent("room_stop_vote", null));

        stopVoting();

        resetPk();

        mPkVoteList.setAdapter(null);
        mPkShowList.setAdapter(null);

        // rootView is nulled so a repeated detach skips the removal.
        if (rootView != null) {
            rootView.removeAllViews();
            parentLayout.removeView(rootView);
            rootView = null;
        }
    }

    @Override
    public boolean dispatchTouch(MotionEvent ev) {
        // While the vote buttons show, every touch is reported as handled; otherwise the base
        // class decides.
        return mVoteButtonContainer.getVisibility() == View.VISIBLE || super.dispatchTouch(ev);
    }

    @Override
    public boolean isToolbarVisible() {
        // Posts room_show_toolbar, which this component also handles by hiding the vote buttons,
        // and reports the toolbar as shown.
        if (mVoteButtonContainer != null && mVoteButtonContainer.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
            return true;
        }
        return false;
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void release() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSocketEvent(final SocketEvent socketEvent) {
        // Delivered on the main thread, so views are touched directly; event names not listed here
        // are ignored.
        if (contextRef.get() == null || socketEvent == null) return;

        switch (socketEvent.getName()) {
            // PK opening without voting shows the player list, clears any countdown and makes a
            // refused send prompt for a player choice.
            case "socket_start_pk":
                versus = (Versus) socketEvent.getData();
                maxVotes = versus.getMax_votes();
                ticketsPerVote = versus.getTickets_per_vote();
                mPkShowRoot.setVisibility(View.VISIBLE);
                statusText = contextRef.get().getString(R.string.select_a_player);
                hideCountDown();
                refreshPlayers();
                break;

            // vote_duration is in seconds; startCountDown converts it to milliseconds.
            case "socket_start_vote":
                versus = (Versus) socketEvent.getData();
                maxVotes = versus.getMax_votes();
                ticketsPerVote = versus.getTickets_per_vote();
                showCountDown();
                startCountDown(versus.getVote_duration());
                beginVoting();
                refreshPlayers();
                break;

            //投票票数变化
            case "socket_vote_info":
                // Only the player list gets the new total; the vote-button adapter keeps its own
                // counts.
                VoteResult voteInfo = (VoteResult) socketEvent.getData();
                updatePlayerTickets(voteInfo.getPlayerid(), voteInfo.getPlayer_tickets());
                break;

            // Full state snapshot. Only vs_status 1 with a positive versus_expire changes the
            // screen; any other snapshot just updates the fields above.
            case "socket_versus_status":
                versus = (Versus) socketEvent.getData();

                maxVotes = versus.getMax_votes();
                ticketsPerVote = versus.getTickets_per_vote();

                if (versus.getVs_status() == 1 && versus.getVersus_expire() > 0) {
                    mPkShowRoot.setVisibility(View.VISIBLE);
                    hideCountDown();

                    // For vote_status 1, voting begins. A vote_expire of 30 then starts a
                    // 30-second countdown, 0 stops voting at once, and a negative value leaves it
                    // open with no timer.
                    if (versus.getVote_status() == 1) {
                        beginVoting();
                        showCountDown();
                        long vote_expire = versus.getVote_expire();
                        if (vote_expire > 0)
                            startCountDown(vote_expire);
                            //如果为0，则跳转end状态，显示pk结束后的状态
                        else if (vote_expire == 0) {
                            EventBus.getDefault().post(new RoomEvent("room_stop_vote", null));
                            stopVoting();
                        }
                    } else if (versus.getVote_status() == 2) {
                        beginVoting();
                        showCountDown();
                        EventBus.getDefault().post(new RoomEvent("room_stop_vote", null));
                        stopVoting();

                    }
                    // Runs for every restored snapshot, whatever vote_status is.
                    refreshPlayers();
                }
                break;

            //投票结果回调
            case "socket_vote_resp":

                // Only code 200 counts as accepted; any other code toasts the server's message and
                // changes nothing.
                VoteResult voteResult = (VoteResult) socketEvent.getData();
                if (voteResult.getCode() == 200) {
                    //根据playid计数
                    String playerid = voteResult.getPlayerid();
                    // The response carries the viewer's new ticket balance, which is shown and
                    // saved to the account.
                    updateTickets(voteResult.getTickets());

                    incrementVoteCount();

                    // With 5 tickets per vote, each accepted vote adds 5 to that player in the
                    // vote-button list.
                    voteAdapter.addVotes(playerid, ticketsPerVote);
                } else
                    ToastUtil.show(voteResult.getErr_msg(), true);

                break;
        }
    }

    /**
     * Cancels and drops the timer first, so no later tick overwrites the reset text.
     */
    private void hideCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        mCountDownText.setText("00:00:00");
        mCountDownText.setVisibility(View.GONE);
        mCountDownImg.setVisibility(View.GONE);
    }

    /**
     * Only visibility changes here; the timer's ticks fill the text.
     */
    private void showCountDown() {
        mCountDownText.setVisibility(View.VISIBLE);
        mCountDownImg.setVisibility(View.VISIBLE);
    }


    /**
     * Writes the balance back to the stored UserInfo, so the room_user_tickets_changed handler
     * shows the same value. With no logged-in user, only the label changes.
     */
    private void updateTickets(long ticket) {
        TextViewUtil.setTextOrEmpty(mTicketNum, String.valueOf(ticket));
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) return;
        userInfo.setTicket(ticket);
        AccountManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Sets the new total on each player whose id equals playerid, in place inside versus, and
     * hands the adapter a new list holding all players. It does nothing before any Versus has
     * arrived.
     */
    private void updatePlayerTickets(String playerid, long player_tickets) {
        if (versus == null) return;

        ArrayList<Player> players = new ArrayList<>();
        for (Player player : versus.getPlayers()) {
            if (player.getPlayerid().equals(playerid))
                player.setTickets(player_tickets);
            players.add(player);
        }
        showAdapter.setItems(players);
    }

    /**
     * Adds each player's num_vote to votedCount; for example, 2 and 1 add 3, and if the total
     * equals maxVotes, later sends are refused with VOTE_MAX. room_start_vote makes the toolbar
     * pulse its vote button.
     */
    private void beginVoting() {

        setVoting(true);
        EventBus.getDefault().post(new RoomEvent("room_start_vote", null));
        for (Player player : versus.getPlayers()) {
            votedCount += player.getNum_vote();
        }

        if (votedCount == maxVotes) {
            statusText = VOTE_MAX;
        }
        //重新加载数据
        voteAdapter.setItems(versus.getPlayers());
    }

    /**
     * 票数变化后开始刷新adapter
     */
    private void refreshPlayers() {
        // Passes versus' own list, not a copy.
        ArrayList<Player> players = versus.getPlayers();
        showAdapter.setItems(players);
    }

    /**
     * countDownTime is in seconds. For example, 90 becomes a 90000 ms timer ticking every 1000 ms,
     * and each tick shows the remaining time through ViewUtils.formatDuration.
     */
    private void startCountDown(long countDownTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountdownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished, long interval) {
                TextViewUtil.setTextOrEmpty(mCountDownText, ViewUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new RoomEvent("room_stop_vote", null));
                stopVoting();
            }
        };

        countDownTimer.start();
    }

    /*停止投票时，取消vote_container的点击事件*/
    private void stopVoting() {
        // The flag is cleared first so clicks are refused. The buttons are hidden only if shown,
        // and then the timer is cleared.
        setVoting(false);
        if (mVoteButtonContainer.getVisibility() == View.VISIBLE) {
            hideVoteButtons();
        }
        hideCountDown();
    }

    /**
     * Slides the container up from one own-height below into place over 400 ms.
     */
    private void showVoteButtons() {
        mVoteButtonContainer.setVisibility(View.VISIBLE);
        mVoteButtonContainer.startAnimation(createShowAnimation());
    }

    private void hideVoteButtons() {
        mVoteButtonContainer.startAnimation(createHideAnimation());
        mVoteButtonContainer.setVisibility(View.GONE);
    }

    /*pk结束*/
    private void resetPk() {
        mPkShowRoot.setVisibility(View.GONE);
        voteAdapter.setItems(new ArrayList<Player>());
        voteAdapter.setItems(new ArrayList<Player>());
        selectedPlayer = null;
    }

    private Animation createShowAnimation() {

        // The Y delta runs from 1 (one own-height down) to 0 (resting place); X stays at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        translateAnimation.setDuration(400);

        return translateAnimation;
    }

    private Animation createHideAnimation() {

        // The reverse of the show slide: Y goes from 0 to one own-height down.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);

        translateAnimation.setDuration(400);

        return translateAnimation;
    }


    /**
     * Refuses and toasts statusText when voting is off, the limit is reached (maxVotes 3 with
     * votedCount 3), or no player is chosen. Otherwise it only posts the request; counts change
     * later in socket_vote_resp.
     */
    @OnClick(R.id.send_vote)
    public void clickSend() {
        if (!votingActive || votedCount >= maxVotes || selectedPlayer == null) {
            ToastUtil.show(statusText, true);
            return;
        }
        EventBus.getDefault().post(new RoomEvent("room_send_vote", selectedPlayer));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRoomEvent(RoomEvent roomEvent) {
        if (contextRef.get() == null || roomEvent == null) return;

        switch (roomEvent.getName()) {

            // The toolbar vote button toggles the buttons, but only while voting is active.
            case "room_show_vote_buttons":
                if (!votingActive) return;

                if (mVoteButtonContainer.getVisibility() == View.GONE) {
                    showVoteButtons();

                } else {
                    hideVoteButtons();
                }
                break;

            // Opening any of these other panels hides the vote buttons at once, without the slide.
            case "room_click_rec":
            case "room_show_input":
            case "room_show_emoticon":
            case "room_gift_panel_show":
            case "room_share_show":
                if (mVoteButtonContainer.getVisibility() == View.VISIBLE)
                    mVoteButtonContainer.setVisibility(View.GONE);
                break;

            // After a PK, the vote UI is cleared and the ticket balance is reloaded from the
            // server.
            case "room_stop_pk":
                resetPk();
                fetchTickets();
                break;

            case "room_stop_vote":
                stopVoting();
                break;

            // Shows the balance already stored in AccountManager; nothing is fetched.
            case "room_user_tickets_changed":
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo == null) return;
                TextViewUtil.setTextOrEmpty(mTicketNum, String.valueOf(userInfo.getTicket()));
                break;

            case "room_show_toolbar":
                if (mVoteButtonContainer.getVisibility() == View.VISIBLE) {
                    hideVoteButtons();
                }
                break;
        }
    }

    /**
     * 请求用户信息以更新票数
     */
    private void fetchTickets() {
        // Needs a logged-in user for the access token and login id. The reply goes through
        // updateTickets, and failures are only logged.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) return;
        UserClient.getInstance().showUser(userInfo.getAccessToken(), userInfo.getLoginId(), new NetSubscriber<UserResult>() {
            @Override
            public void handleResult(UserResult userResult) {
                updateTickets(userResult.getTicket());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("RoomNiceTVPKComponent", e.getErrorMsg());
            }
        });
    }

    @Override
    public void onPlayerSelected(Player player) {
        selectedPlayer = player;
    }

    /**
     * Runs once per accepted vote. VOTE_MAX is set only on exact equality, so with maxVotes 3 it
     * switches on the third vote.
     */
    private void incrementVoteCount() {
        votedCount++;
        if (votedCount == maxVotes) {
            statusText = VOTE_MAX;
        }
    }

    /**
     * Turning voting on keeps the current statusText; turning it off sets VOTE_END.
     */
    private void setVoting(boolean votingActive) {
        this.votingActive = votingActive;
        if (!this.votingActive) {
            statusText = VOTE_END;
        }
    }

    /**
     * Reserves dividerWidth pixels to the right of each vote item and draws a vertical line at
     * each item's width.
     */
    static class VoteDividerDecoration extends RecyclerView.ItemDecoration {
        int dividerWidth;
        Paint paint = new Paint();

        VoteDividerDecoration(Context context, int dividerWidth) {
            paint.setAntiAlias(true);
            paint.setColor(context.getResources().getColor(R.color.color_232222));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            // A stroke is centred on its line, so a width of twice dividerWidth spreads
            // dividerWidth to each side; with 4px it covers x from w-4 to w+4.
            paint.setStrokeWidth(dividerWidth * 2);
            this.dividerWidth = dividerWidth;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the right offset is non-zero, so gaps appear after each item, including the
            // last.
            outRect.set(0,
                    0,
                    dividerWidth, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                // x is the child's own width, not its left edge; a 100px-wide item draws at x=100
                // from the top down to its bottom.
                c.drawLine(childAt.getWidth(), 0, childAt.getWidth(), childAt.getBottom(), paint);
            }
        }

    }
}
