package com.quaronia.tutulive.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.quaronia.tutulive.DeeliveApplication;
import com.quaronia.tutulive.R;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.entity.Place;

import io.reactivex.Observable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows a place name for coordinates in a TextView. The lookup runs on a background thread, and
 * results are cached by hash.
 */
public class LocationUtil
{
    private boolean geocodingEnabled = true;

    /**
     * Number of geocoding requests currently counted as in progress
     */
    private AtomicInteger pendingRequests = new AtomicInteger();

    /**
     * Maximum allowed geocoding requests in progress
     */
    private int maxPending;

    /**
     * Cache of resolved location names
     */
    private LruCache<String, String> cache;

    /**
     * A calling context needed for Geocoder class
     */
    private WeakReference<Context> contextRef;

    /**
     * Geocoding is disabled after more than 3 failures
     */
    private int failureCount;


    /**
     * Creates a location resolver
     * @param maxPending Maximum allowed geocoding requests in progress
     * @param context A calling context needed for Geocoder class
     */
    public LocationUtil(int maxPending, Context context)
    {
        // The cache is app-wide, so names resolved by other instances are reused.
        this.maxPending = maxPending;
        this.cache = DeeliveApplication.memoryCache;
        // Held weakly. get() can return null once the context is gone.
        this.contextRef = new WeakReference<>(context);
    }

    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    /**
     * Reverse geocodes the given coordinates into "locality country"
     * @param context Context needed to run Geocoder
     * @param latitude Latitude of the location
     * @param longitude Longitude of the location
     * @return Resulting name, or an empty string if not found
     */
    private String reverseGeocode(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent())
            return "";
        Geocoder gc = new Geocoder(context, Locale.getDefault());
        try {
            // Past maxPending in-progress lookups, an empty name is returned without asking the
            // Geocoder.
            if (pendingRequests.getAndIncrement() >= maxPending)
                return "";
            List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() != 0) {
                pendingRequests.getAndDecrement();
                Address addr = addresses.get(0);
                // Example: locality "Paris" and country "France" give "Paris France". A missing
                // part becomes empty but the space stays.
                return (addr.getLocality()==null?"":addr.getLocality()) +" " + (addr.getCountryName()==null?"":addr.getCountryName());
            }
            return "";
        } catch (IOException e) {
            Logger.error("LocationUtil", e.getMessage());
            pendingRequests.getAndDecrement();
            // Geocoding is switched off on the fourth IOException, when the count goes from 3 to
            // 4. setFailureCount and setGeocodingEnabled can reset this.
            failureCount++;
            if(failureCount > 3)
            {
                geocodingEnabled = false;
            }
            return "";
        }
    }

    public void setGeocodingEnabled(boolean enabled)
    {
        this.geocodingEnabled = enabled;
    }

    public void showLocation(final String latitude, final String longitude, final String hash, TextView locationTV) {
        // A missing latitude, longitude or hash, or no cache, shows the placeholder text.
        if (!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(hash)&&cache!=null) {
            if(!TextUtils.isEmpty(cache.get(hash)))
            {
                TextViewUtil.setTextOrEmpty(locationTV, cache.get(hash));
            }
            else {
                TextViewUtil.setTextFromRes(locationTV, R.string.in_space);
                // The tag records which location this view awaits. A reused view gets a new hash,
                // and stale results are then dropped.
                locationTV.setTag(hash);
                Observable.just(new Place(latitude, longitude))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(place ->
                    {
                        if (!geocodingEnabled) {
                            return null;
                        }
                        // Non-numeric coordinate strings throw NumberFormatException here.
                        return reverseGeocode(contextRef.get(), Double.parseDouble(place.getLatitude()),Double.parseDouble(place.getLongitude()));

                    })
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(s ->
                    {
                        // Only apply the result if the view still shows the same location
                        if(hash.equals(locationTV.getTag()) && !TextUtils.isEmpty(s))
                        {
                            TextViewUtil.setTextOrEmpty(locationTV, s);
                            // Only non-empty names are cached, so lookups that found nothing are
                            // tried again next time.
                            cache.put(hash, s);
                        }

                    }, throwable ->
                    {
                        Logger.error("LocationUtil", throwable.getMessage());
                    });
            }
        }
        else {
            TextViewUtil.setTextFromRes(locationTV, R.string.in_space);
        }
    }
}
