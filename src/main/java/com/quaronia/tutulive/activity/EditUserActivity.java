/*
 * Shows the signed-in user's profile and lets the user change the avatar and gender here, and the
 * nickname, signature, name and address through ModifyProfileActivity. On create it copies the
 * editable fields from AccountManager as a baseline, and onResume redraws the views from
 * AccountManager each time, so edits made in other screens appear on return. Leaving by the title
 * bar or the back key compares the current UserInfo with that baseline. If anything differs, it
 * sends only the changed fields through UserClient and finishes when that request succeeds or
 * fails. Avatar changes go separately: a cropped image result starts DLFileService, and a
 * UserEvent on EventBus closes the loading dialog.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.api2.UserClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.UserEvent;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.service.DLFileService;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.DialogUtil;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends SetCoverActivity, which supplies requestPickImage, requestCaptureImage and the coverUri
 * read after cropping.
 */
public class EditUserActivity
        extends SetCoverActivity
        implements TitleBar.OnBarClickListener {

    @BindView(R.id.edit_title)
    TitleBar mTitleBar;
    @BindView(R.id.edit_user_avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.edit_user_nickname)
    TextView mUserNickName;
    @BindView(R.id.edit_user_name)
    TextView mUserName;
    @BindView(R.id.edit_user_address)
    TextView mUserAddress;
    @BindView(R.id.edit_user_id)
    TextView mUserID;
    @BindView(R.id.edit_user_gender)
    TextView mUserGender;
    @BindView(R.id.edit_user_signature)
    TextView mSignature;
    @BindView(R.id.edit_user_email)
    TextView mUserEmail;

    @BindString(R.string.female)
    String FEMALE;
    @BindString(R.string.male)
    String MALE;
    @BindString(R.string.secret)
    String KEEP_SECRET;
    @BindString(R.string.loading_data)
    String LOADING;

    /**
     * Baseline values copied from UserInfo in captureImage; saveUserInfo and onBackClick call
     * equals on the string ones, so they must be non-null when taken.
     */
    private String loginName;
    private int gender;
    private String signature;
    private String location;
    private String name;
    /**
     * Set only by onBackClick, so the request callbacks close the screen only for a save started
     * on leaving.
     */
    private boolean finishOnSave;
    /**
     * Created in captureImage before any show; it is shown for a profile save or an avatar upload
     * and dismissed by the matching callback or event.
     */
    LoadingDialog2 loadingDialog;

    /**
     * The bundle is optional; when given, its entries become intent extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, EditUserActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Binding must come before captureImage, which registers this activity as listener on
        // mTitleBar.
        ButterKnife.bind(this);
        captureImage();
        // Pairs with the unregister in onDestroy, so handleEditUserEvent receives UserEvents only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so values saved by ModifyProfileActivity are
        // shown on return.
        showUserInfo(AccountManager.getInstance().getUserInfo());
    }

    // Sends only the fields that differ from the values loaded on create.
    private void saveUserInfo(UserInfo info) {
        // Example: baseline gender 1, user picks female so getSex() is 2; only "sex" -> "2" goes
        // in the map and unchanged fields are left out.
        HashMap<String, String> params = new HashMap<>();
        if (!loginName.equals(info.getLoginName()))
            params.put("loginname", info.getLoginName());
        if (gender != info.getSex())
            params.put("sex", String.valueOf(info.getSex()));
        if (!signature.equals(info.getSignature()))
            params.put("signature", info.getSignature());
        if (!name.equals(info.getName()))
            params.put("name", info.getName());
        if (!location.equals(info.getLocation()))
            params.put("location", info.getLocation());

        // Both callbacks dismiss the loading dialog and finish if finishOnSave is set, so the
        // screen closes whether the update succeeds or fails.
        UserClient.getInstance().updateUser(info.getAccessToken(), params, new NetSubscriber<UserResult>(ErrorHandlerFactory.createEmailErrorHandler()) {
            @Override
            public void handleResult(UserResult result) {
                Logger.debug("EditUserActivity", "success");
                loadingDialog.dismiss();
                if (finishOnSave)
                    finish();
            }

            @Override
            public void handleError(DLNetException e, ResultCallback resultCallback) {
                // The callback may be null; when present it receives the server error code.
                if (resultCallback != null) {
                    resultCallback.checkCode(e.getErrorCode());
                }
                Logger.error("EditUserActivity", e.getMessage());
                loadingDialog.dismiss();
                if (finishOnSave)
                    finish();
            }
        });

    }

    /**
     * Must run once before any comparison: it stores the baselines and builds the loading dialog.
     */
    private void captureImage() {
        mTitleBar.setOnWidgetClickListener(this);

        loadingDialog = new LoadingDialog2(this);
        UserInfo info = AccountManager.getInstance().getUserInfo();

        gender = info.getSex();
        loginName = info.getLoginName();
        signature = info.getSignature();
        name = info.getName();
        location = info.getLocation();
    }

    private void showUserInfo(UserInfo info) {
        DLImageLoader.loadDefaultAvatar(mAvatar, info.getAvatar());
        TextViewUtil.setTextOrEmpty(mUserNickName, info.getLoginName());
        TextViewUtil.setTextOrEmpty(mUserID, info.getPid());
        TextViewUtil.setTextOrEmpty(mUserEmail, info.getEmail());
        TextViewUtil.setTextOrEmpty(mSignature, info.getSignature());
        TextViewUtil.setTextOrEmpty(mUserName, info.getName());
        TextViewUtil.setTextOrEmpty(mUserAddress, info.getLocation());


        // Sex code 2 shows female, 1 shows male, and any other value, including 0, shows the
        // secret text.
        if (info.getSex() == 2) {
            TextViewUtil.setTextOrEmpty(mUserGender, FEMALE);
        } else if (info.getSex() == 1) {
            TextViewUtil.setTextOrEmpty(mUserGender, MALE);
        } else {
            TextViewUtil.setTextOrEmpty(mUserGender, KEEP_SECRET);
        }
    }

    @OnClick(R.id.edit_avatar)
    public void changeAvatar() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.photo));
        items.add(getString(R.string.take_picture));

        // Index 0 picks an existing photo and 1 takes a picture, matching the order of the items
        // above.
        DialogUtil.showListDialog(this, items, (dialog1, which) -> handleAvatarChoice(dialog1, which));
    }

    private void handleAvatarChoice(DialogInterface dialog, int which) {
        // Any other index only dismisses the dialog.
        switch (which) {
            case 0:
                requestPickImage();
                break;
            case 1:
                requestCaptureImage();
                break;
        }
        dialog.dismiss();
    }

    @OnClick(R.id.edit_nickname)
    public void changeNickname() {
        // Each profile field opens ModifyProfileActivity with its own code from 1 to 4; the new
        // value is read back from AccountManager in onResume, not in onActivityResult.
        ModifyProfileActivity.start(this, 1);
    }

    @OnClick(R.id.edit_gender)
    public void changeGender() {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.male));
        items.add(getString(R.string.female));
        items.add(getString(R.string.secret));

        DialogUtil.showListDialog(this, items, (dialog1, which) -> handleGenderChoice(dialog1, which));
    }

    @OnClick(R.id.edit_signature)
    public void changeSignature() {
        ModifyProfileActivity.start(this, 2);
    }

    @OnClick(R.id.edit_name)
    public void changeName() {
        ModifyProfileActivity.start(this, 3);
    }

    @OnClick(R.id.edit_address)
    public void changeAddress() {
        ModifyProfileActivity.start(this, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;

        // Only request 10001 with is_crop_success set to true updates the avatar; data and its
        // extras must be non-null here.
        if (requestCode == 10001) {
            boolean isCropSuccess = data.getExtras().getBoolean("is_crop_success");
            if (isCropSuccess == false)
                return;

            // Evicting the cached image for coverUri makes later loads of that URI fetch the file
            // again instead of showing the cached bitmap.
            Fresco.getImagePipeline().evictFromCache(coverUri);
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            userInfo.setAvatar(coverUri.toString());
            AccountManager.getInstance().setUserInfo(userInfo);

            // The dialog stays up until handleEditUserEvent receives a user_info_avatar_changed
            // event.
            loadingDialog.show();
            DLFileService.start(this, "update_user");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same change check as the title bar back button instead of
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEditUserEvent(UserEvent userEvent) {
        // Other event names are ignored; for this one the data must be a non-null Boolean, since
        // it is cast and unboxed.
        if (userEvent.getName().equals("user_info_avatar_changed")) {
            loadingDialog.dismiss();
            boolean success = (Boolean) userEvent.getData();
            if (success) {
                ToastUtil.show("Submit success", true);
                DLImageLoader.loadDefaultAvatar(mAvatar, AccountManager.getInstance().getUserInfo().getAvatar());
            } else {
                ToastUtil.show("Submit failed", true);
            }
        }
    }

    @Override
    public void onSubClick() {
        TitleBarHelper.setOnTitleBarListener(this);
    }

    // Leaves directly when nothing changed, otherwise submits the changes and leaves once the request ends.
    @Override
    public void onBackClick() {
        UserInfo info = AccountManager.getInstance().getUserInfo();

        if (signature.equals(info.getSignature())
                && loginName.equals(info.getLoginName())
                && gender == info.getSex()
                && name.equals(info.getName())
                && location.equals(info.getLocation()))
            finish();
        else {
            // Set before saveUserInfo so both of its callbacks finish the activity.
            finishOnSave = true;
            loadingDialog.show();
            // Writes the current object back to AccountManager before the request; the baseline
            // fields stay unchanged.
            AccountManager.getInstance().setUserInfo(info);
            saveUserInfo(info);
        }
    }


    private void handleGenderChoice(DialogInterface dialog, int which) {
        // Maps dialog index to sex code, 0 to 1, 1 to 2 and 2 to 0, the codes showUserInfo reads;
        // nothing is sent here, and onBackClick picks up the change on leaving.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        switch (which) {
            case 0://男
                userInfo.setSex(1);
                break;
            case 1://女
                userInfo.setSex(2);
                break;
            case 2://保密
                userInfo.setSex(0);
                break;
        }
        showUserInfo(userInfo);


    }
}
