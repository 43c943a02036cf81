/*
 * OkHttp interceptor that, when a request throws, retries it against alternate "host:port" entries
 * listed for its host. The constructor snapshots ApiConfig.hostCache, so each instance uses the
 * fallback list present when its client was built.
 */
package com.quaronia.tutulive.dlnet.interceptor;

import android.text.TextUtils;

import com.quaronia.tutulive.dlnet.api.ApiConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostFallbackInterceptor implements Interceptor {

    private final HashMap<String, List<String>> hostFallbacks = new HashMap<>();

    public HostFallbackInterceptor() {
        hostFallbacks.putAll(ApiConfig.hostCache.snapshot());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;

        // The number of retries equals the number of fallback entries for this host; they are
        // tried in list order until one returns.
        int retryCount = hostFallbacks.get(request.url().host()).size();
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            for (int index = 0; index < retryCount; ++index) {
                try {
                    response = chain.proceed(buildFallbackRequest(request, index));
                    break;
                } catch (Exception ex) {
                    // try the next fallback host
                }
            }
        }
        return response;
    }

    private Request buildFallbackRequest(Request request, int index) {
        HttpUrl url = request.url();
        String host = url.host();

        if (TextUtils.isEmpty(host)) {
            return request;
        }
        List<String> fallbacks = hostFallbacks.get(url.host());
        if (fallbacks == null || fallbacks.size() == 0) {
            return request;
        }

        // An entry "h:8443" splits into host "h" and port 8443, while scheme, path and query stay
        // as in the failed URL.
        String[] hosts = fallbacks.get(index).split(":");
        HttpUrl nextUrl = url.newBuilder().host(hosts[0]).port(Integer.parseInt(hosts[1])).build();

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.url(nextUrl);
        return requestBuilder.build();
    }
}
