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

import io.reactivex.b.e;
import io.reactivex.d_2;
import io.reactivex.f;

import java.util.List;

import okhttp3.x;

/**
 * Singleton client for the configuration endpoints under /api/v3/. Every fetch method passes on
 * only the data field of the server's NetResult, and only after ApiConfig.checkResult has returned
 * for that result.
 */
public class ConfigApi {
    /**
     * This is read once when the class is initialized, so a later change to ApiConfig.getApiUrl()
     * is not seen by this client. Retrofit needs the trailing slash for relative endpoint paths to
     * resolve under /api/v3/.
     */
    private static final String baseUrl = ApiConfig.getApiUrl() + "/api/v3/";
    private static ConfigApi instance;
    private ConfigService service;

    /**
     * Built here rather than through ApiConfig.createRetrofit so that the converter from
     * createGsonConverter is handed to the builder. The HTTP client still starts from
     * ApiConfig.createOkHttpBuilder.
     */
    private ConfigApi() {
        x.a_2 builder = ApiConfig.createOkHttpBuilder();
        service = new retrofit2.m.a_2()
                .a(builder.b())
                .a(createGsonConverter())
                .a(retrofit2.adapter.rxjava2.g.a())
                .a(baseUrl)
                .a()
                .a(ConfigService.class);
    }

    public static ConfigApi getInstance() {
        if (instance == null) {
            synchronized (ConfigApi.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a client.
                if (instance == null) {
                    instance = new ConfigApi();
                }
            }
        }

        return instance;
    }

    /**
     * Pairs ShareTemplate.ShareObject with ShareObjectDeserializer and AnimateBaseResult with
     * AnimateDeserializer. Responses from this client that contain those types depend on this
     * converter.
     */
    private retrofit2.e.a_2 createGsonConverter() {
        com.google.gson.f builder = new com.google.gson.f();
        builder.a(ShareTemplate.ShareObject.class, new ShareObjectDeserializer());
        builder.a(AnimateBaseResult.class, new AnimateDeserializer());
        return retrofit2.a.a.a_2.a(builder.a());
    }

    public void fetchAppConfig(String token, String modeHash, int domainIndex, f<AppConfigResult> observer) {
        service.getAppConfig(token, modeHash, domainIndex)
                .b(new e<NetResult<AppConfigResult>, AppConfigResult>() {
                    @Override
                    public AppConfigResult a(NetResult<AppConfigResult> result) throws Exception {
                        // checkResult runs before data is read, so the observer only receives data
                        // from a result that passed the check. The data itself is not null-checked
                        // here.
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void fetchReportConfig(String token, f<List<ReportResult>> observer) {
        service.getReportConfig(token)
                .b(new e<NetResult<List<ReportResult>>, List<ReportResult>>() {
                    @Override
                    public List<ReportResult> a(NetResult<List<ReportResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void fetchConversionConfig(String token, f<List<ConversionResult>> observer) {
        service.getConversionConfig(token)
                .b(new e<NetResult<List<ConversionResult>>, List<ConversionResult>>() {
                    @Override
                    public List<ConversionResult> a(NetResult<List<ConversionResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(observer);
    }

    public void fetchPaymentConfig(String token, f<List<ProductResult>> obverser) {
        service.getPaymentConfig(token)
                .b(new e<NetResult<List<ProductResult>>, List<ProductResult>>() {
                    @Override
                    public List<ProductResult> a(NetResult<List<ProductResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(obverser);
    }

    /**
     * Unlike the other methods, this takes no observer and returns the chain, so the caller
     * subscribes to it.
     */
    public d_2<List<GiftResult>> fetchGifts(String token) {
        return service.getGifts(token)
                .b(io.reactivex.d.a_2.b())
                .b(new e<NetResult<List<GiftResult>>, List<GiftResult>>() {
                    @Override
                    public List<GiftResult> a(NetResult<List<GiftResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                });
    }

    public void fetchShareTemplate(String token, int videoId, f<ShareTemplate> obverser) {
        service.getShareTemplate(token, videoId)
                .b(new e<NetResult<ShareTemplate>, ShareTemplate>() {
                    @Override
                    public ShareTemplate a(NetResult<ShareTemplate> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(obverser);
    }

    public void fetchVipConfig(String token, f<List<VipConfigResult>> obverser) {
        service.getVipConfig(token)
                .b(new e<NetResult<List<VipConfigResult>>, List<VipConfigResult>>() {
                    @Override
                    public List<VipConfigResult> a(NetResult<List<VipConfigResult>> result) {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(obverser);
    }

    public void fetchLaunchBanner(String token, f<ADResult> obverser) {
        service.getLaunchBanner(token)
                .b(new e<NetResult<ADResult>, ADResult>() {
                    @Override
                    public ADResult a(NetResult<ADResult> result) throws Exception {
                        ApiConfig.checkResult(result);
                        return result.data;
                    }
                })
                .b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a())
                .a(obverser);
    }

    /**
     * Takes a paging cursor and no token, unlike the other config calls. Results map to
     * ProductResult, as in fetchPaymentConfig.
     */
    public void fetchWeChatList(String cursor, f<List<ProductResult>> observer) {
        service.weChatList(cursor).b(io.reactivex.d.a_2.b()).b(new e<NetResult<List<ProductResult>>, List<ProductResult>>() {
            @Override
            public List<ProductResult> a(NetResult<List<ProductResult>> productEntityNetResult) throws Exception {
                ApiConfig.checkResult(productEntityNetResult);
                return productEntityNetResult.data;
            }
        }).a(io.reactivex.a.b.a_2.a()).a(observer);
    }
}
