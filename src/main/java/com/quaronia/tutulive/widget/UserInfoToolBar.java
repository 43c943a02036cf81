/*
 * Toolbar that inflates a row with back, edit, live-status and name views. It starts with a fully
 * transparent background and shows the edit icon rather than the back icon. setShowType switches
 * between those two icon modes, setAlpha fades the toolbar's background, and taps on the three
 * icons are forwarded by id to an optional OnToolBarClickListener. It also applies a status bar
 * offset every time it is attached to a window.
 */
package com.quaronia.tutulive.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;

//个人主页中的 ToolBar 工具条控件，对应 view_user_info_toolbar
public class UserInfoToolBar extends Toolbar {

    @BindView(R.id.user_back)
    ImageView mUserBack;    //返回

    @BindView(R.id.user_live_status)
    TextView mUserLiveStatus;   //直播状态

    @BindView(R.id.edit_user)
    ImageView mEditUser;    //编辑用户

    @BindView(R.id.user_name)
    TextView mUserName; //用户名

    @BindDimen(R.dimen.title_back_icon)
    int NORMAL_BACK_HEIGHT; //返回图标尺寸

    private OnToolBarClickListener widgetListener; //widget 小部件的监听

    public UserInfoToolBar(Context context) {
        this(context, null);
    }

    public UserInfoToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoToolBar(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //设置 widget 小部件的监听器
    public void setOnWidgetClickListener(OnToolBarClickListener listener) {
        widgetListener = listener;
    }

    //初始化控件
    private void initView(Context context) {
        // With attachToRoot set to true, inflate returns this toolbar itself, so the background
        // set below belongs to the toolbar that setAlpha reads.
        View view = LayoutInflater.from(context).inflate(R.layout.view_user_info_toolbar, this, true);
        ButterKnife.bind(this, view);   //绑定黄油刀
        view.setBackgroundResource(R.color.colorBackground);   //设置背景色
        // The int literal selects the setAlpha(int) overload below, not View.setAlpha(float), so
        // only the background becomes transparent and the child views stay visible.
        setAlpha(0);    //背景全透明

        setShowType(0); //设置显示模式
    }

    //设置ToolBar展示的模式：0 显示编辑、隐藏返回；1 显示返回、隐藏编辑
    public void setShowType(int type) {
        // Types other than 0 and 1 leave both icons as they were.
        switch (type) {
            case 0:
                mEditUser.setVisibility(VISIBLE);
                mUserBack.setVisibility(GONE);
                break;

            case 1:
                mEditUser.setVisibility(GONE);

                mUserBack.setVisibility(VISIBLE);
                mUserBack.setBackgroundResource(R.drawable.special_back_bg);

                break;

            default:
                break;
        }
    }

    //设置背景透明程度
    public void setAlpha(int alpha) {
        // mutate() gives this toolbar its own drawable state, so the alpha does not spread to
        // other views using the same color resource; alpha runs from 0 (clear) to 255 (opaque).
        Drawable backgroundDrawable = getBackground();
        backgroundDrawable.mutate().setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This call repeats on every attach, so the offset is applied again if the toolbar is
        // detached and attached once more.
        StatusBarHelper.applyStatusBarOffset(getContext(), this);
    }

    public void setLiveStatusVisibility(int visibility) {
        mUserLiveStatus.setVisibility(visibility);
    }

    //监听器
    @OnClick({R.id.edit_user, R.id.user_back, R.id.user_live_status})
    public void onViewClicked(View view) {
        // Each case checks the listener itself, so a tap with no listener set is ignored.
        switch (view.getId()) {
            case R.id.user_back:    //回退
                if (widgetListener != null) {
                    widgetListener.onBackClick();
                }
                break;

            case R.id.user_live_status: //选中 用户直播状态点击
                if (widgetListener != null) {
                    widgetListener.onLiveStatusClick();
                }
                break;

            case R.id.edit_user:    //选中 编辑用户标识点击
                if (widgetListener != null) {
                    widgetListener.onEditClick();
                }
                break;

            default:
                break;
        }
    }

    //获取 mUserName 用户名
    public TextView getUserName() {
        return mUserName;
    }

    //获取 mUserBack 返回标识
    public ImageView getUserBack() {
        return mUserBack;
    }

    //ToolBar 上的各独立控件监听器
    public interface OnToolBarClickListener {
        void onEditClick(); //编辑标识

        void onBackClick(); //返回标识

        void onLiveStatusClick();   //直播状态
    }
}
