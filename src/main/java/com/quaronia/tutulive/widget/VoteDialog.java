/*
 * Bottom-sheet dialog for voting in a live room task. On setup it fetches the task's candidates
 * and the user's ticket count from OtherApiClient, starts a countdown and preselects the first
 * candidate. The user picks a candidate from the list and a vote count from NumPickerPopup, whose
 * choices setupNumberPicker limits. vote sends the choice and refreshes the tickets and the
 * candidate's total from the reply. While shown, the dialog is registered on EventBus and closes
 * itself when the live show ends; dismissal cancels the timer and hides the picker.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.CandidateAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.CandidateResult;
import com.quaronia.tutulive.dlnet.entity.RoomTaskResult;
import com.quaronia.tutulive.dlnet.entity.VoteResult;
import com.quaronia.tutulive.dlnet.entity.VoteTaskResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.fragment.WebViewFragment;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.CountdownTimer;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.NumPickerPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoteDialog extends BaseBottomSheetDialog implements BaseRecyclerAdapter.OnItemClickListener, NumPickerPopup.OnNumSelectListener {
    @BindView(R.id.vote_dlg_root)
    View mRoot;
    @BindView(R.id.candidate_list)
    RecyclerView mList;
    @BindView(R.id.send_root)
    View mVoteRoot;
    @BindView(R.id.vote_title)
    TextView mTitle;
    @BindView(R.id.ticket_num)
    TextView mTicketNum;
    @BindView(R.id.vote_rank)
    ImageView mRank;
    @BindView(R.id.vote_count_down)
    TextView mCountDown;
    @BindView(R.id.num_select)
    TextView mNum;

    /**
     * Landscape sizes for the dialog and the horizontal candidate strip, applied only when the
     * screen is wider than it is tall.
     */
    @BindDimen(R.dimen.vote_dlg_land_height)
    int DLG_LAND_HEIGHT;
    @BindDimen(R.dimen.vote_dlg_land_list_height)
    int LAND_LIST_HEIGHT;
    /**
     * Messages used for vote error 410, error 411 and any other error code, respectively.
     */
    @BindString(R.string.vote_max)
    String VOTE_MAX;
    @BindString(R.string.vote_end)
    String VOTE_END;
    @BindString(R.string.vote_failed)
    String VOTE_FAILED;

    private String roomId;
    private int taskType;
    private CandidateAdapter candidateAdapter;
    /**
     * Task supplied by newInstance; its id, vote cap, title and url are read throughout, so it
     * must be non-null before setupContent runs.
     */
    private RoomTaskResult roomTask;
    private String toastMessage;
    /**
     * Candidate the vote goes to: the first candidate after loading, then whichever item was last
     * clicked.
     */
    private CandidateResult selectedCandidate;
    /**
     * Replaced on each candidate-list response and cancelled on dismiss.
     */
    private CountdownTimer countDownTimer;
    private NumPickerPopup numPicker;

    public static VoteDialog newInstance(Context context, RoomTaskResult roomTask, int taskType, String roomId) {
        VoteDialog voteDialog = new VoteDialog(context);
        voteDialog.roomTask = roomTask;
        voteDialog.taskType = taskType;
        voteDialog.roomId = roomId;
        return voteDialog;
    }

    private VoteDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.dialog_vote);
        ButterKnife.bind(this);

        // touching the dialog root hides the number picker
        mRoot.setOnTouchListener((view, motionEvent) -> {
            if (numPicker.isShowing()) {
                numPicker.dismiss();
            }
            return true;
        });
        // Landscape gets fixed heights and a horizontal strip with square borders; portrait gets a
        // two-column grid.
        if (isLandscape()) {
            mRoot.getLayoutParams().height = DLG_LAND_HEIGHT;

            mList.setLayoutManager(new LinearLayoutManager(getContext()));
            candidateAdapter = new CandidateAdapter(getContext(), true);
            mList.getLayoutParams().height = LAND_LIST_HEIGHT;
            mList.addItemDecoration(new SquareBorderDecoration(getContext()));
            mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            mList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            candidateAdapter = new CandidateAdapter(getContext(), false);
        }
        mList.setAdapter(candidateAdapter);

        numPicker = new NumPickerPopup(getContext(), this, null);

        // The rank button shows only when the task url is non-empty and begins with http, since
        // showRank opens that url in a web view.
        mRank.setVisibility(TextUtils.isEmpty(roomTask.getUrl()) || !roomTask.getUrl().startsWith("http") ? View.GONE : View.VISIBLE);
        candidateAdapter.setOnItemClickListener(this);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Fetches candidates, ticket count and task timing for this task and room.
        OtherApiClient.getInstance().getCandidateList(userInfo.getAccessToken(), roomTask.get_id(), roomId, taskType, new NetSubscriber<VoteTaskResult>() {
            @Override
            public void handleResult(VoteTaskResult result) {
                if (!isShowing()) {
                    return;
                }

                // Cancels any earlier timer so that only one counts down.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Counts down from the task's time value in one-second ticks and updates the
                // countdown text; when it finishes, the send button is disabled.
                countDownTimer = new CountdownTimer(result.getTask().getTime(), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished, long elapsed) {
                        TextViewUtil.setTextOrEmpty(mCountDown, ViewUtils.formatDuration(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        mVoteRoot.setEnabled(false);
                    }
                };
                countDownTimer.start();

                TextViewUtil.setTextOrEmpty(mTitle, result.getTask().getTitle());

                // A negative ticket count from the server is treated as 0, and the picker and the
                // ticket label use the same value.
                int numberVote = result.getNumberVote() > 0 ? result.getNumberVote() : 0;
                setupNumberPicker(numberVote);
                TextViewUtil.setTextOrEmpty(mTicketNum, String.valueOf(numberVote));

                // With no candidates nothing is selected, so vote returns early.
                if (ListUtils.sizeOf(result.getCandidate()) == 0) {
                    return;
                }

                // The first candidate is marked selected before the list goes to the adapter, and
                // it is also kept as the vote target.
                result.getCandidate().get(0).setSelected(true);
                candidateAdapter.setItems(result.getCandidate());
                selectedCandidate = result.getCandidate().get(0);
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                // On failure, voting is disabled through the send button.
                ToastUtil.show(R.string.def_failed_req, true);
                mVoteRoot.setEnabled(false);
            }
        });
    }

    private void setupNumberPicker(int availableTicket) {
        // Choices run from 1 up to the smaller of the task's vote cap and the tickets held, capped
        // at five, then reversed: a cap of 3 with 10 tickets gives 3, 2, 1; a cap of 10 with 8
        // tickets gives 5, 4, 3, 2, 1; 0 tickets gives an empty list.
        int availableVote = Math.min(roomTask.getMax_votes(), availableTicket);
        List<Integer> numList = new ArrayList<Integer>();
        for (int i = 0; i < availableVote && i + 1 <= 5; i++) { // 只显示5张票
            numList.add(i + 1);
        }
        Collections.reverse(numList);
        numPicker.setNums(numList);
    }

    @OnClick(R.id.send_root)
    public void vote() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (selectedCandidate == null || userInfo == null) {
            return;
        }

        // The ticket label holds the count written by the last candidate-list or vote response; at
        // zero or below, the vote is refused with a toast.
        if (Integer.parseInt(mTicketNum.getText().toString()) <= 0) {
            toastMessage = "Not have enough tickets";
            ToastUtil.show(toastMessage, true);
            return;
        }
        // The vote count is read from the picker label, which onNumSelected updates.
        OtherApiClient.getInstance().vote(userInfo.getAccessToken(), userInfo.getLoginId(), selectedCandidate.getLoginid(), selectedCandidate.getTaskid(), Integer.parseInt(mNum.getText().toString()), new NetSubscriber<VoteResult>() {
            @Override
            public void handleResult(VoteResult result) {
                if (!isShowing()) {
                    return;
                }

                // The reply carries the remaining tickets, which rebuild the picker choices, and
                // the new total for the candidate named by its host id.
                int numberVote = result.getNumberVote() > 0 ? result.getNumberVote() : 0;
                setupNumberPicker(numberVote);
                TextViewUtil.setTextOrEmpty(mTicketNum, String.valueOf(numberVote));
                candidateAdapter.updateVotes(result.getHostid(), result.getTotal());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                if (!isShowing()) {
                    return;
                }

                // Error codes map to messages: 410 to the maximum-votes text, 411 to the
                // vote-ended text, and anything else to the generic failure.
                switch (e.getErrorCode()) {
                    case 410:
                        toastMessage = VOTE_MAX;
                        break;
                    case 411:
                        toastMessage = VOTE_END;
                        break;
                    default:
                        toastMessage = VOTE_FAILED;
                        break;
                }
                ToastUtil.show(toastMessage, true);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // the clicked view's tag holds its candidate
        selectedCandidate = (CandidateResult) view.getTag();
    }

    @OnClick(R.id.num_select)
    public void selectNum(View view) {
        // Tapping the count label toggles the picker, which is anchored at that label.
        if (numPicker.isShowing()) {
            numPicker.dismiss();
            return;
        }
        numPicker.show(view);
    }

    @OnClick(R.id.vote_rank)
    public void showRank() {
        // Dismisses first, then asks through EventBus for a web-view fragment showing the task's
        // rank page.
        dismiss();

        Bundle args = new Bundle();
        args.putString("fragment_name", WebViewFragment.class.getSimpleName());
        args.putString("web_title", roomTask.getTitle());
        args.putString("web_url", roomTask.getUrl());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", args));
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        super.onShow(dialogInterface);
        // Registration here pairs with the unregister in onDismiss, so room events are handled
        // only while the dialog is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        EventBus.getDefault().unregister(this);
        // The picker and the timer are stopped so neither outlives the dialog.
        numPicker.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private boolean isLandscape() {
        // Landscape means the screen is wider than it is tall; a square screen counts as portrait.
        return ScreenUtils.getScreenWidth(getContext()) > ScreenUtils.getScreenHeight(getContext());
    }

    @Override
    public void onNumSelected(int num) {
        TextViewUtil.setTextOrEmpty(mNum, String.valueOf(num));
        // The chosen count goes to the label that vote reads, and the picker closes.
        numPicker.dismiss();
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent event) {
        String name = event.getName();
        // Only the live-show-end event is acted on, and it closes the dialog; other names are
        // ignored.
        switch (name) {
            case "room_show_live_end":
                dismiss();
                break;
        }
    }
}
