/*
 * Shows the outcome of a red packet rob and then the list of everyone who robbed it. newInstance
 * copies all inputs from a Bundle. onCreate fills the header from those inputs, picks how to show
 * the user's own prize from the rob result, then requests the full list with the logged-in user's
 * token. The list response fills the adapter and, in one case, replaces the shown prize with the
 * user's own entry from the list. RankListAdapter builds the rows, reusing views through
 * RankHolder.
 */
package com.quaronia.tutulive.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseListAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.PayApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.RobUser;
import com.quaronia.tutulive.dlnet.entity.RobUserList;
import com.quaronia.tutulive.dlnet.entity.UserRedPacketRob;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.List;

/**
 * 显示红包抢完的排名列表
 */
public class UserRedPacketRankDialog extends Dialog {
    @BindView(R.id.prize_list)
    ListView mRankListView;
    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.diamond_num)
    TextView mDiamondNum;
    @BindView(R.id.diamond_unit)
    TextView mDiamondUnit;
    @BindView(R.id.prize_root)
    LinearLayout mPrizeRoot;

    /**
     * Created in onCreate with no items; filled only when the result request succeeds.
     */
    private RankListAdapter adapter;
    private LoadingDialog2 loadingDialog;

    private String userName, avatar, liveId, redPacketId;
    /**
     * Null when the bundle has no rob_result, which hides the whole prize block.
     */
    private UserRedPacketRob robResult;

    public UserRedPacketRankDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The bundle must be non-null; an absent key leaves the matching field null. The liveId and
     * redPacketId read here are what the list request sends.
     */
    public static UserRedPacketRankDialog newInstance(Context context, Bundle bundle) {
        UserRedPacketRankDialog dialog = new UserRedPacketRankDialog(context, R.style.audienceDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.userName = bundle.getString("user_name");
        dialog.avatar = bundle.getString("avatar");
        dialog.robResult = (UserRedPacketRob) bundle.getSerializable("rob_result");
        dialog.liveId = bundle.getString("liveid");
        dialog.redPacketId = bundle.getString("red_packet_id");
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_user_red_packet_rank);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog2(getContext());
        loadingDialog.setContentVisible(false);
        adapter = new RankListAdapter(null, getContext());
        mRankListView.setAdapter(adapter);

        DLImageLoader.loadDefaultAvatar(mAvatar, avatar);
        TextViewUtil.setTextOrEmpty(mUserName, userName);
        // Three display cases: no result hides the prize; amount 0 with a type other than 304
        // shows the rob_empty text at size 20 without the unit; everything else shows the amount
        // at size 50 with the unit. For example, type 304 with amount 0 falls into the last case
        // and first shows "0".
        if (robResult == null) {
            mPrizeRoot.setVisibility(View.GONE);
        } else if (robResult.getRandomRedpacket() == 0 && robResult.getType() != 304) {
            mDiamondUnit.setVisibility(View.GONE);
            mDiamondNum.setTextSize(20);
            TextViewUtil.setTextFromRes(mDiamondNum, R.string.rob_empty);
        } else {
            mDiamondUnit.setVisibility(View.VISIBLE);
            mDiamondNum.setTextSize(50);
            TextViewUtil.setTextOrEmpty(mDiamondNum, String.valueOf(robResult.getRandomRedpacket()));
        }

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // With no logged-in user no list is requested, so the header shows but the list stays
        // empty.
        if (userInfo == null) {
            return;
        }
        loadingDialog.show();
        Logger.debug("UserRedPacketRankDialog", "rank list:" + redPacketId);
        PayApiClient.getInstance().getRobResults(userInfo.getAccessToken(), liveId, redPacketId,
                new NetSubscriber<RobUserList>() {
                    @Override
                    public void handleResult(RobUserList robUserList) {
                        loadingDialog.dismiss();
                        // Items are set before the robResult check, so the list fills even when no
                        // prize block is shown.
                        adapter.setItems(robUserList.getLog());
                        if (robResult == null) return;

                        // Only type 304 with amount 0 is corrected from the list; e.g. a header
                        // showing "0" becomes "12" if the user's entry has num 12.
                        if (robResult.getType() == 304 && robResult.getRandomRedpacket() == 0) {
                            // 在列表中找出自己的抢红包信息，有则显示自己抢到的数量
                            for (RobUser robUser : robUserList.getLog()) {
                                // An entry counts as the user's own only when both login name and
                                // avatar match. The loop does not stop early, so with several
                                // matches the last one wins, and with none the header keeps its
                                // earlier text.
                                if (robUser.getLoginname().equals(userInfo.getLoginName()) &&
                                        robUser.getAvatar().equals(userInfo.getAvatar())) {
                                    mDiamondUnit.setVisibility(View.VISIBLE);
                                    mDiamondNum.setTextSize(50);
                                    TextViewUtil.setTextOrEmpty(mDiamondNum, String.valueOf(robUser.getNum()));
                                }
                            }   // end for
                        }   // end if
                    }

                    @Override
                    public void handleError(DLNetException ex, ResultCallback resultCallback) {
                        // On error only the loading dialog goes away; the list and header keep
                        // what onCreate set.
                        loadingDialog.dismiss();
                    }
                });
    }

    @OnClick(R.id.rank_close)
    public void close() {
        // Hides the loading dialog if a request is still pending, so it does not stay on screen
        // after this dialog closes.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        dismiss();
    }

    static class RankHolder {
        @BindView(R.id.rob_avatar)
        SimpleDraweeView mRobAvatar;
        @BindView(R.id.rob_name)
        TextView mRobName;
        @BindView(R.id.rob_diamond)
        TextView mRobDiamond;

        /**
         * Binding through ButterKnife fills the three row fields from the row layout.
         */
        RankHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    class RankListAdapter extends BaseListAdapter<RobUser> {

        public RankListAdapter(List<RobUser> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RobUser item = items.get(position);
            RankHolder holder;
            // A recycled view without a holder tag is treated as no view and a new row is
            // inflated, so the cast below runs only on views this adapter tagged.
            if (convertView == null || convertView.getTag()==null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_red_packet_rank_item, parent, false);
                holder = new RankHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (RankHolder) convertView.getTag();
            }

            DLImageLoader.loadDefaultAvatar(holder.mRobAvatar, item.getAvatar());
            TextViewUtil.setTextOrEmpty(holder.mRobName, item.getLoginname());
            // Amount and unit are joined with one space, e.g. num 12 gives "12 " followed by the
            // diamond string.
            String unit = parent.getContext().getString(R.string.diamond);
            TextViewUtil.setTextOrEmpty(holder.mRobDiamond, String.valueOf(item.getNum()) + " " + unit);

            return convertView;
        }
    }
}
