/*
 * Sets up a tag search screen. It binds the search field, the clear and cancel controls, the empty
 * view and the result list from the add-tag layout. Once the activity exists, it registers this
 * fragment as the editor-action and item-click listener. Both callbacks have empty bodies, and the
 * loading dialog is built but never shown in the code present.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.widget.EmptyView;

public class SearchTagFragment extends BaseFragment implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    @BindView(R.id.search_edit)
    EditText mSearchEdit;
    @BindView(R.id.search_clear)
    ImageView mClear;
    @BindView(R.id.search_cancel)
    TextView mCancel;
    @BindView(R.id.search_empty)
    EmptyView mEmpty;
    @BindView(R.id.search_list)
    ListView mSearchList;

    @BindString(R.string.loading_data)
    String LOADING;

    LoadingDialog2 loader;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_add_tag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    private void initListeners() {
        // The loading dialog is created with the bound LOADING string.
        loader = new LoadingDialog2(getContext(), LOADING);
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
}
