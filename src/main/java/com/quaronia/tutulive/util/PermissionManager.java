/*
 * Runtime-permission helper, shared as one lazily created instance. Each request method checks a
 * fixed group of permissions through checkAndCollect, which builds a denied list and a second list
 * of permissions to explain. requestOrShowDialog then either shows a dialog leading to app
 * settings or asks the system with a group-specific request code. checkPermissionResult later
 * reads the system's answer by that same code. A preference flag per permission is read and
 * cleared in checkAndCollect, so the order of these calls affects which path is taken.
 */
package com.quaronia.tutulive.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.activity.RoomAudienceActivity;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.preference.DLPreference.PrefID;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private final static String TAG = "PermissionManager";
    private static PermissionManager instance;
    /**
     * Only permissions listed here can be added to the list of permissions to explain.
     * ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION and READ_EXTERNAL_STORAGE are absent, so they
     * only ever reach the system prompt.
     */
    private final ArrayList<String> requiredPermissions;
    /**
     * Display names appended to the settings dialog message; a permission without a label is left
     * out of the text.
     */
    private final ArrayMap<String, String> permissionLabels;
    /**
     * Preference keys holding each permission's "ever asked" flag; permissions without an entry
     * count as never asked.
     */
    private final ArrayMap<String, PrefID> permissionPrefIds;
    private String permissionMessage;

    /**
     * Reads the message from the application's resources, so the application instance must exist
     * before the first getInstance call.
     */
    private PermissionManager() {
        requiredPermissions = new ArrayList<>();
        requiredPermissions.add(Manifest.permission.CAMERA);
        requiredPermissions.add(Manifest.permission.RECORD_AUDIO);
        requiredPermissions.add(Manifest.permission.READ_PHONE_STATE);
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Resources resources = DeeliveApplication.getInstance().getResources();
        permissionMessage = resources.getString(R.string.app_need_permission);
        permissionLabels = new ArrayMap<>();
        permissionLabels.put(Manifest.permission.CAMERA, "Camera");
        permissionLabels.put(Manifest.permission.RECORD_AUDIO, "Microphone");
        permissionLabels.put(Manifest.permission.READ_PHONE_STATE, "Phone");
        permissionLabels.put(Manifest.permission.ACCESS_FINE_LOCATION, "Location");
        permissionLabels.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "Storage");
        permissionLabels.put(Manifest.permission.SEND_SMS, "SMS");
        permissionPrefIds = new ArrayMap<>();
        permissionPrefIds.put(Manifest.permission.CAMERA, DLPreference.PrefID.PREF_PERMISSION_CAMERA);
        permissionPrefIds.put(Manifest.permission.RECORD_AUDIO, PrefID.PREF_PERMISSION_AUDIO);
        permissionPrefIds.put(Manifest.permission.READ_PHONE_STATE, PrefID.PREF_PERMISSION_PHONE);
        permissionPrefIds.put(Manifest.permission.ACCESS_FINE_LOCATION, PrefID.PREF_PERMISSION_LOCATION);
        permissionPrefIds.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PrefID.PREF_PERMISSION_STORAGE);
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks camera, write storage and, from Jelly Bean up, read storage. The caller's requestCode
     * is passed on unchanged, and checkPermissionResult handles camera-and-storage results under
     * 1103 and 1104.
     */
    public void requestCameraStorage(final Activity activity, final int requestCode, final PermissionCallback callback) {
        final List<String> rationalNeeded = new ArrayList<>();
        final ArrayList<String> deniedPermissions = new ArrayList<>();
        // checkAndCollect returns false only for a denied permission with no rationale and no
        // stored flag. Such a permission goes to rationalNeeded, which sends requestOrShowDialog
        // to the settings dialog.
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.CAMERA) && requiredPermissions.contains(Manifest.permission.CAMERA))
            rationalNeeded.add(Manifest.permission.CAMERA);
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE) && requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            rationalNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE only exists as a permission from Jelly Bean onward, so it is
        // checked only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.READ_EXTERNAL_STORAGE) && requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                rationalNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // When nothing is denied, callback.onGranted runs at once, so callback must be non-null on
        // this path.
        if (ListUtils.sizeOf(deniedPermissions) == 0) {
            callback.onGranted();
        } else {
            requestOrShowDialog(activity, requestCode, deniedPermissions, rationalNeeded, callback);
        }
    }

    /**
     * Uses request code 1101; checkPermissionResult returns from its 1101 case without the
     * read-storage check.
     */
    public void requestCameraAudioStorage(final Activity activity, final PermissionCallback callback) {
        final List<String> rationalNeeded = new ArrayList<>();
        final ArrayList<String> deniedPermissions = new ArrayList<>();
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.CAMERA) && requiredPermissions.contains(Manifest.permission.CAMERA))
            rationalNeeded.add(Manifest.permission.CAMERA);
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.RECORD_AUDIO) && requiredPermissions.contains(Manifest.permission.RECORD_AUDIO))
            rationalNeeded.add(Manifest.permission.RECORD_AUDIO);
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE) && requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            rationalNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (ListUtils.sizeOf(deniedPermissions) == 0) {
            callback.onGranted();
        } else {
            requestOrShowDialog(activity, 1101, deniedPermissions, rationalNeeded, callback);
        }
    }

    /**
     * Uses request code 1105. Neither location permission is in requiredPermissions, so
     * rationalNeeded stays empty and any denial goes straight to the system prompt.
     */
    public void requestLocation(final Activity activity, PermissionCallback callback) {
        final List<String> rationalNeeded = new ArrayList<>();
        final ArrayList<String> deniedPermissions = new ArrayList<>();
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.ACCESS_FINE_LOCATION) && requiredPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
            rationalNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.ACCESS_COARSE_LOCATION) && requiredPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
            rationalNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (ListUtils.sizeOf(deniedPermissions) == 0) {
            callback.onGranted();
        } else {
            requestOrShowDialog(activity, 1105, deniedPermissions, rationalNeeded, callback);
        }
    }

    /**
     * Uses request code 1100, which checkPermissionResult checks for phone state and write
     * storage.
     */
    public void requestPhoneStorage(final Activity activity, PermissionCallback callback) {
        final List<String> rationalNeeded = new ArrayList<>();
        final ArrayList<String> deniedPermissions = new ArrayList<>();
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.READ_PHONE_STATE) && requiredPermissions.contains(Manifest.permission.READ_PHONE_STATE))
            rationalNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE) && requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            rationalNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!checkAndCollect(activity, deniedPermissions, Manifest.permission.READ_EXTERNAL_STORAGE) && requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                rationalNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ListUtils.sizeOf(deniedPermissions) == 0) {
            callback.onGranted();
        } else {
            requestOrShowDialog(activity, 1100, deniedPermissions, rationalNeeded, callback);
        }
    }

    /**
     * Maps each permission to its result, then applies the rules for the group behind requestCode.
     * A permission absent from the results is not counted as denied. Codes 1101 and 1105 return
     * from inside the switch; 1100, 1103 and 1104 break out to the read-storage check below. Any
     * other code returns false.
     */
    public boolean checkPermissionResult(int requestCode, String permissions[], int[] results) {
        //return true if all permissions are granted.
        ArrayMap<String, Integer> resultsMap = new ArrayMap<>();
        // Assumes permissions and results are parallel arrays of equal length, as the system
        // delivers them.
        for (int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            resultsMap.put(permission, results[i]);
            Logger.debug(TAG, "value:" + resultsMap.get(permission));
        }
        switch (requestCode) {
            case 1100:
                // A denial counts only if the permission is also in requiredPermissions.
                if (resultsMap.containsKey(Manifest.permission.READ_PHONE_STATE) && resultsMap.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.READ_PHONE_STATE))
                    return false;
                if (resultsMap.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) && resultsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    return false;
                // Breaks out of the switch so the read-storage check after it applies to this
                // group.
                break;
            case 1101:
                if (resultsMap.containsKey(Manifest.permission.CAMERA) && resultsMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.CAMERA))
                    return false;
                if (resultsMap.containsKey(Manifest.permission.RECORD_AUDIO) && resultsMap.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.RECORD_AUDIO))
                    return false;
                if (resultsMap.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) && resultsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    return false;
                return true;
            case 1103:
            case 1104:
                if (resultsMap.containsKey(Manifest.permission.CAMERA) && resultsMap.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.CAMERA))
                    return false;
                if (resultsMap.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) && resultsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        && requiredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    return false;
                break;
            case 1105:
                // The location rules do not consult requiredPermissions, so any denied location
                // result returns false.
                if (resultsMap.containsKey(Manifest.permission.ACCESS_FINE_LOCATION) && resultsMap.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return false;
                if (resultsMap.containsKey(Manifest.permission.ACCESS_COARSE_LOCATION) && resultsMap.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return false;
                return true;
            default:
                return false;
        }

        // READ_EXTERNAL_STORAGE is not in requiredPermissions, so this check cannot return false
        // as the lists stand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (resultsMap.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) && resultsMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && requiredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                return false;
        }
        return true;
    }

    /**
     * Chooses between two paths. If any denied permission needs explaining, it shows a dialog that
     * leads to app settings. Otherwise it asks the system for all denied permissions at once.
     */
    private void requestOrShowDialog(final Activity activity, int requestCode, List<String> deniedPermissions, List<String> rationalNeeded, final PermissionCallback callback) {
        if (deniedPermissions.size() > 0) {
            if (rationalNeeded.size() > 0) {
                // Builds the message from permissionMessage plus the labels. The first label is
                // joined with a space and the rest with ", ". For example, [CAMERA, RECORD_AUDIO]
                // gives the message followed by " Camera, Microphone".
                StringBuilder sb = new StringBuilder(permissionMessage);
                boolean addSpace = true;
                for (int i = 0; i < rationalNeeded.size(); i++) {
                    String permissionName = permissionLabels.get(rationalNeeded.get(i));
                    if (!TextUtils.isEmpty(permissionName)) {
                        if (addSpace) {
                            sb.append(" " + permissionName);
                            addSpace = false;
                        } else sb.append(", " + permissionName);
                    }
                }
                // The confirm action opens the app details settings screen, and the cancel action
                // reports onDenied. The callback is called only from the cancel action.
                DialogUtil.createConfirmDialogWithText(activity, "Permission", sb.toString(), null, null, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent i = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts(
                                        "package",
                                        "com.quaronia.tutulive",
                                        null));
                        // NEW_TASK starts the settings screen in its own task, separate from the
                        // calling activity's stack.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                        // Every activity except RoomAudienceActivity is closed after opening
                        // settings.
                        if (activity.getClass() != RoomAudienceActivity.class) {
                            activity.finish();
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
            } else {
                // The system answer arrives in the activity's permission-result callback under
                // requestCode, not through callback; neither onGranted nor onDenied runs here.
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            }
        }
    }

    /**
     * Adds the permission to deniedPermissions when it is not granted. Returns false only when it
     * is denied, the system would not show a rationale, and the stored flag was not set. Granted
     * permissions return true.
     */
    private boolean checkAndCollect(Activity activity, List<String> deniedPermissions, String permission) {
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission);
            boolean everAsked = false;
            if (permissionPrefIds.containsKey(permission)) {
                // Reading a set flag also clears it, so a true value is acted on once; the next
                // check of the same permission sees false.
                everAsked = DLPreference.getInstance().getBoolean(permissionPrefIds.get(permission));
                if (everAsked) {
                    DLPreference.getInstance().put(permissionPrefIds.get(permission), false);
                }
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !everAsked) {
                return false;
            }
        }
        return true;
    }

    /**
     * onGranted runs when every checked permission is already granted, and onDenied runs when the
     * settings dialog is cancelled.
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
