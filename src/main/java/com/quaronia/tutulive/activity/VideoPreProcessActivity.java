/*
 * Hosts the video source selection screen. Once camera, audio and storage permissions are granted,
 * it builds a full-screen pager with a bottom tab strip in code and adds both to the bound root
 * layout. The grant may arrive through the PermissionManager callback or through
 * onRequestPermissionsResult; on either path success calls initViews and refusal calls finish.
 * viewPager stays null until initViews runs, which onDestroy checks before removing its listener;
 * onDestroy also deletes the VIDEO_PRE work directory.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.VideoPreProcessAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.ScreenUtils;
import com.quaronia.tutulive.util.PermissionManager;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.view.FlingableViewPager;
import com.quaronia.tutulive.view.VideoSourceTabView;
import com.quaronia.tutulive.widget.TabPageIndicator;

/**
 * Description:视频源选择页，提供TAB页和VIEWPAGER.
 */
public class VideoPreProcessActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindString(R.string.video_permission_query)
    String PERMISSION_QUERY;
    @BindString(R.string.sure)
    String SURE;
    @BindString(R.string.cancel)
    String CANCEL;
    @BindDimen(R.dimen.video_bottom_bar_height)
    int TABS_HEIGHT;
    @BindView(R.id.pager_root)
    RelativeLayout mRoot;
    TabPageIndicator tabIndicator;
    FlingableViewPager viewPager;

    /**
     * The extras in data are copied into the intent only when data is non-null.
     */
    public static void start(Context context, Bundle data) {
        Intent intent = new Intent(context, VideoPreProcessActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_pre_process);
        ButterKnife.bind(this);

        // initViews runs only on a grant; on refusal the screen closes with no pager or tabs
        // added.
        PermissionManager.getInstance().requestCameraAudioStorage(this, new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                initViews();
            }

            @Override
            public void onDenied() {
                finish();
            }
        });
    }

    private void initViews() {
        ViewUtils.enterFullscreen(this);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager = new FlingableViewPager(this);
        // A pager created in code has no id until one is set here; the tab strip gets its own id
        // below.
        viewPager.setId(R.id.video_pager);
        mRoot.addView(viewPager, param);

        tabIndicator = new TabPageIndicator(this);
        // The tab strip is TABS_HEIGHT pixels tall and pinned to the parent's bottom, on top of
        // the full-size pager added before it.
        RelativeLayout.LayoutParams tabParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TABS_HEIGHT);
        tabParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabIndicator.setTabViewClass(VideoSourceTabView.class);
        tabIndicator.setId(R.id.source_tabs);
        if (ScreenUtils.hasNavigationBar(this)) {
            // When a navigation bar exists, the strip is raised by half its height, e.g. a 96 px
            // bar gives a 48 px bottom margin.
            tabParam.bottomMargin = ScreenUtils.getNavigationBarHeight(this) / 2;
        }
        mRoot.addView(tabIndicator, tabParam);

        VideoPreProcessAdapter adapter = new VideoPreProcessAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so the pager already has its pages.
        tabIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        // Opens on the second page (index 1); an offscreen limit of 1 keeps one page on each side
        // of the current one.
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        // Both branches match the callback in onCreate: views on a grant, finish on refusal.
        if (PermissionManager.getInstance().checkPermissionResult(requestCode, permissions, result)) {
            initViews();
        } else {
            finish();
        }
    }

    /**
     * 禁止或者允许视频页的滑动.
     *
     * @param enabled 是否允许滑动
     */
    public void setFlingEnabled(boolean enabled) {
        // Call only after initViews has run, since viewPager is null before then.
        viewPager.setEnableFling(enabled);
    }

    @Override
    protected void onDestroy() {
        // The pre-process work directory is deleted on every destroy, before the pager listener is
        // removed.
        DLDirMgr.getInstance().deleteDir(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.VIDEO_PRE), false);
        if (viewPager != null) {
            // viewPager is null when the permissions were never granted, because initViews never
            // ran.
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only logs the selected page index; no other state changes on selection.
        Logger.debug("VideoPreProcessActivity","onPageSelected:"  + i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
