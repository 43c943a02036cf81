package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;

/**
 * Edits one text field of the signed-in user's profile: nickname, signature, name or address,
 * chosen by the type passed to start. Saving writes the value into the stored account only;
 * EditUserActivity rereads it on resume and sends the changed fields to the server when it is left.
 */
public class ModifyProfileActivity extends BaseActivity implements TitleBar.OnBarClickListener {

    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_SIGNATURE = 2;
    public static final int TYPE_NAME = 3;
    public static final int TYPE_ADDRESS = 4;

    @BindView(R.id.modify_profile_title)
    TitleBar mTitleBar;
    @BindView(R.id.modify_profile_edit)
    EditText mEdit;
    @BindView(R.id.modify_profile_count)
    TextView mCount;

    @BindString(R.string.save)
    String SAVE;

    private int type;
    private int maxLength;

    /**
     * @param type one of TYPE_NICKNAME (1), TYPE_SIGNATURE (2), TYPE_NAME (3), TYPE_ADDRESS (4)
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ModifyProfileActivity.class);
        intent.putExtra("modify_type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);
        StatusBarHelper.setTranslucentStatusBar(this);
        ButterKnife.bind(this);

        UserInfo info = AccountManager.getInstance().getUserInfo();
        type = getIntent().getIntExtra("modify_type", 0);
        // Nothing to edit without a user or with an unknown type.
        if (info == null || type < TYPE_NICKNAME || type > TYPE_ADDRESS) {
            finish();
            return;
        }

        mTitleBar.setOnWidgetClickListener(this);
        mTitleBar.setTitle(getString(titleOf(type)));
        TextViewUtil.setTextOrEmpty(mTitleBar.getTitleSub(), SAVE);
        mTitleBar.setSubType(TitleBar.SubType.TEXT);

        maxLength = maxLengthOf(type);
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount(s.length());
            }
        });

        String value = valueOf(info, type);
        // A stored value longer than the limit is cut to it, so the field always starts valid.
        if (value != null && value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
        mEdit.setText(value == null ? "" : value);
        mEdit.setSelection(mEdit.getText().length());
        showCount(mEdit.getText().length());
    }

    private void showCount(int length) {
        TextViewUtil.setTextOrEmpty(mCount, length + "/" + maxLength);
    }

    /**
     * The nickname is the name others see, so it may not be blank; the other fields may be
     * cleared.
     */
    private void save() {
        String value = mEdit.getText().toString().trim();
        if (type == TYPE_NICKNAME && TextUtils.isEmpty(value)) {
            ToastUtil.show(R.string.invalid_username, true);
            return;
        }
        UserInfo info = AccountManager.getInstance().getUserInfo();
        if (info == null) {
            finish();
            return;
        }
        switch (type) {
            case TYPE_NICKNAME:
                info.setLoginName(value);
                break;
            case TYPE_SIGNATURE:
                info.setSignature(value);
                break;
            case TYPE_NAME:
                info.setName(value);
                break;
            case TYPE_ADDRESS:
                info.setLocation(value);
                break;
        }
        AccountManager.getInstance().setUserInfo(info);
        ViewUtils.hideKeyboard(mEdit);
        setResult(RESULT_OK);
        finish();
    }

    private static String valueOf(UserInfo info, int type) {
        switch (type) {
            case TYPE_NICKNAME:
                return info.getLoginName();
            case TYPE_SIGNATURE:
                return info.getSignature();
            case TYPE_NAME:
                return info.getName();
            default:
                return info.getLocation();
        }
    }

    private static int titleOf(int type) {
        switch (type) {
            case TYPE_NICKNAME:
                return R.string.modify_nickname;
            case TYPE_SIGNATURE:
                return R.string.modify_signature;
            case TYPE_NAME:
                return R.string.modify_name;
            default:
                return R.string.modify_address;
        }
    }

    /**
     * Characters allowed per field: 20 for the nickname and the name, 60 for the signature and the
     * address.
     */
    private static int maxLengthOf(int type) {
        return type == TYPE_SIGNATURE || type == TYPE_ADDRESS ? 60 : 20;
    }

    /**
     * Leaves without saving.
     */
    @Override
    public void onBackClick() {
        ViewUtils.hideKeyboard(mEdit);
        finish();
    }

    @Override
    public void onSubClick() {
        save();
    }
}
