/*
 * OkHttp interceptor that attaches five values read from DLPreference (longitude, latitude, cc,
 * channelid, app_version) to outgoing requests. They go in as query parameters on GET and are
 * appended to the body on form-encoded POST. Other methods, and POSTs with any other body type,
 * pass through unchanged. queryParams and formParams are per-instance scratch maps cleared at the
 * start of each call, which is why intercept is synchronized.
 */
package com.quaronia.tutulive.dlnet.interceptor;

import android.text.TextUtils;

import com.quaronia.tutulive.dlcommon.preference.DLPreference;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class CommonParamsInterceptor implements Interceptor {

    private Map<String, String> queryParams = new HashMap<>();
    private Map<String, String> formParams = new HashMap<>();

    @Override
    public synchronized Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Clearing first stops a previous request's values from leaking into this one, for example
        // query values from an earlier GET into a POST.
        queryParams.clear();
        formParams.clear();
        //添加公共参数
        if ("GET".equals(request.method())) {
            queryParams.put("longitude", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LONGITUDE));
            queryParams.put("latitude", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LATITUDE));
            queryParams.put("cc", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_COUNTRY_CODE));
            queryParams.put("channelid", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_DISTRIBUTE_CHANNEL));
            queryParams.put("app_version", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_APP_VERSION));
        } else if ("POST".equals(request.method())) {
            formParams.put("longitude", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LONGITUDE));
            formParams.put("latitude", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_LATITUDE));
            formParams.put("cc", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_COUNTRY_CODE));
            formParams.put("channelid", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_DISTRIBUTE_CHANNEL));
            formParams.put("app_version", DLPreference.getInstance().getString(DLPreference.PrefID.PREF_APP_VERSION));
        }

        Request.Builder requestBuilder = request.newBuilder();
        //添加get公共参数
        if (queryParams.size() > 0) {
            addParamsToUrl(request.url().newBuilder(), requestBuilder, queryParams);
        }

        //添加form公共参数
        if (formParams.size() > 0 && isFormEncodedPost(request)) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            FormBody formBody = builder.build();
            // The original body is re-read as text and the common fields are appended: "a=1"
            // becomes "a=1&" followed by the encoded common pairs in HashMap order, and an empty
            // or missing body gets no leading "&".
            String requestStr = bodyToString(request.body());
            requestStr = requestStr + (requestStr.length() > 0 ? "&" : "") + bodyToString(formBody);

            // In this branch the rebuilt body replaces the original and declares the form media
            // type with UTF-8.
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), requestStr));
        }

        return chain.proceed(requestBuilder.build());
    }

    private boolean isFormEncodedPost(Request request) {
        if (request == null) {
            return false;
        }
        if (!TextUtils.equals(request.method(), "POST")) {
            return false;
        }

        RequestBody body = request.body();
        if (body == null) {
            return false;
        }

        MediaType mediaType = body.contentType();
        // Only the subtype is compared, so any media type whose subtype is x-www-form-urlencoded
        // counts, whatever its charset parameter.
        return mediaType != null && TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded");
    }

    private void addParamsToUrl(HttpUrl.Builder builder, Request.Builder requestBuilder, Map<String, String> params) {
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            // The request URL is replaced only when parameters were added.
            requestBuilder.url(builder.build());
        }
    }

    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            // A null body becomes "", so the caller can concatenate without a null check.
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

}
