/*
 * Password change screen with old, new and confirm fields and a commit button. onCreate makes the
 * status bar translucent, sets the layout, binds the views with ButterKnife and routes title bar
 * back and sub clicks to this activity.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.widget.TitleBar;
import com.quaronia.tutulive.widget.TitleBarHelper;

public class ChangePasswordActivity extends BaseActivity implements TitleBar.OnBarClickListener {

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @BindView(R.id.change_pwd_title)
    TitleBar mTitleBar;
    @BindView(R.id.old_pwd)
    EditText mOldPwd;
    @BindView(R.id.new_pwd)
    EditText mNewPwd;
    @BindView(R.id.confirm_new_pwd)
    EditText mConfirmPwd;
    @BindView(R.id.commit_new_pwd)
    Button mCommit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        mTitleBar.setOnWidgetClickListener(this);
    }

    /**
     * Wired to the commit button through ButterKnife. A click calls this method and nothing else.
     */
    @OnClick(R.id.commit_new_pwd)
    public void commit() {
    }

    @Override
    public void onBackClick() {
        // A back tap on the title bar just closes the screen.
        finish();
    }

    @Override
    public void onSubClick() {
        // Hands this activity to TitleBarHelper when the title bar's secondary widget is tapped.
        TitleBarHelper.setOnTitleBarListener(this);
    }
}
