/*
 * Shows a ListView whose first row is one video player and whose other 20 rows are fixed sample
 * comments. initData builds the row list and the adapter, and the adapter picks a layout for each
 * row from ListItem.type. The single VideoPlayer is created lazily the first time the player row
 * is bound and is kept in the activity field player. onPause and onResume pause it, while onStop
 * releases it and sets the field to null, so the next bind creates a new one.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.BaseListAdapter;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.video.PlayerConfig;
import com.quaronia.tutulive.video.VideoPlayer;
import com.quaronia.tutulive.widget.StatusBarHelper;

import java.util.ArrayList;

/**
 * 测试页面：一个视频播放项加若干评论项的列表.
 */
public class TestCameraActivity extends BaseFragmentActivity {
    @BindView(R.id.test_list)
    ListView mList;

    private TestCameraAdapter adapter;
    private VideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_test_purpose);
        StatusBarHelper.setTranslucentStatusBar(this);
        // bind must follow setContentView so that test_list exists; initData must run before
        // setAdapter because it is what creates adapter.
        ButterKnife.bind(this);
        initData();
        mList.setAdapter(adapter);
    }

    private void initData() {
        ArrayList<ListItem> data = new ArrayList<>();
        PlayerItem playerData = new PlayerItem();
        // Points at TEST.mp4 in the VIDEO work directory; nothing here checks that the file
        // exists.
        playerData.path = DLDirMgr.getInstance().getDir(DLDirMgr.WorkDir.VIDEO) + "/TEST.mp4";
        playerData.width = ScreenUtils.getScreenWidth(this);
        // Height is four thirds of the width with integer division, e.g. width 1080 gives 4 * 1080
        // / 3 = 1440.
        playerData.height = 4 * playerData.width / 3;
        ListItem playerItem = new ListItem();
        // type 0 marks the player row and type 1 a comment row; getView casts data according to
        // it.
        playerItem.type = 0;
        playerItem.data = playerData;
        data.add(playerItem);
        for (int i = 0; i < 20; i++) {
            ListItem item = new ListItem();
            item.type = 1;
            CommentItem comment = new CommentItem();
            comment.userName = "sdfsdf";
            comment.content = "sdfsdfa asdhfkai asdf k adsfh adh  adsfkad lfhal df";
            item.data = comment;
            data.add(item);
        }
        adapter = new TestCameraAdapter(data, this);
    }

    /**
     * One list row: type selects the layout and tells whether data holds a PlayerItem or a
     * CommentItem.
     */
    private class ListItem {
        int type;
        Object data;
    }

    private class PlayerItem {
        String path;
        int width;
        int height;
    }

    private class CommentItem {
        String content;
        String userName;
    }

    private class TestCameraAdapter extends BaseListAdapter<ListItem> {

        public TestCameraAdapter(ArrayList<ListItem> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getView dispatches on the stored type while getItemViewType uses the position; the
            // two agree only because the player item sits at index 0.
            ListItem data = (ListItem) getItem(position);
            if (data.type == 0) {
                return bindPlayerItem((PlayerItem) data.data, convertView, parent);
            } else {
                return bindCommentItem((CommentItem) data.data, convertView, parent);
            }
        }

        private View bindPlayerItem(PlayerItem data, View convertView, ViewGroup parent) {
            View view;
            ItemPlayerHolder holder;
            // A recycled view is reused only when its tag is an ItemPlayerHolder; otherwise a new
            // player row is inflated.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemPlayerHolder)) {
                view = LayoutInflater.from(context).inflate(R.layout.video_detail_player_item, parent, false);
                holder = new ItemPlayerHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemPlayerHolder) convertView.getTag();
            }
            // The player is attached to the container of the first holder bound. Later binds only
            // resize the container they are given and do not move the player.
            if (player == null) {
                player = new VideoPlayer(context, holder.mPlayerContainer, true);
                PlayerConfig config = new PlayerConfig(context);
                player.setPlayerConfig(config);
                // The size is recomputed from the screen width with the same 4:3 formula;
                // data.width and data.height are not read here.
                int width = ScreenUtils.getScreenWidth(context);
                holder.mPlayerContainer.getLayoutParams().width = width;
                holder.mPlayerContainer.getLayoutParams().height = 4 * width / 3;
                player.setVideoSize(width, 4 * width / 3);
                player.setDataSource(data.path);
                player.setPlayWhenPrepared(true);
            } else {
                int width = ScreenUtils.getScreenWidth(context);
                holder.mPlayerContainer.getLayoutParams().width = width;
                holder.mPlayerContainer.getLayoutParams().height = 4 * width / 3;
            }
            return view;
        }

        private View bindCommentItem(CommentItem data, View convertView, ViewGroup parent) {
            View view;
            ItemOtherHolder holder;
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ItemOtherHolder)) {
                view = LayoutInflater.from(context).inflate(R.layout.view_video_comment_item, parent, false);
                holder = new ItemOtherHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ItemOtherHolder) convertView.getTag();
            }
            // The avatar view is left as inflated; only the name and the comment text are set.
            holder.mUserName.setText(data.userName);
            holder.mComment.setText(data.content);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the player row and every other position a comment row; both values
            // stay below the count of 2 returned by getViewTypeCount.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // player stays null until the player row has been bound, hence the check.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.pausePlayerOnly();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            player.pausePlayerOnly();
            // Setting player to null after release makes the next bind of the player row build a
            // fresh VideoPlayer on its container.
            player.release();
            player = null;
        }
    }

    /**
     * The row holders are static, so they hold no reference to the activity; each binds its fields
     * in its constructor and is stored as the row view's tag.
     */
    static class ItemPlayerHolder {

        @BindView(R.id.player_container)
        FrameLayout mPlayerContainer;

        ItemPlayerHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class ItemOtherHolder {

        @BindView(R.id.comment_user_avatar)
        SimpleDraweeView mUserAvatar;

        @BindView(R.id.comment_user_name)
        TextView mUserName;

        @BindView(R.id.comment_content)
        TextView mComment;

        ItemOtherHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
