/*
 * Turns each received broadcast into a connected or disconnected callback on one listener. It
 * decides by calling NetworkUtil.isNetworkConnected when the broadcast arrives, not by reading the
 * intent. Nothing happens until setListener has been called.
 */
package com.quaronia.tutulive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.util.NetworkUtil;

public class NetworkStateReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;

    /**
     * Replaces any earlier listener; passing null turns later broadcasts into no-ops.
     */
    public void setListener(NetworkStateListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("NetworkStateReceiver","onReceive");
        try
        {
               if(this.listener==null)
               {
                   return;
               }
               else
               {
                   if(NetworkUtil.isNetworkConnected(context))
                   {
                       this.listener.onNetworkConnected();
                   }
                   else
                   {
                       this.listener.onNetworkDisconnected();
                   }
               }
        }catch (Exception e)
        {
            // Exceptions from the check or the listener are logged by message and not rethrown.
            Logger.error("NetworkStateReceiver",e.getMessage());
        }
    }

    public interface NetworkStateListener
    {
       public void onNetworkConnected();
        public void onNetworkDisconnected();
    }
}
