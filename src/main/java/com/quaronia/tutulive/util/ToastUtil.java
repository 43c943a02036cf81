/*
 * Shows toasts through the application context: plain text, a string resource, a positioned toast,
 * or a custom layout centred vertically. In every method newShow true picks the short duration and
 * false the long one.
 */
package com.quaronia.tutulive.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;

public class ToastUtil {

    public static void show(String msg, boolean newShow){
        Toast.makeText(DeeliveApplication.getInstance().getApplicationContext(),msg, newShow? Toast.LENGTH_SHORT:Toast.LENGTH_LONG).show();
    }

    public static void show(int msgId, boolean newShow){
        String msg = DeeliveApplication.getInstance().getApplicationContext().getResources().getString(msgId);
        show(msg,newShow);
    }

    /**
     * The gravity and pixel offsets go straight to Toast.setGravity, so the caller controls
     * placement fully.
     */
    public static void showWithGravity(int msgId, boolean newShow, int gravity, int xOffset, int yOffset){
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        String msg = context.getResources().getString(msgId);
        Toast toast = Toast.makeText(context, msg, newShow? Toast.LENGTH_SHORT: Toast.LENGTH_LONG);
        toast.setGravity(gravity,xOffset,yOffset);
        toast.show();
    }

    /**
     * Inflates notify_toast_view without a parent and fills its toast_text view from the resource.
     * A toast built with new Toast has no text view of its own, so this view must be set before
     * show.
     */
    public static void showCustom(int msgId, boolean newShow){
        Context context = DeeliveApplication.getInstance().getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.notify_toast_view, null, false);
        TextView message = (TextView)content.findViewById(R.id.toast_text);
        TextViewUtil.setTextFromRes(message, msgId);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
        toast.setDuration(newShow? Toast.LENGTH_SHORT: Toast.LENGTH_LONG);
        toast.setView(content);
        toast.show();
    }
}
