/*
 * Bottom-sheet dialog that lists the comments of one short video and lets the user post, reply to,
 * delete or report them. Comments load page by page from VideoClient, starting when the dialog is
 * set up and continuing each time the list is scrolled to its end. loadComments is guarded by
 * isLoading and feeds each page into VideoCommentAdapter, and pageNum tracks which page to ask for
 * next. commentCount is seeded by newInstance, changed on each sent or deleted comment, and handed
 * to the OnCountChangeListener when the dialog is dismissed. selectedComment carries the comment
 * picked in the item menu to the reply, delete or report step, and each of these clears it.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseRecyclerAdapter;
import com.quaronia.tutulive.adapter.VideoCommentAdapter;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.VideoCommentResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own item-click, item-data-click and comment-input callback, so the adapter and
 * CommentInputDialog call back into this instance.
 */
public class VideoCommentDialog extends BaseBottomSheetDialog implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemDataClickListener, CommentInputDialog.CommentCallback {
    @BindView(R.id.comment_num)
    TextView mCommentNum;
    @BindView(R.id.comment_input)
    TextView mCommentInput;
    @BindView(R.id.comment_list)
    RecyclerView mCommentList;
    @BindView(R.id.comment_loading)
    DLLoadingView mLoadingView;

    /**
     * Menu labels read from string resources at bind time; REPLY is the first option, and DELETE
     * or REPORT the second.
     */
    @BindString(R.string.reply)
    String REPLY;
    @BindString(R.string.delete)
    String DELETE;
    @BindString(R.string.report)
    String REPORT;
    @BindString(R.string.deleting)
    String DELETING;

    private String videoId;

    /**
     * Next page to request; starts at 1 and, after each non-empty page, becomes the page number
     * the server returned plus one.
     */
    private int pageNum = 1;
    /**
     * Total shown in the header; seeded by newInstance, decremented after a successful delete,
     * incremented after a sent comment, and reported on dismiss.
     */
    private long commentCount;
    /**
     * Set while a page request is in flight so repeated scroll events do not start overlapping
     * requests; cleared by finishLoading.
     */
    private boolean isLoading;
    /**
     * Blocks a second delete request until the current one answers.
     */
    private boolean isDeleting;
    private LoadingDialog2 loadingDialog;

    /**
     * Comment picked in the item menu, used by reply, delete or report and reset to null once they
     * run.
     */
    private VideoCommentResult selectedComment;
    private VideoCommentAdapter commentAdapter;
    private OnCountChangeListener countListener;

    /**
     * The only way to create the dialog, since the constructor is private; the listener must be
     * non-null because onDismiss calls it without a check.
     */
    public static VideoCommentDialog newInstance(Context context, long commentCount, String videoId, OnCountChangeListener countChangeListener){
        VideoCommentDialog commentDialog = new VideoCommentDialog(context);
        commentDialog.commentCount = commentCount;
        commentDialog.countListener = countChangeListener;
        commentDialog.videoId = videoId;
        return commentDialog;
    }

    private VideoCommentDialog(Context context){
        super(context, R.style.videoCommentDialog);
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.dialog_video_comment);
        // Binding has to follow setContentView so the views can be found, and it also fills the
        // string fields, including DELETING used just below.
        ButterKnife.bind(this);
        commentAdapter = new VideoCommentAdapter(getContext());
        mCommentList.setAdapter(commentAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        mCommentList.setLayoutManager(manager);

        mCommentList.setItemAnimator(new DefaultItemAnimator());
        mCommentList.setHasFixedSize(true);

        mCommentList.setAdapter(commentAdapter);

        loadingDialog = new LoadingDialog2(getContext(), DELETING);
        commentAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        commentAdapter.setOnItemDataClickListener((BaseRecyclerAdapter.OnItemDataClickListener) this);

        // The listener returns false, so the loading view does not consume touches.
        mLoadingView.setOnTouchListener((view, event) -> false);

        // load the next page when the list is scrolled to its last item
        mCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last item is fully visible; on an empty list the position is -1
                // and the count minus one is also -1, so the check passes, and isLoading keeps
                // these repeated calls from stacking requests.
                if(manager.findLastCompletelyVisibleItemPosition() >= manager.getItemCount() - 1){
                    loadComments();
                }
            }
        });

        // Loading state shows before the first request; finishLoading switches it to COMPLETED
        // when the answer arrives.
        mLoadingView.setState(DLLoadingView.LoadingState.LOADING);
        loadComments();
    }

    @OnClick(R.id.comment_close)
    public void close(){
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports the possibly changed total before the dialog closes, whichever way it is
        // dismissed.
        countListener.onCountChanged(commentCount);
        super.onDismiss(dialog);
    }

    @OnClick(R.id.comment_input)
    public void showInput(){
        // A null reply target means a top-level comment; the current input text goes in as the
        // starting draft, and onDraftSaved writes any draft back.
        CommentInputDialog.create(getContext(), null, mCommentInput.getText().toString(), videoId, this)
                .show();
    }

    private void loadComments(){
        UserInfo info = AccountManager.getInstance().getUserInfo();
        // No request is made without a signed-in user or while one is pending.
        if(info == null || isLoading){
            return;
        }

        isLoading = true;
        VideoClient.getInstance().fetchShortVideoComments(info.getAccessToken(), videoId, pageNum, new NetSubscriber<DataList<VideoCommentResult>>() {
            @Override
            public void handleResult(DataList<VideoCommentResult> result) {
                // Skips all view updates if the dialog closed while the request was pending.
                if(!finishLoading()){
                    return;
                }

                // The header uses the server's total for the whole video, not the number of loaded
                // items.
                TextViewUtil.setTextOrEmpty(mCommentNum, TextViewUtil.getStringWithArg(R.string.video_detail_comment, ViewUtils.formatCount(result.getTotal())));

                // An empty first page shows the no-data state; an empty later page leaves pageNum
                // unchanged, so the next scroll to the end asks for the same page again.
                if(ListUtils.sizeOf(result.getContent()) == 0){
                    if(pageNum == 1) {
                        mLoadingView.setState(DLLoadingView.LoadingState.NO_DATA);
                    }
                    return;
                }

                commentAdapter.addItems(result.getContent(), true);
                // The next page derives from the server's page number: a response for page 2 makes
                // the next request ask for page 3.
                pageNum = result.getPageNum() + 1;
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                if(!finishLoading()){
                    return;
                }

                Logger.error("VideoCommentDialog", e.getMessage());
                // On failure the no-data state appears only if nothing is loaded yet; comments
                // already loaded stay visible.
                if(commentAdapter.getItemCount() == 0){
                    mLoadingView.setState(DLLoadingView.LoadingState.NO_DATA);
                }
            }
        });
    }

    /**
     * Returns false without touching state when the dialog is no longer showing, so in that case
     * isLoading stays true.
     */
    private boolean finishLoading(){
        if(!isShowing()){
            return false;
        }

        mLoadingView.setState(DLLoadingView.LoadingState.COMPLETED);
        isLoading = false;
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedComment = commentAdapter.getItem(position);

        List<String> operations = new ArrayList<>();
        operations.add(REPLY);

        // The second option depends on ownership: the comment's author gets Delete, anyone else
        // gets Report.
        boolean isMine = AccountManager.getInstance().getUserInfo().getLoginId().equals(selectedComment.getLoginid());
        operations.add(isMine ? DELETE : REPORT);

        DialogUtil.showListDialog(getContext(), operations, (dialog, which) -> {
            // which is the option index: 0 is Reply, 1 is Delete or Report as chosen above.
            switch (which){
                case 0:
                    replyComment();
                    break;
                case 1:
                    if(isMine){
                        deleteComment();
                    }else{
                        reportComment();
                    }
                    break;
            }

            dialog.dismiss();
        });
    }

    @Override
    public void onItemDataClick(View view, int position, Object o) {
        // Closes the sheet, then asks through EventBus for the profile of the comment's author;
        // is_host tells the profile that it belongs to the current user.
        dismiss();

        Bundle args = new Bundle();
        VideoCommentResult result = (VideoCommentResult) o;
        args.putString("login_id", result.getLoginid());
        args.putBoolean("is_host", AccountManager.getInstance().getUserInfo().getLoginId().equals(result.getLoginid()));
        args.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        EventBus.getDefault().post(new FragmentEvent("change_fragment", args));
    }

    private void deleteComment() {
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null || selectedComment == null) {
            return;
        }

        if (isDeleting) {
            return;
        }

        isDeleting = true;
        // The progress dialog stays up until updateCommentCount dismisses it in either callback.
        showDeletingProgress();

        VideoClient.getInstance().deleteShortVideoComment(info.getAccessToken(), selectedComment.getCommentid(), new NetSubscriber<NetResult>() {
            @Override
            public void handleResult(NetResult result) {
                // Success hides the progress and lowers the count by one, then removes the same
                // comment object from the adapter.
                updateCommentCount(1);
                isDeleting = false;
                commentAdapter.removeItem(selectedComment);
                selectedComment = null;

                // Deleting the last loaded comment shows the no-data state.
                if(commentAdapter.getItemCount() == 0){
                    mLoadingView.setState(DLLoadingView.LoadingState.NO_DATA);
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                isDeleting = false;
                // Failure only hides the progress; the count and the list stay as they were.
                updateCommentCount(0);
                selectedComment = null;
            }
        });
    }

    private void reportComment() {
        if (selectedComment == null) {
            return;
        }

        showReportDialog(selectedComment.getCommentid(), selectedComment.getLoginid());
        // The selection is cleared once the report dialog is opened.
        selectedComment = null;
    }

    private void showReportDialog(String commentId, String loginId) {
        Bundle bundle = new Bundle();
        bundle.putString("login_id", loginId);
        bundle.putString("video_id", videoId);
        bundle.putString("comment_id", commentId);
        bundle.putBoolean("is_comment", true);
        ReportDialog.newInstance(getContext(), bundle).show();
    }

    private void replyComment() {
        if (selectedComment == null) {
            return;
        }

        // Same input dialog as showInput, but with the chosen comment as the reply target.
        CommentInputDialog.create(getContext(), selectedComment, mCommentInput.getText().toString(), videoId, this)
                .show();
        selectedComment = null;
    }

    private void showDeletingProgress() {
        loadingDialog.setMessage(DELETING);
        loadingDialog.show();
    }

    /**
     * State 1 hides the progress and decrements the count before formatting it, so 12 becomes 11
     * in the header; any other value only hides the progress.
     */
    private void updateCommentCount(int state/* 0: failed, 1: success*/){
        loadingDialog.dismiss();
        if(state == 1){
            TextViewUtil.setTextOrEmpty(mCommentNum, TextViewUtil.getStringWithArg(R.string.video_detail_comment, ViewUtils.formatCount(--commentCount)));
        }
    }

    @Override
    public void onDraftSaved(String draft) {
        // Keeps unsent text from the input dialog in the collapsed input field, which showInput
        // and replyComment pass back as the draft.
        mCommentInput.setText(draft);
    }

    @Override
    public void onCommentSent(VideoCommentResult comment) {
        // When the list was empty the loading view may still be in NO_DATA, so it is moved to
        // COMPLETED before the first item is added.
        if(commentAdapter.getItemCount() == 0){
            mLoadingView.setState(DLLoadingView.LoadingState.COMPLETED);
        }
        // The new comment goes to the top and the list scrolls there so it is visible; the count
        // is incremented before formatting, so 11 becomes 12.
        commentAdapter.insertItem(0, comment, true);
        mCommentList.scrollToPosition(0);
        TextViewUtil.setTextOrEmpty(mCommentNum, TextViewUtil.getStringWithArg(R.string.video_detail_comment, ViewUtils.formatCount(++commentCount)));
    }

    /**
     * Receives the comment total when the dialog is dismissed.
     */
    public interface OnCountChangeListener{
        void onCountChanged(long count);
    }
}
