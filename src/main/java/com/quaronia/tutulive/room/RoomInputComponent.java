/*
 * Shows a chat input bar over the live room and turns what the user types into either a plain chat
 * message or a paid barrage message, talking to the rest of the room only through the EventBus.
 * attach must run first: it inflates and binds the layout, hides the bar, subscribes to events and
 * installs a global layout listener. A "room_show_input" RoomEvent opens the bar, and several
 * other panel events close it. The layout listener watches the bar's bottom edge as the keyboard
 * resizes the window, and posts either a toolbar event or a window offset. Socket events set the
 * mute flag that send() checks before posting anything.
 */
package com.quaronia.tutulive.room;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.event.ChatEvent;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.event.SocketEvent;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.entity.Current;
import com.quaronia.tutulive.entity.Mute;
import com.quaronia.tutulive.guide.GuideManager;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 输入聊天内容，发送弹幕组件
 */

public class RoomInputComponent extends BaseRoomOverlay implements CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener{
    /**
     * Barrage switch; its checked state picks the input hint and decides whether send() posts a
     * barrage or a chat event.
     */
    @BindView(R.id.barrage_open)
    SwitchCompat mBarrageOn;
    /**
     * Texts for the recharge dialog, filled from string resources when the views are bound.
     */
    @BindString(R.string.please_charge)
    String PLEASE_CHARGE;
    @BindString(R.string.recharge)
    String RECHARGE;
    @BindString(R.string.cancel)
    String CANCEL;
    @BindView(R.id.barrage_edit)
    EditText mEdit;
    @BindView(R.id.barrage_send)
    TextView mSend;
    /**
     * Most recent non-zero bottom seen by layoutListener; 0 means nothing has been measured yet.
     */
    private int lastBottom;
    /**
     * First measured bottom, treated as the resting position; hideInput moves the bar back to it.
     */
    private int initialBottom;

    /**
     * Set only by socket events; once a "socket_mute" for this user sets it, only a later
     * "socket_init_followers" with a value other than 1 clears it.
     */
    private boolean isMuted = false;
    private String targetUserName;

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void attach(Context context, RelativeLayout parentLayout, RoomOrientation orientation, boolean isPublicLive) {
        super.attach(context, parentLayout, orientation, isPublicLive);
        EventBus.getDefault().register(this);
        View view = LayoutInflater.from(contextRef.get()).inflate(R.layout.chat_input_layout, parentLayout, true);
        ButterKnife.bind(this, view);
        rootView = (ViewGroup) view.findViewById(R.id.room_chat_input_root);
        mBarrageOn.setOnCheckedChangeListener(this);
        mEdit.addTextChangedListener(textWatcher);
        mEdit.setOnEditorActionListener(this);
        rootView.setVisibility(View.GONE);
        registerLayoutListener();
        if (this.orientation == RoomOrientation.LANDSCAPE){
            //禁止横屏字幕编辑的时候出现全屏提示
            mEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        unregisterLayoutListener();
    }

    @Override
    public void release() {
        hideInput();
    }

    @Override
    protected void applyPortraitLayout() {

    }

    @Override
    protected void applyLandscapeLayout() {

    }

    @Override
    public boolean isToolbarVisible() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            Logger.error("RoomInputComponent", "processKeyBack, show toolbar");
            EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouch(MotionEvent ev) {
        if (rootView == null) {
            return false;
        }
        return (rootView.getVisibility() == View.VISIBLE);
    }

    /**
     * The bar is made visible before the keyboard is requested. Failures, including a null
     * rootView before attach, are caught and only logged.
     */
    private void showInput() {
        try {
            rootView.setVisibility(View.VISIBLE);
            mEdit.requestFocus();
            mEdit.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) mEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);
        }catch (Exception e){
            Logger.error("RoomInputComponent", e.getMessage());
        }
    }

    /**
     * Does nothing when the bar is already GONE, so repeated calls are harmless. Before attach,
     * the null rootView throws, and that is caught and logged.
     */
    private void hideInput() {
        try {
            if (rootView.getVisibility() == View.GONE) {
                return;
            }
            GuideManager.getInstance().dismissBarrageGuide();
            InputMethodManager imm = (InputMethodManager) mEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(parentLayout.getApplicationWindowToken(), 0);
            }
            // Puts the bar back at the bottom recorded on its first layout, undoing any shift made
            // while the keyboard was up.
            rootView.setBottom(initialBottom);
            rootView.setVisibility(View.GONE);
        }catch (Exception e){
            Logger.error("RoomInputComponent", e.getMessage());
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            send();
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mEdit.setHint(R.string.hint_barrage);
        } else {
            mEdit.setHint(R.string.hint_chat);
        }
    }

    /**
     * Only logs the text before and after each edit; it does not change the input.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug("RoomInputComponent", s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("RoomInputComponent", s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void registerLayoutListener(){
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void unregisterLayoutListener(){
        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    /**
     * Example: the first layout gives bottom 1200, so lastBottom and initialBottom become 1200 and
     * nothing is posted. The keyboard then lifts it to 700, which posts an offset of 1200 - 700 =
     * 500. Back at 1200 it posts "room_show_toolbar", which also hides the input. A zero bottom is
     * skipped so an unmeasured view never becomes the baseline.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int bottom = rootView.getBottom();
            if (bottom == 0) {
                return;
            }
            boolean changed = false;
            if (lastBottom == 0) {
                lastBottom = bottom;
                initialBottom = bottom;
            } else {
                if (lastBottom != bottom) {
                    changed = true;
                    lastBottom = bottom;
                }
            }

            if (changed) {
                if (initialBottom == bottom){
                    EventBus.getDefault().post(new RoomEvent("room_show_toolbar", null));
                } else {
                    EventBus.getDefault().post(new RoomEvent("room_adjust_rtc_remote_window_bottom", initialBottom - bottom));
                }
            }
        }
    };


    @OnClick(R.id.barrage_send)
    public void send() {
        String message = mEdit.getText().toString().trim();
        mEdit.setText("");
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        if (isMuted) {
            ToastUtil.show(R.string.is_muted, true);
            return;
        }
        if (mBarrageOn.isChecked()) {
            // A barrage needs a diamond balance; at exactly 0 the recharge dialog is shown and
            // nothing is posted.
            if (userInfo.getDiamonds() == 0) {
                showChargeDialog();
            } else {
                EventBus.getDefault().post(new ChatEvent("barrage_send", message));
            }
        } else {
            EventBus.getDefault().post(new ChatEvent("local_im_send", message));
        }
    }

    /**
     * The recharge button closes the dialog and posts "room_show_charge_diamond" for another
     * component to open the top-up screen; cancel only closes it.
     */
    private void showChargeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(contextRef.get());
        builder.setMessage(PLEASE_CHARGE);
        builder.setPositiveButton(RECHARGE, (dialog, witch) -> {
            dialog.dismiss();
            EventBus.getDefault().post(new RoomEvent("room_show_charge_diamond", null));
        });
        builder.setNegativeButton(CANCEL, (dialog, witch) -> dialog.dismiss());
        builder.create().show();
    }

    @Subscribe
    public void handleRoomEvent(RoomEvent event){
        if (contextRef.get() == null || event == null){
            return;
        }
        switch (event.getName()){
            case "room_show_toolbar":
            case "room_gift_panel_show":
            case "room_share_show":
            case "room_show_rec_control_bar":
            case "room_show_emoticon":
                hideInput();
                break;
            // The event data must be a String or null. For "Ann" the field becomes "@Ann " and the
            // cursor sits at index 5, after the space. For null or empty data the field keeps its
            // current text.
            case "room_show_input":
                showInput();
                targetUserName = (String)event.getData();
                if (!TextUtils.isEmpty(targetUserName)){
                    String str = "@"+targetUserName+" ";
                    mEdit.setText(str);
                    mEdit.setSelection(str.length());
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void handleSocketEvent(SocketEvent event){
        if (contextRef.get() == null || event == null){
            return;
        }
        switch (event.getName()){
            case "socket_mute":
                Mute mute = (Mute)event.getData();
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                if (mute.getLoginid().equals(userInfo.getLoginId())){
                    isMuted = true;
                }
                break;
            case "socket_init_followers":
                Current current = (Current)event.getData();
                isMuted = current.getIsMuted() == 1;
                break;
            default:
                break;
        }
    }
}
