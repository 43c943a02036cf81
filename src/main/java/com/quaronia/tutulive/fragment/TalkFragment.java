/*
 * Runs a one-to-one chat screen with the peer named by the "login_id" argument, driven by an
 * injected LetterChatViewModel. initViews reads the arguments, sets up the list and refresh
 * layout, then observes the view model's message, peer-info and block-flag data and starts the
 * first load. Message results go through applyData, which prepends, appends, updates or clears
 * adapter rows by the operation each result carries. The blocked flag set by its observer decides
 * whether item clicks and sends open the BlockDialogHelper dialog, and onDialogAction either
 * resends a tagged message or passes the block choice to the view model. Keyboard state is tracked
 * only when "fit_system" is true, and touches on the root view or list then hide a shown keyboard.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.adapter.TalkAdapter;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.dldb.entity.LetterMessage;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.SoftHideKeyBoardUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.viewmodel.LetterChatViewModel;
import com.quaronia.tutulive.widget.BlockDialogHelper;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.GeneralRefreshLayout;
import com.quaronia.tutulive.widget.TitleBar;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TalkFragment extends BackPressFragment implements View.OnTouchListener, TextView.OnEditorActionListener, SoftHideKeyBoardUtil.OnKeyboardStateListener, TitleBar.OnBarClickListener, BlockDialogHelper.Listener {
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.talk_title)
    TitleBar mTitleBar;
    @BindView(R.id.talk_input)
    EditText mInput;

    @BindView(R.id.talk_list)
    RecyclerView mList;

    @BindView(R.id.loading_error)
    DLLoadingView mLoadingView;

    @BindView(R.id.chat_refresh)
    GeneralRefreshLayout mRefreshLayout;

    /**
     * Assigned by injectTalkFragment in initViews; it is null before onActivityCreated.
     */
    LetterChatViewModel viewModel;

    private String loginId;
    private String avatar;
    private String userName;
    private int level;
    private BlockDialogHelper actionHelper;

    private TalkAdapter adapter;
    private boolean fitSystem;
    private boolean blocked;

    /**
     * Starts as HIDE and only changes through onKeyboardStateChanged, which is wired up only when
     * fitSystem is true.
     */
    private SoftHideKeyBoardUtil.KeyboardState keyboardState = SoftHideKeyBoardUtil.KeyboardState.HIDE;
    private String userId;

   @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_talk, container, false);
       // onTouch consumes touches on the root while the keyboard is shown, so the first tap hides
       // it.
       view.setOnTouchListener(this);
       unbinder = ButterKnife.bind(this,view);
       return view;
   }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        if(fitSystem) {
            // Without this listener keyboardState stays HIDE and onTouch never hides the keyboard.
            SoftHideKeyBoardUtil.attachTo((Fragment) this).setKeyboardStateListener(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            ViewUtils.hideKeyboard(getContext(),getView());
        }
    }

    private void initViews() {
        DeeliveApplication application = (DeeliveApplication) getActivity().getApplication();
        // Injection has to run before any viewModel call below.
        application.getLifecycleComponent(getLifecycle()).injectTalkFragment(this);
        if(getActivity() instanceof BackPressListener) {
            ((BackPressListener)getActivity()).onBackPress(this);
        }
        mTitleBar.setOnWidgetClickListener(this);
        mInput.setOnEditorActionListener(this);
        mList.setOnTouchListener(this);
        Bundle bundle = getArguments();
        // getArguments must not be null; each of the three flags defaults to true when absent.
        boolean showSub = bundle.getBoolean("show_sub",true);
        boolean showBack = bundle.getBoolean("show_back",true);
        fitSystem = bundle.getBoolean("fit_system",true);
        if(!showBack) {
            mTitleBar.setBackVisibility(View.GONE);
        }
        if(!fitSystem) {
            mTitleBar.unregister();
        }
        // Assumes a signed-in user; userId later prefixes the ids of sent messages.
        userId = AccountManager.getInstance().getUserInfo().getLoginId();
        loginId = bundle.getString("login_id");
        avatar = bundle.getString("avatar");
        userName = bundle.getString("user_name");
        level = bundle.getInt("level");
        int gender = bundle.getInt("user_gender");
        if(showSub) {
            mTitleBar.getImgSub().setImageResource(R.drawable.icon_block);
        } else {
            mTitleBar.getImgSub().setVisibility(View.GONE);
        }
        mList.setLayoutManager(new LinearLayoutManager(getContext()));
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.setHasFixedSize(true);
        // Clicks on a null message or one with status 1 do nothing; when blocked, the message is
        // tagged on the dialog so onDialogAction resends it, otherwise it is deleted.
        adapter = new TalkAdapter(getContext(), message -> {
            if(message == null || message.getStatus() == 1) {
                return;
            }
            if(blocked) {
                actionHelper.setTag(message);
                actionHelper.show();
            } else {
                viewModel.deleteMessage(message);
            }
        });
        mList.setAdapter(adapter);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnableLoadMore(false);
        // Refreshing reloads from the id of the adapter's sending message; with none found no load
        // is requested.
        mRefreshLayout.setOnRefreshListener((OnRefreshListener)refreshLayout -> {
            if(adapter == null) {
                return;
            }
            LetterMessage message = adapter.findSendingMessage();
            if(message != null) {
                long messageId = message.getId();
                viewModel.loadMessagesFrom(messageId);
            }
        });
        actionHelper = BlockDialogHelper.create(getContext(),this,userName);
        viewModel.setPeerId(loginId);
        // DATA_ERROR and DATA_LOADING change the loading view only while the list is empty;
        // DATA_COMPLETE goes to applyData.
        viewModel.getMessages().observe(this, messageResource -> {
            if(messageResource.getStatus() == DataResource.DataStatus.DATA_ERROR) {
                showNoData();
            } else if(messageResource.getStatus() == DataResource.DataStatus.DATA_LOADING) {
                showLoading();
            } else if(messageResource.getStatus() == DataResource.DataStatus.DATA_COMPLETE) {
                applyData(messageResource.getData(),messageResource.getOp());
            }
        });
        viewModel.getUserInfoData().observe(this,userInfoResource -> {
            if(userInfoResource.getStatus() == DataResource.DataStatus.DATA_COMPLETE && userInfoResource.getData() != null) {
                mTitleBar.setTitle(userInfoResource.getData().getLoginName());
                adapter.setPartner(userInfoResource.getData());
            }
        });
        // The icon shows the block or unblock action, and the dialog type is 2 when blocked or 1
        // when not, which onDialogAction turns into the boolean it passes to sendMessage.
        viewModel.getFlagData().observe(this,flagResource -> {
            blocked = flagResource;
            if(blocked) {
                if(showSub) {
                    mTitleBar.getImgSub().setImageResource(R.drawable.icon_unblock);
                }
            } else {
                if(showSub) {
                    mTitleBar.getImgSub().setImageResource(R.drawable.icon_block);
                }
            }
            actionHelper.setDialogType(blocked ? 2 : 1);
        });
        // The first message load is requested before sendTextMessage is given the peer's name,
        // avatar, level and gender.
        viewModel.loadMessages();
        viewModel.sendTextMessage(userName,avatar,level,gender);
    }

    private void showNoData() {
        if(adapter.getItemCount() <= 0) {
            mLoadingView.setState(DLLoadingView.LoadingState.NO_DATA);
        }
    }

    /**
     * Every complete result first marks the load view COMPLETED and stops the refresh spinner,
     * then applies the operation; each list is copied before it reaches the adapter.
     */
    private void applyData(List<LetterMessage> data, DataResource.DataOP op) {
        mLoadingView.setState(DLLoadingView.LoadingState.COMPLETED);
        mRefreshLayout.setRefreshing(false);
        if(op == DataResource.DataOP.FRONT) {
            adapter.prependMessages(new ArrayList<>(data));
        } else if(op == DataResource.DataOP.TAIL) {
            // Size and last fully visible row are captured before appending, e.g. with 10 rows and
            // row 9 fully visible the list scrolls to the new last row, but with row 5 last
            // visible it stays put.
            int oldSize = adapter.getItemCount();
            int lastCompletelyVisiblePos = ((LinearLayoutManager)mList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            adapter.appendMessages(new ArrayList<>(data));
            if(oldSize == 0 || lastCompletelyVisiblePos == oldSize - 1) {
                mList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        } else if(op == DataResource.DataOP.UPDATE) {
            // UPDATE uses only the first message in data.
            adapter.updateMessage(data.get(0));
        } else if(op == DataResource.DataOP.NONE) {
            adapter.clearMessages();
        }
    }

    private void showLoading() {
        if(adapter.getItemCount() <= 0) {
            mLoadingView.setState(DLLoadingView.LoadingState.LOADING);
        }
    }

    /**
     * Returns true only when the host is a BackPressListener, and passes it the back state that
     * getFragmentBackState returns.
     */
    @Override
    public boolean handleBackPress() {
        if(getActivity() instanceof BackPressListener) {
            ((BackPressListener)getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
            return true;
        }
        return false;
    }

    // Releases the view bindings together with the fragment's view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void sendMessage() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        String message = mInput.getText().toString();
        if(!TextUtils.isEmpty(message) && userInfo != null) {
            mInput.setText("");
            // The id joins the user id and the current milliseconds as text.
            String id = userId + System.currentTimeMillis();
            viewModel.sendShareMessage(id,loginId,message,userName,avatar);
            // While blocked the message is still handed to the view model, and the block dialog is
            // shown after it.
            if(blocked) {
                actionHelper.show();
            }
            if(adapter != null && adapter.getItemCount() > 0) {
                mList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        } else {
            // Empty input or no signed-in user only hides the keyboard.
            ViewUtils.hideKeyboard(mInput);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true so the touch that hides the keyboard reaches nothing else.
        if(keyboardState == SoftHideKeyBoardUtil.KeyboardState.SHOW) {
            ViewUtils.hideKeyboard(mInput);
            return true;
        }
        return false;
    }

    @Override
    public void onBackClick() {
        ViewUtils.hideKeyboard(mInput);
        // Hides the keyboard before the host activity receives the back state.
        handleBackPress();
    }

    @Override
    public void onSubClick() {
        actionHelper.show();
    }

    @Override
    public void onKeyboardStateChanged(SoftHideKeyBoardUtil.KeyboardState keyboardState) {
        // Ignores keyboard changes that arrive after the fragment is detached.
        if(isDetached()) {
            return;
        }
        this.keyboardState = keyboardState;
    }

    @Override
    public void onDialogAction(int dialogType) {
        // A tagged message means the dialog came from an item click, so it is resent and the tag
        // cleared; otherwise dialogType 1 sends true and 2 sends false.
        Object tag = actionHelper.getTag();
        if(tag != null && tag instanceof LetterMessage){
            viewModel.resendMessage((LetterMessage)tag);
            actionHelper.setTag(null);
        } else{
            viewModel.sendMessage(dialogType == 1,userName, avatar);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME send action sends and is consumed; other actions fall through to default
        // handling.
        if(actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
            return true;
        }
        return false;
    }
}
