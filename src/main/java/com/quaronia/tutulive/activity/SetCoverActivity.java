/*
 * Base activity for choosing a cover image. Subclasses call requestPickImage or
 * requestCaptureImage, which ask for camera and storage permission and then launch either the
 * gallery picker (request 2) or the camera (request 3); the camera writes to a fixed cover.jpeg in
 * the cover directory. When either returns OK, openCropper starts ContainerActivity with
 * CropCoverFragment, passing the source image and coverUri as the save target. If the grant
 * arrives through onRequestPermissionsResult instead, codes 1103 and 1104 resume capture or pick.
 */
package com.quaronia.tutulive.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.fragment.CropCoverFragment;
import com.quaronia.tutulive.util.PermissionManager;

import java.io.File;

public class SetCoverActivity extends BaseActivity {

    /**
     * File URI of cover.jpeg. It is the crop save target, and after a capture it is also the crop
     * source.
     */
    protected Uri coverUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create so that capture and crop share one path.
        coverUri = Uri.fromFile(getCoverFile());
    }

    private File getCoverFile() {
        return new File(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.COVER_IMG) + "/cover.jpeg");
    }

    protected void requestPickImage() {
        PermissionManager.getInstance().requestCameraStorage(this, 1104,
                new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickImage();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    private void pickImage() {
        // Restores the path if coverUri is null, because the cropper saves to it.
        if (coverUri == null) {
            coverUri = Uri.fromFile(getCoverFile());
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    protected void requestCaptureImage() {
        PermissionManager.getInstance().requestCameraStorage(this, 1103,
                new PermissionManager.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        captureImage();
                    }

                    @Override
                    public void onDenied() {

                    }
                });
    }

    private void captureImage() {
        File captureFile = getCoverFile();
        if (coverUri == null) {
            coverUri = Uri.fromFile(captureFile);
        }
        // The camera receives a FileProvider content URI under the authority packageName +
        // ".provider", while coverUri keeps the file form for the cropper.
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", captureFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored. For capture the image is already at coverUri; for pick,
        // data.getData() is the chosen item's URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                openCropper(coverUri);
            } else if (requestCode == 2) {
                openCropper(data.getData());
            }
        }
    }

    private void openCropper(Uri srcUri) {
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", CropCoverFragment.class.getSimpleName());
        bundle.putParcelable("cover_uri", srcUri);
        bundle.putParcelable("cover_save_uri", coverUri);
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        // Request 10001 is not matched in this class's onActivityResult, which handles only 2 and
        // 3.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // A step is retried only when PermissionManager reports the request granted. 1103 maps to
        // capture and 1104 to pick, the same codes the request methods pass.
        if (PermissionManager.getInstance().checkPermissionResult(requestCode, permissions, grantResults)) {
            if (requestCode == 1103) {
                captureImage();
            } else if (requestCode == 1104) {
                pickImage();
            }
        }
    }
}
