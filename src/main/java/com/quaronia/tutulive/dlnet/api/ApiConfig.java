/*
 * Builds Retrofit services on shared OkHttp settings and checks server result codes.
 * createRetrofit gets a client from createOkHttpBuilder, which sets 30 s timeouts, a 10 MiB disk
 * cache and the interceptor chain. It then adds Gson conversion and RxJava2 call adapting. The
 * cache directory path and hostCache are static and shared by every caller.
 */
package com.quaronia.tutulive.dlnet.api;

import android.text.TextUtils;
import android.util.LruCache;

import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.exception.DLNetException;
import com.quaronia.tutulive.dlnet.interceptor.CommonParamsInterceptor;
import com.quaronia.tutulive.dlnet.interceptor.HostFallbackInterceptor;
import com.quaronia.tutulive.dlnet.interceptor.LoggingInterceptor;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.exceptions.Exceptions;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiConfig {

    private static boolean loggingEnabled;
    private static boolean testServer;

    // The system properties tutulive.api.url, tutulive.socket.url and tutulive.web.url (with its
    // trailing "/") replace these hosts when set, e.g. to reach a local backend.
    public static String getApiUrl() {
        // This is read on every call, so a property set after class loading still takes effect,
        // while the two constants below are read once at class initialization.
        return System.getProperty("tutulive.api.url", testServer ? "http://api.service-test.example" : "https://ats.service.example");
    }

    public static final String sioServerUrl = System.getProperty("tutulive.socket.url", testServer ? "http://sio.service-test.example:8199" : "http://sio.service.example:8199");
    public static final String webServerUrl = System.getProperty("tutulive.web.url", testServer ? "http://www.service-test.example/" : "http://www.service.example/");
    private static String cacheDirPath;

    private static String getCacheDir() {
        // TextUtils.isEmpty covers both null and "", so an unset or blank path falls back to the
        // CACHE_HTTP directory, which is then remembered.
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_HTTP);
        }
        return cacheDirPath;
    }


    // fallback "host:port" entries keyed by host, sized by their byte length
    public static LruCache<String, List<String>> hostCache = new LruCache<String, List<String>>((int) (Runtime.getRuntime().maxMemory() / 128)) {
        @Override
        protected int sizeOf(String key, List<String> value) {
            return calculateSize(key, value);
        }

        // Only list entries are counted, not the key: entries "h:80" and "h:443" weigh 4 + 5 = 9
        // bytes in the platform default charset.
        protected int calculateSize(String key, List<String> value) {
            int size = 0;
            for (String item : value) {
                size += item.getBytes().length;
            }
            return size;
        }
    };

    public static Retrofit createRetrofit(String baseUrl) {
        OkHttpClient.Builder okHttpBuilder = createOkHttpBuilder();
        return new Retrofit.Builder()
                .client(okHttpBuilder.build())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    public static void checkResult(NetResult result) {
        // Any code other than 200 becomes a DLNetException carrying the server code and message;
        // Exceptions.propagate rethrows it unchecked so it can surface inside RxJava operators.
        if (result.returncode != 200) {
            DLNetException exception = new DLNetException();
            exception.setErrorCode(result.returncode);
            exception.setErrorMsg(result.returnmessage);
            throw Exceptions.propagate(exception);
        }
    }

    public static OkHttpClient.Builder createOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30*1000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30*1000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30*1000, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(getCacheDir()), 10*1024*1024));

        // Interceptors run in the order added, so the logger sees each request before the common
        // parameters are attached.
        if (loggingEnabled) {
            builder.addInterceptor(new LoggingInterceptor());
        }
        builder.addInterceptor(new CommonParamsInterceptor());
        // HostFallbackInterceptor copies hostCache when it is constructed, so entries added later
        // only reach clients built afterwards.
        if (hostCache.size() > 0) {
            builder.addInterceptor(new HostFallbackInterceptor());
        }
        return builder;
    }

    public void setCacheDir(String cacheDir) {
        ApiConfig.cacheDirPath = cacheDir;
    }

}
