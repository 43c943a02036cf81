/*
 * Fills one grid page with RTC requests. Each cell shows the requester's avatar, a video or audio
 * icon, the audience info text and an accept button that passes the request to an
 * OnRequestAcceptListener. Cells reuse views through a ViewHolder stored in the view tag, and a
 * cell's border background depends on its position relative to columns.
 */
package com.quaronia.tutulive.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ListUtils;
import com.quaronia.tutulive.util.TextViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RTCReqAdapter extends BaseAdapter {

    private List<RequestRTC> requests;
    private OnRequestAcceptListener listener;
    /**
     * Used only to give the cell at index columns - 1 the right-hand border.
     */
    private final int columns ;


    public Object getItem(int index) {
        return this.getRequest(index);
    }


    public interface OnRequestAcceptListener{
        void onAccept(RequestRTC rtc);
    }

    public RTCReqAdapter(List<RequestRTC> data, OnRequestAcceptListener listener, int columns) {
        // Copies the incoming list, so later changes to the caller's list, such as a subList view,
        // don't change this adapter's rows.
        this.requests = new ArrayList<>(data);
        this.listener = listener;
        this.columns = columns;
    }

    public int getCount() {
        return ListUtils.sizeOf(requests);
    }

    public RequestRTC getRequest(int index) {
        return this.requests.get(index);
    }

    public long getItemId(int index) {
        // Ids are just positions, so they don't stay with a request when the list changes.
        return (long)index;
    }

    static class ViewHolder {
        @BindView(R.id.req_user_avatar)
        SimpleDraweeView mAvatar;
        @BindView(R.id.req_type_img)
        ImageView mReqType;
        @BindView(R.id.req_username)
        TextView mUsername;
        @BindView(R.id.req_accept)
        TextView mAcceptBtn;

        ViewHolder(View  itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final RequestRTC rtc =  requests.get(position);

        ViewHolder holder;

        // A recycled view that carries no holder tag is treated like no view, and a new cell is
        // inflated.
        if(convertView == null || convertView.getTag() == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rtc_req_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }


        // 初始化view
        DLImageLoader.loadDefaultAvatar(holder.mAvatar, rtc.getAvatar());
        // Type 1 shows the video icon; any other value shows the audio icon.
        TextViewUtil.setImageResourceSafe(holder.mReqType, rtc.getType()==1? R.drawable.icon_video_rtc: R.drawable.icon_audio_rtc);
        TextViewUtil.setTextOrEmpty(holder.mUsername, rtc.getAudience_info());
        // The listener is reset on every bind so that a reused button sends this cell's request
        // rather than an earlier one. Presses are ignored while no listener is set.
        holder.mAcceptBtn.setOnClickListener(view -> {
            if(listener != null){
                listener.onAccept(rtc);
            }
        });

        // With 4 columns, position 0 gets the top-left border, position 3 the top-right border,
        // and positions 1 and 2 a top line. When columns is 1, position 0 takes the first branch.
        if(position == 0) {
            convertView.setBackgroundResource(R.drawable.top_left_border);
        } else if(position == columns - 1) {
            convertView.setBackgroundResource(R.drawable.top_right_border);
        } else {
            convertView.setBackgroundResource(R.drawable.top_line_border);
        }

        return convertView;
    }
}
