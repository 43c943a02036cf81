/*
 * Shows a points total: onCreateView binds the three views, onActivityCreated fills them from the
 * "points_num" argument with a fixed icon and label, and onDestroyView releases the bindings.
 */
package com.quaronia.tutulive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.util.TextViewUtil;

public class PointsFragment extends BaseFragment {

	@BindView(R.id.wallet_top_name) TextView mName;

	@BindView(R.id.wallet_top_icon) ImageView mIcon;

	@BindView(R.id.wallet_top_num) TextView mNum;

	Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_points, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments must be set; a missing key reads as 0 and is shown as "0".
		TextViewUtil.setTextOrEmpty(mNum, String.valueOf(getArguments().getLong("points_num")));
		mIcon.setImageResource(R.drawable.icon_points);
		TextViewUtil.setTextFromRes(mName, R.string.points);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After unbind the three view fields are null until onCreateView binds again.
		unbinder.unbind();
	}
}
