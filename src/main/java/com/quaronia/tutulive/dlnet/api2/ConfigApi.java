/*
 * Fetches configuration-style data from the v3 API through ConfigService. The constructor builds
 * its own Retrofit. That Retrofit keeps the shared OkHttp setup from ApiConfig but adds a Gson
 * converter with custom deserializers, so every response here is parsed with those adapters. Each
 * fetch runs the NetResult through ApiConfig.checkResult and passes on its data. All methods
 * except fetchGifts subscribe the given observer, with the request on the io scheduler and
 * delivery on the Android main thread. fetchGifts returns the Observable for the caller to
 * subscribe.
 */
package com.quaronia.tutulive.dlnet.api2;

import com.quaronia.tutulive.dlnet.api.AnimateDeserializer;
import com.quaronia.tutulive.dlnet.api.ApiConfig;
import com.quaronia.tutulive.dlnet.api.ShareObjectDeserializer;
import com.quaronia.tutulive.dlnet.entity.ADResult;
import com.quaronia.tutulive.dlnet.entity.AnimateBaseResult;
import com.quaronia.tutulive.dlnet.entity.AppConfigResult;
import com.quaronia.tutulive.dlnet.entity.ConversionResult;
import com.quaronia.tutulive.dlnet.entity.GiftResult;
import com.quaronia.tutulive.dlnet.entity.NetResult;
import com.quaronia.tutulive.dlnet.entity.ProductResult;
import com.quaronia.tutulive.dlnet.entity.ReportResult;
import com.quaronia.tutulive.dlnet.entity.ShareTemplate;
import com.quaronia.tutulive.dlnet.entity.VipConfigResult;
import com.quaronia.tutulive.dlnet.service.ConfigService;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.List;

import okhttp3.OkHttpClient;

public class ConfigApi {
    /**
     * Relative paths in ConfigService resolve against this base, and Retrofit rejects a base URL
     * that does not end in a slash.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/";
    private static ConfigApi instance;
    private ConfigService service;

    /**
     * Builds Retrofit by hand instead of through ApiConfig.createRetrofit because the converter
     * must be the custom Gson from createGsonConverter. The OkHttp client still comes from
     * ApiConfig.createOkHttpBuilder, and the RxJava2 call adapter lets service methods return
     * Observables.
     */
    private ConfigApi() {
        OkHttpClient.Builder builder = ApiConfig.createOkHttpBuilder();
        service = new retrofit2.Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(createGsonConverter())
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(ConfigService.class);
    }

    /**
     * Lazily created singleton. The inner null check under the class lock keeps a thread that
     * waited for the lock from constructing a second ConfigApi.
     */
    public static ConfigApi getInstance() {
        if (instance == null) {
            synchronized (ConfigApi.class) {
                if (instance == null) {
                    instance = new ConfigApi();
                }
            }
        }

        return instance;
    }

    /**
     * The two deserializers apply wherever Gson meets a value declared as
     * ShareTemplate.ShareObject or AnimateBaseResult in any response of this service. All other
     * types use Gson's default reflective mapping.
     */
    private retrofit2.Converter.Factory createGsonConverter() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.registerTypeAdapter(ShareTemplate.ShareObject.class, new ShareObjectDeserializer());
        builder.registerTypeAdapter(AnimateBaseResult.class, new AnimateDeserializer());
        return retrofit2.converter.gson.GsonConverterFactory.create(builder.create());
    }

    /**
     * Here map comes before subscribeOn, unlike in CheckInApi. subscribeOn acts on the whole chain
     * wherever it sits, so the request and checkResult still run on the io thread. If checkResult
     * throws, or data is null (RxJava 2 map refuses null results), the observer gets onError and
     * never gets onNext.
     */
    public void fetchAppConfig(String token, String modeHash, int domainIndex, Observer<AppConfigResult> observer) {
        service.getAppConfig(token, modeHash, domainIndex)
                .map(new Function<NetResult<AppConfigResult>, AppConfigResult>() {
                    @Override
                    public AppConfigResult apply(NetResult<AppConfigResult> result) throws Exception {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchReportConfig(String token, Observer<List<ReportResult>> observer) {
        service.getReportConfig(token)
                .map(new Function<NetResult<List<ReportResult>>, List<ReportResult>>() {
                    @Override
                    public List<ReportResult> apply(NetResult<List<ReportResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchConversionConfig(String token, Observer<List<ConversionResult>> observer) {
        service.getConversionConfig(token)
                .map(new Function<NetResult<List<ConversionResult>>, List<ConversionResult>>() {
                    @Override
                    public List<ConversionResult> apply(NetResult<List<ConversionResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void fetchPaymentConfig(String token, Observer<List<ProductResult>> obverser) {
        service.getPaymentConfig(token)
                .map(new Function<NetResult<List<ProductResult>>, List<ProductResult>>() {
                    @Override
                    public List<ProductResult> apply(NetResult<List<ProductResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obverser);
    }

    /**
     * Returns a cold Observable, so nothing is requested until the caller subscribes, and each
     * subscription sends its own request. There is no observeOn, so the list is emitted on the io
     * thread, and callers that touch views must add observeOn themselves.
     */
    public Observable<List<GiftResult>> fetchGifts(String token) {
        return service.getGifts(token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<NetResult<List<GiftResult>>, List<GiftResult>>() {
                    @Override
                    public List<GiftResult> apply(NetResult<List<GiftResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                });
    }

    public void fetchShareTemplate(String token, int videoId, Observer<ShareTemplate> obverser) {
        service.getShareTemplate(token, videoId)
                .map(new Function<NetResult<ShareTemplate>, ShareTemplate>() {
                    @Override
                    public ShareTemplate apply(NetResult<ShareTemplate> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obverser);
    }

    public void fetchVipConfig(String token, Observer<List<VipConfigResult>> obverser) {
        service.getVipConfig(token)
                .map(new Function<NetResult<List<VipConfigResult>>, List<VipConfigResult>>() {
                    @Override
                    public List<VipConfigResult> apply(NetResult<List<VipConfigResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obverser);
    }

    public void fetchLaunchBanner(String token, Observer<ADResult> obverser) {
        service.getLaunchBanner(token)
                .map(new Function<NetResult<ADResult>, ADResult>() {
                    @Override
                    public ADResult apply(NetResult<ADResult> result) throws Exception {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(obverser);
    }

    /**
     * Unlike the other fetches, this one takes a cursor string instead of a token and passes it as
     * the only argument to weChatList. It yields the same ProductResult list type as
     * fetchPaymentConfig.
     */
    public void fetchWeChatList(String cursor, Observer<List<ProductResult>> observer) {
        service.weChatList(cursor).subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<NetResult<List<ProductResult>>, List<ProductResult>>() {
            @Override
            public List<ProductResult> apply(NetResult<List<ProductResult>> productEntityNetResult) throws Exception {
                ApiConfig.checkResult(productEntityNetResult);
                return productEntityNetResult.data;
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
