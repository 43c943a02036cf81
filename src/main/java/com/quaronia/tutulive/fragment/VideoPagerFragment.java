/*
 * Shows short videos in a vertically swiping pager that loops, with one VideoDetailFragment per
 * page, and opens on the video given in the fragment arguments. The adapter pads the list with a
 * copy of each end item, and onPageScrolled moves from a copy to the real item it mirrors, so
 * swiping past either end wraps around. A deleted video arrives through onVideoDeleted: the
 * adapter drops the copies, removes the item and pads again, and the screen closes once no item is
 * left. Back posts a RefreshEvent carrying the unpadded list, detaches the adapter and sends a
 * back state to the hosting activity. Clicks, activity results and hidden changes go to the page
 * currently shown.
 */
package com.quaronia.tutulive.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dlnet.entity.ShortVideoResult;
import com.quaronia.tutulive.event.RefreshEvent;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.view.VerticalViewPager;
import com.quaronia.tutulive.widget.StatusBarHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also listens for deletions from its pages, because getItem hands this fragment to each
 * VideoDetailFragment it creates.
 */
public class VideoPagerFragment extends BackPressFragment implements ViewPager.OnPageChangeListener,
        VideoDetailFragment.VideoDeleteListener {

    @BindView(R.id.video_pager)
    VerticalViewPager mVideoPager;
    @BindView(R.id.video_toolbar)
    FrameLayout mToolBar;
    @BindView(R.id.video_more)
    ImageView mVideoMore;
    /**
     * Created in onActivityCreated; the click, result and hidden-change handlers below all use it
     * and assume it exists.
     */
    private VideoPagerAdapter adapter;

    /**
     * Holds the caller's list by reference and edits it in place. notifyDataSetChanged() wraps the list, so it must
     * only run after removeEdgeCopies has unwrapped it. Otherwise another pair of copies is added.
     */
    class VideoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * After construction a list of more than one item is padded, e.g. [A,B,C] becomes
         * [C,A,B,C,A], so positions 1 to count-2 are the real items.
         */
        List<ShortVideoResult> videoList;

        VideoPagerAdapter(android.support.v4.app.FragmentManager fm, List<ShortVideoResult> videoList) {
            super(fm);
            this.videoList = videoList;
            // Padding happens here, so the caller's list already holds the copies when
            // onActivityCreated looks up the start index.
            notifyDataSetChanged();
        }

        // Puts a copy of the last item in front and a copy of the first item at the end so the pager can loop.
        @Override
        public void notifyDataSetChanged() {
            // Lists of zero or one item are not padded and so do not loop.
            if (videoList.size() > 1) {
                videoList.add(0, videoList.get(videoList.size() - 1));
                // get(1) is the original first item, since one element was just inserted in front
                // of it; e.g. [C,A,B,C] gets A appended.
                videoList.add(videoList.get(1));
            }
            super.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // The flag marks the two padding pages; with five entries, positions 0 and 4 get true
            // and positions 1 to 3 get false.
            return VideoDetailFragment.newInstance(
                    videoList.get(position),
                    getCount() > 1 && (position == 0 || position == getCount() - 1),
                    VideoPagerFragment.this);
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: every page is rebuilt when the data changes
            return -2;
        }

        /**
         * The copies must go first, because List.remove(Object) drops the first equal entry, which
         * could be a copy. Example: [C,A,B,C,A] minus B becomes [A,B,C], then [A,C], then
         * [C,A,C,A].
         */
        void removeVideo(ShortVideoResult video) {
            removeEdgeCopies();
            videoList.remove(video);
            notifyDataSetChanged();
        }

        /**
         * Leaves the list unpadded; handleBackPress calls it only just before detaching the
         * adapter from the pager.
         */
        List<ShortVideoResult> getVideos() {
            removeEdgeCopies();
            return videoList;
        }

        /**
         * Relies on the list being padded whenever it has more than one entry; lists of one or
         * zero entries are left as they are.
         */
        private void removeEdgeCopies() {
            if (videoList.size() > 1) {
                videoList.remove(0);
                // getCount() here already reflects the first removal, so this index is the last
                // entry of the shortened list.
                videoList.remove(getCount() - 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_pager, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers this fragment with the activity as the receiver of back presses.
        if (getActivity() instanceof BackPressListener) {
            ((BackPressListener) getActivity()).onBackPress(this);
        }

        StatusBarHelper.applyStatusBarOffset(getContext(), mToolBar);

        // Requires arguments that hold the list under video_list_key and the start video under
        // video_detail_key. The adapter edits this list instance in place.
        List<ShortVideoResult> videos = getArguments().getParcelableArrayList("video_list_key");
        ShortVideoResult video = getArguments().getParcelable("video_detail_key");
        adapter = new VideoPagerAdapter(getChildFragmentManager(), videos);
        mVideoPager.setAdapter(adapter);
        // indexOf runs on the padded list and returns the first match. For the last video this is
        // the leading copy at index 0.
        mVideoPager.setCurrentItem(videos.indexOf(video));
        mVideoPager.setOnPageChangeListener(this);
        //设置引导
        GuideManager.getInstance().setVideoView(0, getView());
        // Second guide target, after the whole fragment view was given as target 0.
        GuideManager.getInstance().setVideoView(1, mVideoMore);
    }

    @Override
    public boolean handleBackPress() {
        if (getActivity() instanceof BackPressListener) {
            GuideManager.getInstance().dismissVideoGuide();
            // getVideos strips the copies, so the event carries the list without padding.
            EventBus.getDefault().post(new RefreshEvent("update_video", adapter.getVideos()));
            // Detached after the list is read and before the activity is told to leave.
            mVideoPager.setAdapter(null);
            ((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((Fragment) adapter.instantiateItem(mVideoPager, mVideoPager.getCurrentItem())).onHiddenChanged(hidden);
    }

    @Override
    public void onVideoDeleted(ShortVideoResult video) {
        // removeVideo rebuilds the padding and calls notifyDataSetChanged, which rebuilds every
        // page.
        adapter.removeVideo(video);
        // The count reaches 0 only when the last remaining video is deleted; one video left gives
        // a count of 1.
        if (adapter.getCount() == 0) {
            handleBackPress();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        ((Fragment) adapter.instantiateItem(mVideoPager, mVideoPager.getCurrentItem()))
                .onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.video_back)
    public void back() {
        // The toolbar back button takes the same path as a system back press.
        handleBackPress();
    }

    @OnClick(R.id.video_more)
    public void moreOpVideo() {
        ((VideoDetailFragment) adapter.instantiateItem(mVideoPager, mVideoPager.getCurrentItem()))
                .showOwnerMenu();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example with five entries [C,A,B,C,A]: settling on 4, the copy of A, jumps to 1;
        // settling on 0, the copy of C, jumps to 3. Both jumps are made without animation.
        int count = adapter.getCount();

        // Once a scroll settles on an edge copy, jump to the real item it mirrors.
        if (count > 1 && positionOffset == 0) {
            if (position == (count - 1)) {
                mVideoPager.setCurrentItem(1, false);
            }
            if (position == 0) {
                mVideoPager.setCurrentItem(count - 2, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
