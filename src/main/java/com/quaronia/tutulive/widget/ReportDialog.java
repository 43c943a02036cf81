/*
 * Dialog that lists report reasons from the stored config in a grid, lets the user pick one, and
 * sends the report when commit is tapped. newInstance reads the target ids and flags from a
 * Bundle, and onCreate sizes the window and builds a grid with 3 columns in landscape or 2 in
 * portrait. The adapter and the dialog share selectedReason: tapping a row sets it and redraws the
 * highlight, commit submits it, and dismissing or cancelling clears it. isVideo decides whether
 * the report goes through VideoClient or UserClient.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.Tag;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

public class ReportDialog extends Dialog {

    /**
     * Reason the user tapped last; the adapter highlights it and commit submits it. It is cleared
     * on commit, dismiss and cancel.
     */
    private Tag selectedReason;
    private String targetUserId;
    private String liveId;
    /**
     * isVideo selects the short-video report call; otherwise isHost and isComment pick the user
     * report type.
     */
    private boolean isHost, isVideo = false, isComment;
    private String videoId;
    private String commentId;
    private boolean isLandscape;

    @BindView(R.id.report_list)
    RecyclerView mListView;

    @BindView(R.id.report_commit)
    Button mCommit;

    @BindDimen(R.dimen.live_audience_dlg_margin)
    int MARGIN;

    public ReportDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This is the only path that reads the Bundle, so use it rather than the constructor;
     * readArguments must run before onCreate, which reads isLandscape.
     */
    public static ReportDialog newInstance(Context context, Bundle bundle) {
        ReportDialog dialog = new ReportDialog(context, R.style.audienceDialog);
        dialog.readArguments(bundle);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_dlg);
        ButterKnife.bind(this);

        GridLayoutManager gridLayoutManager = null;
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Landscape: the window is three quarters of the screen width and the screen height
            // less a margin on each side, with 3 columns. Portrait: the screen width less both
            // margins, e.g. 1080 - 2*30 = 1020 px for a 30 px margin, with 2 columns.
            if (isLandscape) {
                lp.width = ScreenUtils.getScreenWidth(getContext())*3/4;
                lp.height = ScreenUtils.getScreenHeight(getContext()) - MARGIN*2;

                gridLayoutManager = new GridLayoutManager(getContext(), 3);
            } else {
                lp.width = ScreenUtils.getScreenWidth(getContext()) - MARGIN*2;
                gridLayoutManager = new GridLayoutManager(getContext(), 2);
            }
            window.setAttributes(lp);
        }
        if(isLandscape) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCommit.getLayoutParams();
            // Landscape adds a 10 dp bottom margin under the commit button.
            layoutParams.bottomMargin = ScreenUtils.dp2px(getContext(), 10);
        }

        // Reasons come from the stored config, and the adapter holds this list directly.
        List<Tag> tagList = DbManager.getInstance().getConfigApi().getReports();

        ReportAdapter reportAdapter = new ReportAdapter(tagList);
        mListView.setLayoutManager(gridLayoutManager);
        mListView.addItemDecoration(new GridDividerDecoration(getContext()));
        mListView.setAdapter(reportAdapter);

        // Clearing the selection on dismiss or cancel keeps a reason picked earlier from being
        // sent by a later commit.
        setOnDismissListener(dialog-> selectedReason = null);
        setOnCancelListener(dialog-> selectedReason = null);

    }

    @OnClick(R.id.report_close)
    public void close() {
        dismiss();
    }

    @OnClick(R.id.report_commit)
    public void commit() {
        // Submits only when a reason has been picked; the dialog closes either way.
        if((selectedReason) != null) {
            submitReport(selectedReason);
            selectedReason = null;
        }
        dismiss();
    }

    private void readArguments(Bundle bundle) {
        // Missing keys fall back to empty strings or false, except login_id, which stays null.
        targetUserId = bundle.getString("login_id");
        isHost = bundle.getBoolean("is_host");
        liveId = bundle.getString("liveid", "");
        isVideo = bundle.getBoolean("is_video", false);
        isComment = bundle.getBoolean("is_comment", false);
        videoId = bundle.getString("video_id", "");
        commentId = bundle.getString("comment_id", "");
        isLandscape = bundle.getBoolean("is_landscape", false);
    }

    private void submitReport(Tag reason) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a logged-in user nothing is sent and no message is shown.
        if(userInfo == null) {
            return;
        }
        if (isVideo) {
            // Video reports send the reason's text; user reports send its code.
            VideoClient.getInstance().reportShortVideo(userInfo.getAccessToken(), targetUserId, videoId, reason.getMsg(), new NetSubscriber<NetResult>() {
                @Override
                public void handleResult(NetResult result) {
                    Logger.debug("ReportDialog", "success");
                    ToastUtil.show(R.string.report_success, true);
                }

                @Override
                public void handleError(DLNetException error, ResultCallback originalCode) {
                    // A failure is only logged, so the user sees no message.
                    Logger.error("ReportDialog", "failed");
                }
            });
        } else {
            // Host reports take type 2 even when isComment is set, comment reports take 4, and all
            // others take 1; e.g. isHost false with isComment true gives 4.
            int type = isHost ? 2 : (isComment ? 4 : 1);
            UserClient.getInstance().reportUser(userInfo.getAccessToken(),
                    targetUserId, reason.getCode(), liveId, videoId, commentId, type,
                    new NetSubscriber<UserResult>() {

                        @Override
                        public void handleResult(UserResult result) {
                            Logger.debug("ReportDialog", "success");
                            ToastUtil.show(R.string.report_success, true);
                        }

                        @Override
                        public void handleError(DLNetException error, ResultCallback originalCode) {
                            Logger.debug("ReportDialog", "failed");
                        }
                    });
        }


        dismiss();
    }

    /**
     * Static holder that binds the single text view of a reason row.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.report_item)
        TextView mContent;

        ReportViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * An inner class rather than a static one, so rows can read the dialog's isLandscape and
     * selectedReason.
     */
    class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {

        List<Tag> items;

        ReportAdapter(List<Tag> items) {
            this.items = items;
        }

        @Override
        public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        public ReportViewHolder inflateItem(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Landscape rows use their own item layout.
            View root = isLandscape ? inflater.inflate(R.layout.report_dlg_item_landscape, parent, false) :
                    inflater.inflate(R.layout.report_dlg_item, parent, false);
            return new ReportViewHolder(root);
        }

        @Override
        public void onBindViewHolder(ReportViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(ReportViewHolder holder, int position) {
            Tag item = items.get(position);
            TextViewUtil.setTextOrEmpty(holder.mContent, item.getMsg());
            // Matches the selection by reference, so only the same Tag object taken from items is
            // highlighted.
            if(selectedReason == item) {
                holder.mContent.setBackgroundResource(R.drawable.round_radius4_stroke_cc1177);
                TextViewUtil.setTextColorRes(holder.mContent, R.color.colorAccent);
            } else {
                holder.mContent.setBackgroundResource(R.drawable.round_radius4_stroke_777777);
                TextViewUtil.setTextColorRes(holder.mContent, R.color.colorPrimary);
            }
            holder.mContent.setOnClickListener(v -> {
                // Tapping stores the reason and rebinds every row, moving the highlight from the
                // old row to the new one.
                selectedReason = item;
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return ListUtils.sizeOf(items);
        }
    }

    /**
     * Spaces the grid items and draws a divider line under each row except the last. The spacing
     * is 10 dp both ways in landscape, and 10 dp across by 15 dp down in portrait.
     */
    class GridDividerDecoration extends RecyclerView.ItemDecoration {

        int horizontalSpacing;
        int verticalSpacing;

        Paint dividerPaint = new Paint();

        GridDividerDecoration(Context context) {
            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(context.getResources().getColor(R.color.color_303030));
            dividerPaint.setStyle(Paint.Style.STROKE);
            dividerPaint.setStrokeCap(Paint.Cap.SQUARE);
            // A zero stroke width draws a one-pixel hairline whatever the canvas scale.
            dividerPaint.setStrokeWidth(0.0f);

            if(isLandscape) {
                horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.default_10_dp);
                verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.default_10_dp);
            } else {
                horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.default_10_dp);
                verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.default_15dp);
            }
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Assumes a GridLayoutManager and counts only the children currently laid out; e.g. 5
            // children over 2 spans leave 1 in the last row, so dividers go under the first 4.
            int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int lastLineChildCount = lastRowItemCount(childCount, spans);
            // Draw a divider under every row except the last one
            for (int i = 0; i < childCount-lastLineChildCount; i++) {
                View child = parent.getChildAt(i);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                // The line sits verticalSpacing below the child's bottom plus its bottom margin,
                // inside the gap that getItemOffsets leaves.
                float top = child.getBottom() + params.bottomMargin + verticalSpacing;
                c.drawLine(left,top,right,  (int) (top+1.5f), dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Portrait, two columns: even positions form the left column and get a right gap, odd
            // positions form the right column and get a left gap. The left column's bottom gap is
            // verticalSpacing + 1.5 truncated, e.g. 45 px becomes 46 px.
            if(!isLandscape) {
                if (itemPosition % 2 == 0) {
                    outRect.set(0, verticalSpacing, horizontalSpacing, (int) (verticalSpacing+1.5f));
                } else {
                    outRect.set(horizontalSpacing, verticalSpacing, 0, verticalSpacing);
                }
            } else {
                // Landscape uses the adapter's full count and 3 columns; e.g. with 7 items only
                // position 6 is in the last row, so it alone gets no bottom gap.
                int childCount = mListView.getAdapter().getItemCount();
                int lastRowItemCount = lastRowItemCount(childCount, 3);
                boolean isLastRow = itemPosition >= childCount - lastRowItemCount;

                // Column 0 drops its left gap, column 2 drops its right gap, and column 1 keeps
                // both.
                int column = itemPosition%3;
                if(column == 0) {
                    if(isLastRow) {
                        outRect.set(0, verticalSpacing, horizontalSpacing, 0);
                    } else {
                        outRect.set(0, verticalSpacing, horizontalSpacing, verticalSpacing);
                    }
                } else if (column == 1) {
                    if(isLastRow) {
                        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, 0);
                    } else {
                        outRect.set(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
                    }
                } else {
                    if(isLastRow) {
                        outRect.set(horizontalSpacing, verticalSpacing, 0, 0);
                    } else {
                        outRect.set(horizontalSpacing, verticalSpacing, 0, verticalSpacing);
                    }
                }

            }
        }

        // Number of items in the last row of a grid with the given column count
        private int lastRowItemCount(int totalCount, int column) {
            // E.g. 6 items in 3 columns give 3 and 7 items give 1; an empty grid gives the full
            // column count, since 0 % column is 0.
            int mod = totalCount % column;
            if(mod == 0) {
                return column;
            } else {
                return mod;
            }
        }
    }

}
