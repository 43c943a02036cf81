/*
 * Shows a cover image in a square crop view with a fixed ratio and saves the crop to a URI given
 * in the arguments. crop_sure starts the asynchronous save, and the completion listener set in
 * initViews reports the outcome as an is_crop_success flag. Inside a ContainerActivity the flag is
 * returned as the activity result; elsewhere it is posted as a RoomEvent and the fragment asks its
 * host to go back.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.ContainerActivity;
import com.quaronia.tutulive.event.RoomEvent;
import com.quaronia.tutulive.callback.BackPressListener;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换封面图
 */
public class CropCoverFragment extends BackPressFragment {

	@BindView(R.id.crop_view) CropImageView mCropView;

	private Uri                coverUri;
	private Uri                saveUri;
	private LoadingDialog2 loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_crop_cover, container, false);
		// Consumes every touch on the root so touches do not reach views beneath the fragment.
		view.setOnTouchListener((v, event) -> true);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	private void initViews() {
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onBackPress(this);
		}
		// The arguments are read before setImageUriAsync below, which needs coverUri. With no
		// arguments, both URIs stay null.
		readArguments(getArguments());
		loadingDialog = new LoadingDialog2(getContext());

		mCropView.setAspectRatio(1, 1);
		mCropView.setAutoZoomEnabled(true);
		mCropView.setCropShape(CropImageView.CropShape.RECTANGLE);
		mCropView.setFixedAspectRatio(true);
		mCropView.setMaxZoom(9);
		mCropView.setImageUriAsync(coverUri);
		// Runs when saveCroppedImageAsync finishes and dismisses the dialog shown by crop_sure. A
		// success needs both isSuccessful() and a non-null result URI.
		mCropView.setOnCropImageCompleteListener((view, result) -> {
			loadingDialog.dismiss();
			Bundle arguments = new Bundle();
			if (result.isSuccessful() && result.getUri() != null) {
				ToastUtil.show(R.string.crop_success, true);
				arguments.putBoolean("is_crop_success", true);
			} else {
				ToastUtil.show(R.string.crop_failed, true);
				arguments.putBoolean("is_crop_success", false);
			}
			if (getActivity() instanceof ContainerActivity) {
				Intent intent = new Intent();
				intent.putExtras(arguments);
				// RESULT_OK is sent whether or not the crop succeeded, so the caller must read
				// is_crop_success to tell the two apart.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			} else {
				EventBus.getDefault().post(new RoomEvent("room_crop_result", arguments));
				handleBackPress();
			}
		});
	}

	private void readArguments(Bundle arguments) {
		if (arguments == null) return;
		coverUri = arguments.getParcelable("cover_uri");
		saveUri = arguments.getParcelable("cover_save_uri");
	}

	@OnClick(R.id.cancel)
	public void cancel() {
		// In a ContainerActivity, cancelling finishes without setting a result. Otherwise it
		// reports a failed crop, so RoomEvent listeners get an answer either way.
		if (getActivity() instanceof ContainerActivity) {
			getActivity().finish();
		} else {
			Bundle arguments = new Bundle();
			arguments.putBoolean("is_crop_success", false);
			EventBus.getDefault().post(new RoomEvent("room_crop_result", arguments));
			handleBackPress();
		}
	}

	@OnClick(R.id.crop_sure)
	public void crop_sure() {
		// The dialog stays up until the completion listener dismisses it.
		loadingDialog.show();
		mCropView.saveCroppedImageAsync(saveUri);
	}

	@Override
	public boolean handleBackPress() {
		// Returns true only when the activity implements BackPressListener and has been given this
		// fragment's back state; otherwise it returns false.
		if (getActivity() instanceof BackPressListener) {
			((BackPressListener) getActivity()).onMessage(ViewUtils.getFragmentBackState(this));
			return true;
		}
		return false;
	}
}
