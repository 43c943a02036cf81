package com.quaronia.tutulive.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.event.RoomEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The viewer's choice of how to join the broadcaster: by video or by voice. A pick closes the
 * popup and posts room_rtc_request with the chosen kind, as the rtc_list_video or rtc_list_audio
 * text, which the room activity compares against.
 */
public class RoomConferencePopup extends PopupWindow implements View.OnClickListener {

    private final String videoLink;
    private final String audioLink;

    /**
     * The size is fixed here from the content, so getWidth and getHeight can place the popup
     * before it is first shown.
     */
    public RoomConferencePopup(Context context) {
        videoLink = context.getString(R.string.rtc_list_video);
        audioLink = context.getString(R.string.rtc_list_audio);

        View view = LayoutInflater.from(context).inflate(R.layout.view_room_conference, null);
        TextView video = (TextView) view.findViewById(R.id.conference_video);
        TextView audio = (TextView) view.findViewById(R.id.conference_audio);
        video.setText(videoLink);
        audio.setText(audioLink);
        video.setOnClickListener(this);
        audio.setOnClickListener(this);

        setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setWidth(view.getMeasuredWidth());
        setHeight(view.getMeasuredHeight());
        // Transparent, so the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {
        String type = v.getId() == R.id.conference_video ? videoLink : audioLink;
        dismiss();
        EventBus.getDefault().post(new RoomEvent("room_rtc_request", type));
    }
}
