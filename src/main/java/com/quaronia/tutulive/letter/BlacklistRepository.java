/*
 * Keeps the current user's block list in a LiveData, using the server API for changes and the
 * local database as the source that is read back. A refresh downloads the server list, writes
 * every entry into the database, then reads the stored blocks for the user and publishes them.
 * Removal unblocks the user on the server, deletes the local row and publishes a fresh read. Both
 * paths switch to the main thread before setting the value, and both do nothing when no user is
 * logged in.
 */
package com.quaronia.tutulive.letter;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.quaronia.tutulive.dldb.DbManager;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dldb.entity.Banner;
import com.quaronia.tutulive.dlnet.api2.OtherApiClient;
import com.quaronia.tutulive.dlnet.entity.BlackResult;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.DataResource;
import com.quaronia.tutulive.util.AccountManager;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BlacklistRepository {
    /**
     * Refresh and removal both publish to this one stream, so observers see whichever of them
     * finished last.
     */
    private MutableLiveData<DataResource<List<Banner>>> dataLiveData;
    /**
     * Keeps refreshBlacklist from starting overlapping requests; it is set before the call and
     * cleared in both the success and error handlers.
     */
    private boolean loading;

    public BlacklistRepository() {
        dataLiveData = new MutableLiveData<>();
    }

    public LiveData<DataResource<List<Banner>>> getBlacklist() {
        return dataLiveData;
    }

    public void refreshBlacklist() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // A second refresh while one is pending, or a call with no logged-in user, returns without
        // touching the LiveData.
        if (loading || userInfo == null) {
            return;
        }
        loading = true;
        OtherApiClient.getInstance().getBlacklist(userInfo.getAccessToken(), userInfo.getLoginId())
                .map(blackResults -> {
                    for (BlackResult black : blackResults) {
                        DbManager.getInstance().getLetterApi()
                                .addBlock(black.getLoginid(), black.getBlack_loginid(), black.getLoginname(), black.getAvatar());
                    }

                    //黑名单是localdb优先，同步从服务端下载的结果到本地数据库
                    return DbManager.getInstance().getLetterApi().getBlocks(userInfo.getLoginId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners -> {
                    loading = false;
                    dataLiveData.setValue(new DataResource<>(banners, DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.TAIL));
                }, e -> {
                    Logger.error("BlacklistRepository", e.getMessage());
                    loading = false;
                    // On failure, observers get an error status with null data in place of the
                    // previous list.
                    dataLiveData.setValue(new DataResource<>(null, DataResource.DataStatus.DATA_ERROR, DataResource.DataOP.NONE));
                });
    }

    public void removeFromBlacklist(String loginId) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (TextUtils.isEmpty(loginId) || userInfo == null) {
            return;
        }
        OtherApiClient.getInstance().unblock(userInfo.getAccessToken(), userInfo.getLoginId(), loginId)
                .map(result -> {
                    //从本地数据库中删除该用户信息
                    DbManager.getInstance().getLetterApi().removeBlock(userInfo.getLoginId(), loginId);

                    return DbManager.getInstance().getLetterApi().getBlocks(userInfo.getLoginId());
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners -> {
                    dataLiveData.setValue(new DataResource<>(banners, DataResource.DataStatus.DATA_COMPLETE, DataResource.DataOP.TAIL));
                }, e -> Logger.error("BlacklistRepository", e.getMessage()));
    }
}
