/*
 * Splits a list of RTC requests into ViewPager pages, each a grid of up to rows × columns cells
 * backed by its own RTCReqAdapter. Adding or removing a request edits the shared requests list and
 * then rebuilds every page before notifying the pager. Pressing accept on any page posts a
 * room_host_rtc_accept RoomEvent on the default EventBus.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quaronia.tutulive.R;
import com.quaronia.tutulive.entity.RequestRTC;
import com.quaronia.tutulive.event.RoomEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RTCPageAdapter extends PagerAdapter{

    /**
     * Page capacity is rows * columns; the constructor overwrites both defaults.
     */
    private int rows = 1;
    private int columns = 4;
    private Context context;
    private List<GridView> pageViews;
    private List<RequestRTC> requests;
    /**
     * One listener instance is handed to every page's adapter, so an accept on any page ends in
     * the same EventBus post.
     */
    private RTCReqAdapter.OnRequestAcceptListener acceptListener = rtc->{
        EventBus.getDefault().post(new RoomEvent("room_host_rtc_accept", rtc));

    };

    /**
     * Only the first request with this loginid is removed. If none matches, the pages are still
     * rebuilt, with the same content.
     */
    public void removeRequest(String loginid){
        for(int i = 0; i < requests.size(); i++){
            if(requests.get(i).getLoginid().equals(loginid)){
                requests.remove(i);
                break;
            }
        }

        buildPages(requests);
    }

    /**
     * index must lie between 0 and the current size, or List.add throws.
     */
    public void addRequest(int index, RequestRTC request){
        requests.add(index, request);
        buildPages(requests);
    }

    public RTCPageAdapter(List<RequestRTC> requests, Context context, int rows ,int columns) {
        super();
        this.requests = requests;
        this.context = context;
        this.columns = columns;
        this.rows = rows;

        // Builds the pages here so that pageViews exists before the pager first asks getCount.
        buildPages(requests);
    }




    private void buildPages(List<RequestRTC> data) {
        pageViews = new ArrayList<>();
        // For example, 9 requests with 1 row of 4 columns gives ceil(9/4) = 3 pages holding 4, 4
        // and 1 requests; an empty list gives no pages.
        int numOfPages = (int) Math.ceil((double)data.size() / (rows * columns));
        for (int i = 0; i < numOfPages; i++) {
            int from = i * rows * columns;
            int to = (i + 1) * rows * columns;
            if (to > data.size()) to = data.size();
            // subList is a view of data, but RTCReqAdapter copies it into its own list, so
            // existing pages reflect later edits only after the next rebuild.
            List<RequestRTC> tmp = data.subList(from, to);
            GridView page = (GridView) LayoutInflater.from(context).inflate(R.layout.view_gift_grid, null);
            RTCReqAdapter adapter = new RTCReqAdapter(tmp, acceptListener, columns);
            page.setNumColumns(columns);
            page.setAdapter(adapter);
            pageViews.add(page);
        }

        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed page views stay in pageViews, so instantiateItem adds the same view object back
        // later.
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
