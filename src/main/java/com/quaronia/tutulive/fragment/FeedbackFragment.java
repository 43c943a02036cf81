/*
 * Adds image upload to the web view screen. The user picks a gallery image or takes a photo; the
 * image is scaled, compressed and uploaded to Qiniu storage, and the page's JavaScript getUrl()
 * receives the URL of the stored key. onClick() starts the flow with a camera and storage
 * permission request, then takePhoto() or pickImage() launches an activity whose result returns in
 * onActivityResult(). There an upload token is fetched and UploadManager.put() sends the bytes,
 * and any failure dismisses the shared loading dialog and shows an "error" toast. The title bar's
 * secondary text opens a record page in a WebViewFragment through an EventBus event.
 */
package com.quaronia.tutulive.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindString;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.QiniuTokenResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.event.FragmentEvent;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.BitmapUtil;
import com.quaronia.tutulive.util.LoadingDialog2;
import com.quaronia.tutulive.util.PermissionManager;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FeedbackFragment extends WebViewFragment implements DialogInterface.OnClickListener {

    @BindString(R.string.record)
    String RECORD;

    /**
     * Built on the first upload with a fixed zone and no resume recorder, then reused for later
     * uploads.
     */
    private UploadManager uploadManager;
    /**
     * Created on the first accepted result and reused; initWebView() dismisses it after success
     * and initTitleBar() after failure.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTitleBar.getTitleSub().setVisibility(View.VISIBLE);
        mTitleBar.getTitleSub().setText(R.string.record);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = null;
            // A gallery result carries a content URI that is turned into a file path. A camera
            // result uses the path that takePhoto() saved, and the field is cleared so that path
            // is used once.
            if (requestCode == 1638) {
                imagePath = ViewUtils.getPathFromUri(getContext(), data.getData());
            } else if (requestCode == 1639) {
                imagePath = this.imagePath;
                this.imagePath = null;
            }
            // An empty path from either branch is reported as an error without uploading.
            if (TextUtils.isEmpty(imagePath)) {
                initTitleBar();
                return;
            }

            Map<String, String> metaData = new HashMap<>();
            // The upload sends the current login id as custom "x:loginid" metadata.
            metaData.put("x:loginid", AccountManager.getInstance().getUserInfo().getLoginId());
            UploadOptions uploadInfo = new UploadOptions(metaData, null, false, null, null);

            if (uploadManager == null) {
                Configuration uploadConfig = new Configuration.Builder().zone(com.qiniu.android.common.FixedZone.zone1).recorder(null, null).build();
                uploadManager = new UploadManager(uploadConfig);
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog2(getContext(), "");
            }
            // The bitmap is loaded at most 1280 by 720 as the chain is built. Compression to the
            // size limit runs in the map step on the io scheduler, and the rest continues on the
            // main thread.
            loadingDialog.show();

            // Scale and compress off the main thread, then upload from the main thread
            Observable.just(BitmapUtil.loadScaledBitmap(imagePath, 1280, 720))
                    .subscribeOn(Schedulers.io())
                    .map(bitmap -> ViewUtils.compressToMaxSize(bitmap, 409600L))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imageData -> {
                        // A new upload token is fetched for each image before the bytes are sent;
                        // a token failure ends in the error toast.
                        OtherApiClient.getInstance().getQiniuImageTokenAsync(AccountManager.getInstance().getUserInfo().getAccessToken(), new NetSubscriber<QiniuTokenResult>() {
                            @Override
                            public void handleResult(QiniuTokenResult result) {
                                // With a null key, the stored key is read back from the response's
                                // "key" field to build the URL passed to getUrl().
                                uploadManager.put(imageData, null, result.getUptoken(), (key, info, response) -> {
                                    if (info.isOK()) {
                                        // The JavaScript call and the dialog dismissal are posted
                                        // to the web view's message queue.
                                        webViewProxy.getWebView().post(() -> {
                                            webViewProxy.loadUrl("javascript:getUrl('http://img.example/" + response.optString("key") + "')");
                                            initWebView();
                                        });
                                    } else {
                                        initTitleBar();
                                    }
                                }, uploadInfo);
                            }

                            @Override
                            public void handleError(DLNetException e, ResultCallback callback) {
                                initTitleBar();
                            }
                        });
                    });
        }
    }

    private void initWebView(){
        // loadingDialog is set by now, because onActivityResult() created it before starting the
        // upload.
        loadingDialog.dismiss();
    }

    private void initTitleBar() {
        // Can run before the dialog exists, for example when an empty path is reported, hence the
        // null check.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtil.show("error", true);
    }

    @Override
    public void onSubClick() {
        // The event asks for a WebViewFragment titled RECORD that loads the feedback record page
        // under ApiConfig.webServerUrl.
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", WebViewFragment.class.getSimpleName());
        bundle.putString("web_title", RECORD);
        bundle.putString("web_url", ApiConfig.webServerUrl + "feedback/record.html");
        EventBus.getDefault().post(new FragmentEvent("change_fragment", bundle));
    }

    /**
     * Path of the photo file the camera writes to; takePhoto() sets it and onActivityResult()
     * consumes it.
     */
    private String imagePath;

    /**
     * Request code 1638 selects the gallery branch in onActivityResult().
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        getActivity().startActivityForResult(intent, 1638);
    }

    private void takePhoto() {
        // The path is kept in a field because the camera writes to the file and returns no data.
        // onActivityResult() reads the path back under request code 1639.
        imagePath = createImagePath();
        File imageFile = new File(imagePath);
        // The file is shared with the camera app through the FileProvider whose authority is the
        // package name plus ".provider".
        Uri imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        getActivity().startActivityForResult(intent, 1639);
    }

    private String createImagePath() {
        // The file name is the current time formatted down to seconds, placed in the cache image
        // directory.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String name = format .format(System.currentTimeMillis());
        return DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_IMG) + "/" + name + ".jpeg";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1103 and 1104 match those passed in onClick(). On a granted result, 1103
        // takes a photo and 1104 picks an image.
        if (PermissionManager.getInstance().checkPermissionResult(requestCode, permissions, grantResults)) {
            if (requestCode == 1103) {
                takePhoto();
            } else if (requestCode == 1104) {
                pickImage();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog item 0 takes a photo and item 1 picks from the gallery. Both first ask for camera
        // and storage permission, and a denial does nothing.
        switch (which) {
            case 0: {
                PermissionManager.getInstance().requestCameraStorage(getActivity(), 1103, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        takePhoto();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            }
            case 1: {
                PermissionManager.getInstance().requestCameraStorage(getActivity(), 1104, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickImage();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
                break;
            }
        }
    }
}
