/*
 * Sets up a tag search screen. It inflates the layout, makes the status bar translucent, binds the
 * search views through ButterKnife, and then registers this activity as the keyboard-action
 * listener of the search field and the item-click listener of the result list.
 */
package com.quaronia.tutulive.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.widget.DLLoadingView;
import com.quaronia.tutulive.widget.StatusBarHelper;

public class AddTagActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        DLLoadingView.RetryListener {
    @BindView(R.id.search_edit)
    EditText mSearchEdit;
    @BindView(R.id.search_clear)
    ImageView mClear;
    @BindView(R.id.search_cancel)
    TextView mCancel;
    @BindView(R.id.search_list)
    ListView mSearchList;
    private boolean searching = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        StatusBarHelper.setTranslucentStatusBar(this);
        // Binding must follow setContentView so the views exist, and setListeners must follow
        // binding because it dereferences the bound fields.
        ButterKnife.bind(this);
        setListeners();
    }

    private void setListeners() {
        mSearchEdit.setOnEditorActionListener(this);
        mSearchList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onRetry() {

    }

}
