/*
 * Runs the daily check-in flow against CheckInApi and reports progress through two LiveData
 * holders, one for fetching the check-in result and one for saving a check-in. Each request first
 * sets a loading value, then a result or error value from a MainThreadCallback. Both holders are
 * created lazily by their getters, so getCheckResultData or getCheckInData must be called before
 * fetchCheckResult or checkIn, which write to the fields directly. Without a logged-in user both
 * requests return before touching any state.
 */
package com.quaronia.tutulive.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.CheckInApi;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.CheckResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.AccountManager;
import com.quaronia.tutulive.util.MainThreadCallback;
import com.quaronia.tutulive.util.ToastUtil;
import com.quaronia.tutulive.util.ViewUtils;

import java.util.Calendar;

public class CheckInViewModel extends ViewModel {
    private MutableLiveData<DataResource> checkInData;
    private MutableLiveData<DataResource<CheckResult>> checkResultData;

    public MutableLiveData<DataResource> getCheckInData() {
        if (checkInData == null) {
            checkInData = new MutableLiveData<>();
        }
        return checkInData;
    }

    public MutableLiveData<DataResource<CheckResult>> getCheckResultData() {
        if (checkResultData == null) {
            checkResultData = new MutableLiveData<>();
        }
        return checkResultData;
    }

    public void fetchCheckResult() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // No user info means no access token, so the call stops here and the holder keeps its last
        // value.
        if (userInfo == null) return;

        checkResultData.setValue(DataResource.loading());
        // The device's current time-zone id, taken from the default Calendar, is sent alongside
        // the access token.
        CheckInApi.getInstance().checkIn(userInfo.getAccessToken(), Calendar.getInstance().getTimeZone().getID(), new MainThreadCallback<CheckResult>() {
            @Override
            public void handleResult(CheckResult result) {
                checkResultData.setValue(new DataResource<>(result));
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                // The error code is offered to the callback's checkCode before the error value is
                // published.
                callback.checkCode(e.getErrorCode());
                checkResultData.setValue(DataResource.error());
            }
        });
    }

    /**
     * 每天拉取一次最新的签到结果
     */
    public void fetchCheckResultOncePerDay() {
        if (!ViewUtils.isToday(DLPreference.getInstance().getLong(DLPreference.PrefID.PREF_CHECK_TIME_STAMP))) {
            // The stamp is saved before fetching, so a later call on the same day is skipped even
            // if this fetch fails or returns early.
            DLPreference.getInstance().put(DLPreference.PrefID.PREF_CHECK_TIME_STAMP, System.currentTimeMillis());
            fetchCheckResult();
        }
    }

    public void checkIn() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) return;

        checkInData.setValue(DataResource.loading());
        CheckInApi.getInstance().saveCheckIn(userInfo.getAccessToken(), Calendar.getInstance().getTimeZone().getID(), new MainThreadCallback<NetResult>() {
            @Override
            public void handleResult(NetResult result) {
                checkInData.setValue(DataResource.complete());
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                checkInData.setValue(DataResource.error());
                // The failure toast appears only when checkCode returns false for the error code.
                if (!callback.checkCode(e.getErrorCode())) {
                    ToastUtil.show(R.string.check_in_failed, true);
                }
            }
        });
    }
}
