/*
 * Shows the signed-in user's level and the experience still needed for the next one. Each onStart,
 * and each retry from the loading view, requests the user from UserClient when AccountManager
 * holds user info. The callback passes the result to AccountManager, then showLevel turns level
 * and experience into a text line and an animated progress bar, using thresholds from
 * AppConfigManager. The bar animation is an Rx interval that disposes itself on reaching its
 * target, and onStop also cuts it short.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.AppConfigManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.LevelFlagView;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用户等级页面
 */

public class LevelActivity extends BaseActivity implements DLLoadingView.RetryListener, TitleBar.OnBarClickListener {
    @BindView(R.id.level_title)
    TitleBar mTitleBar;
    @BindView(R.id.level_flag_view)
    LevelFlagView mLevelFlag;
    @BindView(R.id.level_exp_des)
    TextView mExpDes;
    @BindView(R.id.exp_bar)
    ProgressBar mExpBar;
    @BindView(R.id.level_loading)
    DLLoadingView mErrorLoading;

    /**
     * 进度条展示定时器观察者
     */
    private Disposable progressDisposable;

    /**
     * Null options start the page with no extras.
     */
    public static void start(Context context, Bundle options) {
        Intent intent = new Intent(context, LevelActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);
        initListeners();
    }

    private void initListeners() {
        mTitleBar.setOnWidgetClickListener(this);
        mErrorLoading.setRetryListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadUserLevel();
    }

    @Override
    protected void onDestroy() {
        mErrorLoading.removeAllViews();
        super.onDestroy();
    }

    /**
     * On success, the stored user and the fresh result go to AccountManager.updateUserInfo before
     * the level is drawn. Any network error, whatever its cause, shows NO_NET, whose retry leads
     * back here through onRetry.
     */
    private NetSubscriber<UserResult> resultCallback = new NetSubscriber<UserResult>() {
        @Override
        public void handleResult(UserResult result) {
            //更新本地用户信息
            UserInfo info = AccountManager.getInstance().getUserInfo();
            AccountManager.getInstance().updateUserInfo(info, result);
            showLevel(result);
            mErrorLoading.setState(DLLoadingView.LoadingState.COMPLETED);
        }

        @Override
        public void handleError(DLNetException e, ResultCallback subscriber) {
            Logger.error("LevelActivity", e.getErrorMsg());
            mErrorLoading.setState(DLLoadingView.LoadingState.NO_NET);
        }
    };

    private void loadUserLevel() {
        // LOADING is set before the null check, so with no stored user the view stays in that
        // state and no request is sent.
        mErrorLoading.setState(DLLoadingView.LoadingState.LOADING);
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            return;
        }
        UserClient.getInstance().showUser(info.getAccessToken(), info.getLoginId(), resultCallback);
    }

    /**
     * Index level - 1 of expList gives the current level's starting threshold and index level
     * gives the next one, so level must be at least 1 and below the list size, or get() throws.
     * Example: thresholds [0, 100, 300], level 2, 150 total exp gives curExp 50 and levelFullExp
     * 200. The text then shows 150 remaining toward level 3, and progress is (int)(100 * 50 / 200)
     * = 25.
     */
    private void showLevel(UserResult result) {
        //经验值列表
        List<Integer> expList = AppConfigManager.getInstance().getExpressions();
        if (expList.size() == 0) {
            mErrorLoading.setState(DLLoadingView.LoadingState.NO_DATA);
            return;
        }
        //当前等级
        int level = result.getLevel();
        //当前经验值
        int curExp = (int) result.getNum_exp();
        //裁剪后当前经验值
        curExp = curExp - expList.get(level - 1);
        mLevelFlag.setLevel(level, result.getAvatar());
        //当前等级满经验值
        Integer levelFullExp = expList.get(level) - expList.get(level - 1);
        //升到下一级还需的经验
        TextViewUtil.setTextOrEmpty(mExpDes, TextViewUtil.getFormattedString(R.string.level_exp_des, levelFullExp - curExp, level + 1));
        //当前等级经验值占比
        int progress = (int) (100.0F * curExp / levelFullExp);
        //经验条动画
        progressDisposable = Observable.interval(500L, 20L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(tick -> {
            if (tick + 1 > progress) {
                progressDisposable.dispose();
            } else {
                mExpBar.setProgress((int) (tick + 1));
            }
        }, error -> Logger.error("LevelActivity", error.getMessage()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a running bar animation when the page is hidden; onStart reloads and restarts it.
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    @Override
    public void onRetry() {
        loadUserLevel();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
