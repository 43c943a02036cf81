/*
 * Handles one request per intent on the worker thread. It checks for a receiver, then a location,
 * then whether a geocoder is available, and asks Geocoder for at most one address. It joins that
 * address's non-empty lines into one string. Each checked failure goes through deliverFailure, so
 * the caller gets FAILURE_RESULT along with a readable reason.
 */
package com.quaronia.tutulive.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns a location into a street address with Android's Geocoder and hands it back through the
 * caller's ResultReceiver. The intent carries the receiver under RECEIVER and the Location under
 * LOCATION_DATA_EXTRA; the answer is SUCCESS_RESULT with the address lines (RESULT_DATA_KEY) and
 * the country code (COUNTRY_CODE_KEY), or FAILURE_RESULT with the reason under RESULT_DATA_KEY.
 */
public class FetchAddressIntentService extends IntentService {

    private static final String TAG = "FetchAddressIntentService";

    /**
     * Sent as the resultCode of ResultReceiver.send.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    public static final String RECEIVER = "com.quaronia.tutulive.RECEIVER";
    public static final String LOCATION_DATA_EXTRA = "com.quaronia.tutulive.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "com.quaronia.tutulive.RESULT_DATA_KEY";
    public static final String COUNTRY_CODE_KEY = "com.quaronia.tutulive.COUNTRY_CODE_KEY";

    public FetchAddressIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        // Without a receiver no result can be reported, so the problem is only logged.
        if (receiver == null) {
            Logger.error(TAG, "no receiver, nowhere to send the address");
            return;
        }
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        if (location == null) {
            deliverFailure(receiver, "no location data provided");
            return;
        }
        if (!Geocoder.isPresent()) {
            deliverFailure(receiver, "geocoder not available");
            return;
        }
        List<Address> addresses;
        try {
            // Asks for a single result; the call blocks this worker thread until the service
            // answers.
            addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            // network or other I/O problem of the geocoding service
            deliverFailure(receiver, "geocoding service not available: " + e.getMessage());
            return;
        } catch (IllegalArgumentException e) {
            deliverFailure(receiver, "invalid latitude or longitude: " + location.getLatitude()
                    + ", " + location.getLongitude());
            return;
        }
        if (addresses == null || addresses.isEmpty()) {
            deliverFailure(receiver, "no address found");
            return;
        }
        Address address = addresses.get(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (!TextUtils.isEmpty(line)) {
                lines.add(line);
            }
        }
        Logger.info(TAG, "address found");
        Bundle bundle = new Bundle();
        // For example, lines "1 Main St" and "Springfield" become "1 Main St, Springfield".
        bundle.putString(RESULT_DATA_KEY, TextUtils.join(", ", lines));
        // May be null when the geocoder gives no country.
        bundle.putString(COUNTRY_CODE_KEY, address.getCountryCode());
        receiver.send(SUCCESS_RESULT, bundle);
    }

    /**
     * The same message is both logged and sent to the caller.
     */
    private void deliverFailure(ResultReceiver receiver, String message) {
        Logger.error(TAG, message);
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(FAILURE_RESULT, bundle);
    }
}
