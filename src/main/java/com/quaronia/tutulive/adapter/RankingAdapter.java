/*
 * Shows a revenue ranking list. Top entries get a large special row with rank image and crown,
 * then comes a thin divider, and the rest use compact normal rows. getCount adds one position for
 * the divider. getItemViewType maps each position to special (0), normal (1) or divider (2), and
 * getView inflates or reuses the matching holder, shifting the data index past the divider for
 * normal rows. A row shows a follow button only when user info is available and the entry is not
 * the user's own. updateFollow writes a follow result back into the matching entry and redraws.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.RevenueResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.FollowView;

public class RankingAdapter extends BaseListAdapter<RevenueResult> {

    public RankingAdapter(Context context) {
        super(context);
    }

    /**
     * A null state is ignored. Only the first entry whose loginid matches is updated, and its
     * changingFollow flag is cleared. If nothing matches, nothing changes and no redraw happens.
     */
    public void updateFollow(FollowState followState){
        if (followState == null) {
            return;
        }
        for (RevenueResult result : items) {
            // Each entry's loginid must be non-null because equals is called on it.
            if (result.getLoginid().equals(followState.getLoginid())) {
                result.setIsfollow(followState.getIsfollow());
                result.setChangingFollow(false);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {

        // Adds one position for the divider: 10 results give 11 positions. An empty list stays at
        // 0, so no lone divider is shown.
        int count  = super.getCount();
        if(count > 0){
            count++;
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three codes 0, 1 and 2 returned by getItemViewType.
        return 3;
    }

    // 总数不超过四条时最后一项为分割线, 其余为特殊项;
    // 否则前三项为特殊项, 第四项为分割线, 其余为普通项
    @Override
    public int getItemViewType(int position) {

        // Uses the padded count. With 3 results the count is 4: positions 0 to 2 are special and 3
        // is the divider. With 4 results the count is 5, so the branch below applies and position
        // 4 is normal, showing item index 3.
        if(getCount() <= 4){

            if(position == getCount() -1){
                return 2;
            }

            return 0;
        }

        // Here the divider always sits at position 3, so normal rows start at position 4 and read
        // item index position - 1.
        if(position == 3){
            return 2;
        }else if(position <3){
            return 0;
        }else {
            return 1;
        }
    }



    /**
     * Row holder for the top-ranked entries; its rank is an image, not text.
     */
    static class SpecialHolder{
        @BindView(R.id.rs_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.rs_no)
        ImageView mNo;
        @BindView(R.id.rs_add_follow)
        FollowView mAddFollow;
        @BindView(R.id.rs_crown)
        ImageView mCrown;
        @BindView(R.id.rs_gender)
        ImageView mGender;
        @BindView(R.id.rs_username)
        TextView mUsername;
        @BindView(R.id.rs_level)
        TextView mLevel;
        @BindView(R.id.rs_num)
        TextView mNum;


        SpecialHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Row holder for entries after the divider; its rank is a number shown as text.
     */
    static class NormalHolder{
        @BindView(R.id.rn_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.rn_no)
        TextView mNo;
        @BindView(R.id.rn_add_follow)
        FollowView mAddFollow;
        @BindView(R.id.rn_gender)
        ImageView mGender;
        @BindView(R.id.rn_username)
        TextView mUsername;
        @BindView(R.id.rn_level)
        TextView mLevel;
        @BindView(R.id.rn_num)
        TextView mNum;


        NormalHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    // 头三个数据位特殊的item view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //获取自己的信息
        final UserInfo info = AccountManager.getInstance().getUserInfo();

        // The view type drives both the layout and how a position maps to an index in items.
        switch (getItemViewType(position)){

            // 前三条数据
            case 0:
                // Special rows come before the divider, so position is also the index into items.
                final RevenueResult data = items.get(position);
                SpecialHolder specialHolder = null;

                // A recycled view whose tag is not a SpecialHolder is not reused; a fresh special
                // row is inflated in its place.
                if(convertView != null && convertView.getTag() instanceof SpecialHolder){

                    specialHolder = (SpecialHolder)convertView.getTag();
                }else {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_ranking_special_item, parent, false);
                    specialHolder = new SpecialHolder(convertView);
                    convertView.setTag(specialHolder);
                }

                // getItemViewType gives type 0 only to positions 0 to 2, so each special row gets
                // its own rank image and crown here.
                switch (position){
                    case 0:
                        specialHolder.mNo.setImageResource(R.drawable.rank_no_1);
                        specialHolder.mCrown.setImageResource(R.drawable.gold_crown_right);
                        break;
                    case 1:
                        specialHolder.mNo.setImageResource(R.drawable.rank_no_2);
                        specialHolder.mCrown.setImageResource(R.drawable.silver_crown_right);
                        break;
                    case 2:
                        specialHolder.mNo.setImageResource(R.drawable.rank_no_3);
                        specialHolder.mCrown.setImageResource(R.drawable.copper_crown_right);
                        break;
                    default:
                        break;
                }

                DLImageLoader.loadDefaultAvatar(specialHolder.mAvatar, data.getAvatar());
                TextViewUtil.setTextOrEmpty(specialHolder.mUsername, data.getLoginname());
                // The level badge corner radius is 3dp converted to pixels for the current
                // display.
                TextViewUtil.setLevelBadgeWithRadius(data.getLevel(), specialHolder.mLevel, ScreenUtils.dp2px(parent.getContext(), 3));
                TextViewUtil.setTextOrEmpty(specialHolder.mNum, TextViewUtil.getStringWithArg(R.string.rank_send_num, String.valueOf(data.getCoin())));
                TextViewUtil.setGenderIcon(specialHolder.mGender, data.getSex());

                FollowView followView = specialHolder.mAddFollow;
                // The follow button is hidden for the signed-in user's own entry and whenever no
                // user info is available. Otherwise the entry is stored as the button's tag.
                if(info != null && !info.getLoginId().equals(data.getLoginid())){
                    followView.setVisibility(View.VISIBLE);
                    // Only isfollow == 1 counts as followed; any other value shows the
                    // not-followed state.
                    followView.setFollow(data.getIsfollow() ==1 ? true : false);
                    followView.setTag(data);
                }else {
                    followView.setVisibility(View.GONE);
                }
                break;
            // 普通数据
            case 1:

                // 原始数据索引减一
                final RevenueResult result = items.get(position-1);

                NormalHolder normalHolder = null;

                // As with special rows, a view tagged with another holder type is replaced by a
                // newly inflated normal row.
                if(convertView != null && convertView.getTag() instanceof NormalHolder){

                    normalHolder = (NormalHolder) convertView.getTag();
                }else {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.view_ranking_normal_item, parent, false);
                    normalHolder = new NormalHolder(convertView);
                    convertView.setTag(normalHolder);
                }

                // The rank shown is the list position, which is one more than the item index
                // because of the divider. For example, position 4 shows 4 for the fourth result,
                // at index 3.
                TextViewUtil.setTextOrEmpty(normalHolder.mNo, String.valueOf(position));
                DLImageLoader.loadDefaultAvatar(normalHolder.mAvatar, result.getAvatar());
                TextViewUtil.setTextOrEmpty(normalHolder.mUsername, result.getLoginname());
                TextViewUtil.setLevelBadgeWithRadius(result.getLevel(), normalHolder.mLevel, ScreenUtils.dp2px(parent.getContext(), 3));
                TextViewUtil.setTextOrEmpty(normalHolder.mNum, TextViewUtil.getStringWithArg(R.string.rank_send_num, String.valueOf(result.getCoin())));
                TextViewUtil.setGenderIcon(normalHolder.mGender, result.getSex());

                FollowView normalFollowView = normalHolder.mAddFollow;
                if(info != null && !info.getLoginId().equals(result.getLoginid())){
                    normalFollowView.setVisibility(View.VISIBLE);
                    // Same rule as in special rows: only isfollow == 1 shows as followed, and the
                    // entry is stored on the button's tag.
                    normalFollowView.setFollow(result.getIsfollow() ==1 ? true : false);
                    normalFollowView.setTag(result);
                }else {
                    normalFollowView.setVisibility(View.GONE);
                }

                break;

            case 2:

                // The divider carries no data, so it is built only when there is no view to reuse,
                // and a recycled divider is returned unchanged.
                if(convertView == null){
                    FrameLayout rootView = new FrameLayout(parent.getContext());
                    convertView = rootView;
                    // Uses AbsListView.LayoutParams because this view is placed directly in the
                    // list.
                    rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    View line = new View(parent.getContext());
                    line.setBackgroundResource(R.color.color_80606060);
                    // The line is 0.5dp high, and the margins below inset it 10dp on the left and
                    // 19dp on the right, with 11dp above and 15dp below.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) ScreenUtils.dp2pxFloat(parent.getContext(), .5f));
                    params.topMargin = ScreenUtils.dp2px(parent.getContext(), 11);
                    params.bottomMargin = ScreenUtils.dp2px(parent.getContext(), 15);
                    params.leftMargin = ScreenUtils.dp2px(parent.getContext(), 10);
                    params.rightMargin = ScreenUtils.dp2px(parent.getContext(), 19);

                    rootView.addView(line, params);
                }

                break;


            default:
                break;
        }

        return convertView;
    }
}
