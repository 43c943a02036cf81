/*
 * Shows a list of users, each row with an avatar, a name, a level badge, a gender icon and a
 * follow button, all drawn from UserResult items held by the base adapter. getView reuses a row
 * through the SearchViewHolder stored as its tag and fills it from the user at that position.
 * updateFollowStatus copies a follow change onto the matching user and redraws the list.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.FollowView;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<UserResult> {
    public UserListAdapter(List<UserResult> items, Context context) {
        super(items, context);
    }

    /**
     * Only the first user whose login id matches is updated; a state with no match changes nothing
     * and triggers no redraw.
     */
    public void updateFollowStatus(FollowState state) {
        if (state == null) {
            return;
        }

        for (UserResult result : items) {
            // Each user needs a non-null login id, since equals is called on it.
            if (result.getLoginid().equals(state.getLoginid())) {
                result.setIsfollow(state.getIsfollow());
                result.setChangingFollow(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserResult userResult = items.get(position);
        SearchViewHolder h;
        // A recycled row without a holder tag is inflated again, so only views that carry a
        // SearchViewHolder are cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_user_list_item, parent, false);
            h = new SearchViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (SearchViewHolder) convertView.getTag();
        }

        DLImageLoader.loadDefaultAvatar(h.mAvatar, userResult.getAvatar());
        h.mName.setText(userResult.getLoginname());
        // 设置用户等级标签
        TextViewUtil.setLevelBadgeWithRadius(userResult.getLevel(), h.mLevel, ScreenUtils.dp2px(parent.getContext(), 3));
        // 设置用户性别标签
        TextViewUtil.setGenderIcon(h.mGender, userResult.getSex());
        // 设置关注按钮
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        FollowView followButton = h.mAddFollow;
        // The button is hidden when no one is signed in and on the signed-in user's own row;
        // otherwise a follow value of 1 shows as followed.
        if (userInfo == null || userInfo.getLoginId().equals(userResult.getLoginid())) {
            followButton.setVisibility(View.GONE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            followButton.setFollow(userResult.getIsfollow() == 1);
            // Storing the row's user on the button lets code that holds only the view find that
            // row's data.
            followButton.setTag(userResult);
        }

        return convertView;
    }

    /**
     * Keeps the row's views, looked up once when the row is inflated, so later getView calls skip
     * the id lookups.
     */
    static class SearchViewHolder {
        @BindView(R.id.search_add_follow)
        FollowView mAddFollow;
        @BindView(R.id.search_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.search_name)
        TextView mName;
        @BindView(R.id.search_gender)
        ImageView mGender;
        @BindView(R.id.search_level)
        TextView mLevel;
        @BindView(R.id.search_divider)
        View mDivider;

        SearchViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
