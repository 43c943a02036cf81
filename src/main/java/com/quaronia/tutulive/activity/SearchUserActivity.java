/*
 * Lets the signed-in user search other users by text. Pressing the keyboard's search action sends
 * the trimmed query to UserClient; the reply either fills the list through a new UserListAdapter
 * or shows the empty view. Tapping a row opens that user's profile in ContainerActivity. Between
 * onCreate and onDestroy the activity observes FollowManager and passes each follow change to the
 * current adapter. The searching flag limits it to one request at a time, and the destroyed check
 * drops replies that arrive after the activity ends.
 */
package com.quaronia.tutulive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.UserListAdapter;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.UserResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.fragment.UserProfileFragment;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.ErrorHandlerFactory;
import com.quaronia.tutulive.util.FollowManager;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.widget.EmptyView;
import com.quaronia.tutulive.widget.StatusBarHelper;
import com.quaronia.tutulive.dlnet.api2.UserClient;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 搜索用户
 */
public class SearchUserActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, Observer {

    @BindView(R.id.search_edit)
    EditText mSearchEdit;

    @BindView(R.id.search_list)
    ListView mSearchList;

    @BindView(R.id.guess_u_like)
    TextView mGuessULike;

    @BindView(R.id.search_cancel)
    TextView mCancel;

    @BindView(R.id.search_empty)
    EmptyView mEmpty;

    @BindString(R.string.no_search_user)
    String NO_USER;

    /**
     * Null until the first reply arrives; each reply replaces it with an adapter over that reply's
     * list. update checks it for null, and onItemClick can only run once rows exist.
     */
    private UserListAdapter userListAdapter;
    /**
     * Set when a query is sent and cleared in both reply paths, so pressing search again while a
     * request is pending is ignored.
     */
    private boolean searching = false;

    LoadingDialog2 loadingHelper;

    /**
     * Extras are copied only when a bundle is given; with null the screen starts with none.
     */
    public static void start(Context from, Bundle bundle) {
        Intent intent = new Intent(from, SearchUserActivity.class);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Views are bound before initViews uses them, and the observer is registered last, so
        // follow updates only arrive once the views exist.
        ButterKnife.bind(this);
        initViews();
        FollowManager.getInstance().registerObserver(this);
    }

    private void initViews() {
        // Moves the cancel button below the translucent status bar set in onCreate.
        StatusBarHelper.applyStatusBarOffset(this, mCancel);

        loadingHelper = new LoadingDialog2(this);

        mSearchEdit.addTextChangedListener(searchWatcher);

        mSearchEdit.setOnEditorActionListener(this);
        mSearchList.setOnItemClickListener(this);

        mEmpty.setTip(NO_USER);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false for any other action leaves it to the system; only IME_ACTION_SEARCH
        // starts a query.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // A pending search, or a query that is blank after trimming (for example three spaces),
        // consumes the action without sending a request.
        if (searching || TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
            return true;
        }

        hideKeyboard();

        searching = true;
        loadingHelper.show();
        mEmpty.hide();

        UserInfo myInfo = AccountManager.getInstance().getUserInfo();
        if (myInfo == null) {
            return true;
        }
        // The text is trimmed again when sent, so "  ann " goes out as "ann".
        UserClient.getInstance()
                .searchUser(myInfo.getAccessToken(),
                        mSearchEdit.getText().toString().trim(),
                        new NetSubscriber<List<UserResult>>(ErrorHandlerFactory.createEmailErrorHandler()) {
                            @Override
                            public void handleResult(List<UserResult> userResult) {
                                // The reply can arrive after onDestroy; in that case no view is
                                // touched.
                                if (SearchUserActivity.this.destroyed) {
                                    return;
                                }
                                // A zero-size list shows the empty tip and hides the list. In both
                                // branches the loader closes and an adapter is still installed
                                // over the reply.
                                if (userResult.size() == 0) {
                                    mEmpty.show();
                                    loadingHelper.dismiss();
                                    mSearchList.setVisibility(View.GONE);
                                } else {
                                    mEmpty.hide();
                                    loadingHelper.dismiss();
                                    mSearchList.setVisibility(View.VISIBLE);
                                }
                                searching = false;
                                userListAdapter = new UserListAdapter(userResult, SearchUserActivity.this);
                                mSearchList.setAdapter(userListAdapter);
                            }

                            @Override
                            public void handleError(DLNetException exception, ResultCallback callback) {
                                if (SearchUserActivity.this.destroyed) {
                                    return;
                                }
                                mEmpty.show();
                                loadingHelper.dismiss();
                                mSearchList.setVisibility(View.GONE);
                                searching = false;
                                if (callback != null) {
                                    callback.checkCode(exception.getErrorCode());
                                }
                            }
                        });

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the current reply list. The profile screen is chosen by the
        // fragment's simple class name, and the user is chosen by login id.
        UserResult user = userListAdapter.getItem(i);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", UserProfileFragment.class.getSimpleName());
        bundle.putString("login_id", user.getLoginid());
        ContainerActivity.start(this, bundle);
    }

    @OnClick(R.id.search_cancel)
    public void onCancel() {
        hideKeyboard();
        finish();
    }

    /**
     * getCurrentFocus returns null when no view has focus. The resulting NullPointerException is
     * caught and logged, so hiding the keyboard never interrupts the search or cancel path.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (NullPointerException e) {
            Logger.error("SearchUserActivity", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it FollowManager would keep this
        // activity as an observer after it has ended.
        FollowManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is cast to FollowState, and any other type throws ClassCastException. Before the
        // first reply there is no adapter, so the change is ignored.
        FollowState state = (FollowState) arg;

        if (userListAdapter != null) {
            userListAdapter.updateFollowStatus(state);
        }
    }
}
