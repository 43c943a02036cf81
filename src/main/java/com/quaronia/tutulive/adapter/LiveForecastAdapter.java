/*
 * Lists upcoming and current live shows, one LiveHouseHost per row. getView reuses a tagged row or
 * inflates one, then fills the avatar, name, title and follow state. bindTimes parses the GMT
 * start and stop stamps, shows them as local hours and minutes, and picks a date flag, dot and
 * colours from the live status. updateFollowState copies a follow change onto every matching host
 * and redraws the list.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlnet.entity.LiveHouseHost;
import com.quaronia.tutulive.dlnet.follow.FollowState;
import com.quaronia.tutulive.image.DLImageLoader;
import com.quaronia.tutulive.util.ViewUtils;
import com.quaronia.tutulive.util.TextViewUtil;
import com.quaronia.tutulive.view.FollowView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LiveForecastAdapter extends BaseListAdapter<LiveHouseHost> {
    private String addFollowLabel;
    private String stopFollowLabel;

    public LiveForecastAdapter(List<LiveHouseHost> data, Context context) {
        super(data, context);
        addFollowLabel = context.getResources().getString(R.string.add_follow);
        stopFollowLabel = context.getResources().getString(R.string.stop_follow);
    }

    /**
     * The long is boxed and read as epoch milliseconds, then formatted in the device's default
     * zone as month and day joined by a colon.
     */
    private static String formatDate(long type) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM:dd", Locale.getDefault());
        return sdf.format(type);
    }

    /**
     * Renders the same instant as 24-hour hours and minutes in the default zone, so a GMT stamp
     * shows in local time.
     */
    private static String formatTime(long type) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(type);
    }

    /**
     * The quoted T and Z in the pattern are literal text, so the zone comes only from the GMT
     * setting here; unparsable text throws ParseException, and a null Date becomes 0.
     */
    private static long parseTime(String time, String f) throws ParseException {
        SimpleDateFormat sf = new SimpleDateFormat(f, Locale.getDefault());
        sf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = sf.parse(time);
        if (date == null) return 0L;
        return date.getTime();
    }

    public void updateFollowState(FollowState followState) {
        if (followState == null) {
            return;
        }
        // Every host with a matching loginid is updated, not just the first; each host's loginid
        // must be non-null.
        for (LiveHouseHost host : items) {
            if (host.getLoginid().equals(followState.getLoginid())) {
                host.setIsfollow(followState.getIsfollow());
                // Resets the changing flag so the host no longer counts as mid-change.
                host.setChangingFollow(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHouseHost host = items.get(position);
        ViewHolder holder;
        // Rows built here carry their holder as a tag, which is how a reused convertView hands it
        // back below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_live_forecast_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DLImageLoader.loadDefaultAvatar(holder.mHostAvatar, host.getAvatar());
        TextViewUtil.setTextOrEmpty(holder.mHostName, host.getLoginname());
        TextViewUtil.setTextOrEmpty(holder.mHostSignature, host.getTitle());
        // An isfollow of 1 means followed; any other value shows the not-followed state.
        holder.mAddFollow.setFollow(host.getIsfollow() == 1);
        holder.mAddFollow.setTag(host);
        //时间相关
        bindTimes(host, holder.mDateFlag, holder.mStartTime, holder.mEndTime,holder.mCircleDot, holder.mTimeTo);
        return convertView;
    }

    private void bindTimes(LiveHouseHost host, TextView mDateFlag, TextView mStartTime, TextView mEndTime, ImageView mCircleDot, TextView timeTo) {
        try {
            // Both stamps use the same pattern. If either fails to parse, nothing below runs and a
            // reused row keeps its previous times, flag and colours.
            long start = parseTime(host.getStart_at(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            long end = parseTime(host.getStop_at(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            TextViewUtil.setTextOrEmpty(mStartTime, formatTime(start));
            TextViewUtil.setTextOrEmpty(mEndTime, formatTime(end));
            int status = host.getStatus(); // 1 正在直播
            // Today replaces the month-day flag when ViewUtils.isToday judges the start to fall on
            // the current day.
            if (ViewUtils.isToday(start)) {
                TextViewUtil.setTextOrEmpty(mDateFlag, "Today");
            } else {
                TextViewUtil.setTextOrEmpty(mDateFlag, formatDate(start));
            }
            // Status 1 means on air: red dot, hidden date flag, Now in place of the start time and
            // all three time labels in the live colour; any other status only resets the colours.
            if (status == 1) {//直播中
                mCircleDot.setImageResource(R.drawable.live_forecast_red_dot);
                mDateFlag.setVisibility(View.GONE);
                TextViewUtil.setTextOrEmpty(mStartTime, "Now");
                TextViewUtil.setTextColorRes(mStartTime, R.color.color_cc1177);
                TextViewUtil.setTextColorRes(timeTo, R.color.color_cc1177);
                TextViewUtil.setTextColorRes(mEndTime, R.color.color_cc1177);
            } else {
                //不是直播状态
                TextViewUtil.setTextColorRes(mStartTime, R.color.color_777777);
                TextViewUtil.setTextColorRes(timeTo, R.color.color_777777);
                TextViewUtil.setTextColorRes(mEndTime, R.color.color_777777);
            }
        } catch (ParseException e) {
            // A parse failure is logged and swallowed, so getView still returns the row.
            Logger.error("LiveForecastAdapter", e.getMessage());
        }
    }

    static class ViewHolder {
        @BindView(R.id.host_avatar)
        SimpleDraweeView mHostAvatar;
        @BindView(R.id.host_name)
        TextView mHostName;
        @BindView(R.id.host_signature)
        TextView mHostSignature;
        @BindView(R.id.add_follow)
        FollowView mAddFollow;
        @BindView(R.id.date_flag)
        TextView mDateFlag;
        @BindView(R.id.start_time)
        TextView mStartTime;
        @BindView(R.id.end_time)
        TextView mEndTime;
        @BindView(R.id.circle_dot)
        ImageView mCircleDot;
        @BindView(R.id.time_to)
        TextView mTimeTo;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
