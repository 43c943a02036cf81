/*
 * Loads live-stream tags from the server page by page for the signed-in user and keeps every
 * loaded page in one shared list. A loading flag blocks overlapping requests. The page counter
 * only advances after a non-empty page, so the next plain call fetches the following page, while a
 * refresh call restarts at page 1.
 */
package com.quaronia.tutulive.util;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dldb.entity.UserInfo;
import com.quaronia.tutulive.dlnet.api2.VideoClient;
import com.quaronia.tutulive.dlnet.callback.NetSubscriber;
import com.quaronia.tutulive.dlnet.callback.ResultCallback;
import com.quaronia.tutulive.dlnet.entity.DataList;
import com.quaronia.tutulive.dlnet.entity.LiveTagResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;

import java.util.ArrayList;
import java.util.List;

public class TagManager {
    private static TagManager instance;
    private List<LiveTagResult> tags;
    private boolean loading;
    private int page = 1;

    private TagManager(){

    }

    public static TagManager getInstance(){
        if(instance == null){
            synchronized (TagManager.class){
                if(instance == null){
                    instance = new TagManager();
                }
            }
        }
        return instance;
    }

    public List<LiveTagResult> getTags(){
        return tags;
    }

    public interface TagListener{
        void onLoaded(List<LiveTagResult> tags);

        void onFailure();
    }

    /**
     * Returns without calling the listener when no user is signed in or a request is already in
     * flight, so not every call gets a callback.
     */
    public void loadTags(boolean refresh, final TagListener listener){
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if(userInfo == null || loading){
            return;
        }
        loading = true;
        if(refresh){
            page = 1;
        }
        VideoClient.getInstance().fetchTags(userInfo.getAccessToken(), page, new NetSubscriber<DataList<LiveTagResult>>() {
            @Override
            public void handleResult(DataList<LiveTagResult> data) {
                loading = false;
                // A page with no items reports null to the listener and leaves page and tags
                // unchanged.
                if(ListUtils.sizeOf(data.getContent()) == 0){
                    if(listener != null){
                        listener.onLoaded(null);
                    }
                    return;
                }
                page++;
                if(tags == null){
                    tags = new ArrayList<>();
                }
                // Tags without a # get the prefix "# ", so "music" becomes "# music". The listener
                // receives only this page, while tags accumulates all pages.
                for(LiveTagResult tag : data.getContent()){
                    if(!tag.getContent().contains("#")){
                        tag.setContent("# "+tag.getContent());
                    }
                }
                tags.addAll(data.getContent());
                if(listener != null) {
                    listener.onLoaded(data.getContent());
                }
            }

            @Override
            public void handleError(DLNetException e, ResultCallback callback) {
                Logger.error("TagManager",e.getMessage());
                // Clearing the flag lets a later call retry, and because page was not advanced it
                // asks for the same page again.
                loading = false;
                if(listener != null){
                    listener.onFailure();
                }
            }
        });
    }

}
