/*
 * Builds signed POST and GET requests. Each builder takes the method name, a random Content-MD5
 * value, the app package name and a millisecond timestamp, joins them with the sorted x-spr
 * headers and the URL path into one newline-separated string, and signs it with HmacSigner using
 * the private key. The same values are then attached to the request together with an authorization
 * value carrying the public key and signature.
 */
package com.elrerex.payment.sdk.paylibs.api;

import android.content.Context;
import android.text.TextUtils;

import com.elrerex.payment.sdk.paylibs.net.RequestMethod;
import com.elrerex.payment.sdk.paylibs.net.j;
import com.elrerex.payment.sdk.paylibs.net.rest.d;
import com.elrerex.payment.sdk.paylibs.net.rest.k;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    
    private static String randomString() {
        // 16 characters drawn from 62 letters and digits with java.util.Random.
        final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random rnd = new Random();
        final int STRING_SIZE = 16;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < STRING_SIZE; i++) {
            sb.append(CHARACTERS.charAt(rnd.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }


    /**
     * Time
     */
    private static String currentTimestamp() {
        return Long.toString(System.currentTimeMillis());
    }

    private static String generateContentMd5() {
        // MD5 of a fresh random string, so each request gets a new 32-character uppercase hex
        // value that is both signed and sent.
        return Md5Util.md5(randomString());
    }

    public static d createPostRequest(String inPriKey,Context context,HashMap<String,String> map,String url,String inPubKey) {

        d getRequest = j.a(url, RequestMethod.POST);

        String requestMethod = RequestMethod.POST.toString();

        String contentMD5 = generateContentMd5();

        String appPakage = getAppPackage(context);

        String timestamp = currentTimestamp();



        StringBuilder stringBuilder = new StringBuilder();


        JSONObject jsonObj = new JSONObject();

        try {
            // Each map entry becomes a string field of the JSON body; map must not be null, and a
            // JSONException is only printed, leaving later entries unadded.
            for(Map.Entry<String, String> entry : map.entrySet()){
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                jsonObj.put(mapKey, mapValue);
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }

        HeaderMap paramsMap=new HeaderMap();
        paramsMap.addAllHeaders(map);

        // A null or empty url fails here; a url shorter than the base literal below would instead
        // throw StringIndexOutOfBoundsException in substring.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url can't be null");
        }
        // The signed path is the url after its first 28 characters, the length of the base address
        // literal; only that length is used, e.g. the base followed by /v1/pay gives /v1/pay.
        int urlLeng = "https://pay.checkout.example".length();
        String url1 = url.substring(urlLeng, url.length());
        StringBuilder stringBuilder1 = new StringBuilder(url1);


        HeaderMap headerMap = new HeaderMap();

        // The TreeMap puts x-spr-app before x-spr-date because a sorts before d; an empty package
        // or timestamp would be dropped by addHeader and left out of the signed string.
        headerMap.addHeader("x-spr-app",appPakage);
        headerMap.addHeader("x-spr-date",timestamp);


        // String to sign: method, content MD5, content type, sorted headers, then the path.
        stringBuilder.append(requestMethod);
        stringBuilder.append("\n");
        stringBuilder.append(contentMD5);
        stringBuilder.append("\n");
        String cs = "text/xml";
        stringBuilder.append(cs);
        stringBuilder.append("\n");



        for (Map.Entry<String, String> headerParam : headerMap.getHeaders().entrySet()) {

            stringBuilder.append(headerParam.getKey());
            stringBuilder.append(":");
            stringBuilder.append(headerParam.getValue());
            stringBuilder.append("\n");

        }
        // The finished string reads POST, MD5, text/xml, x-spr-app:package, x-spr-date:timestamp,
        // each followed by a newline, then the path with no trailing newline.
        stringBuilder.append(stringBuilder1);

        String strVal=stringBuilder.toString();


        String request_authorization=HmacSigner.sign(inPriKey, strVal);
        // The request gets the JSON text and the same content-type literal that was signed, then
        // the same timestamp, package and MD5 values, so none may be regenerated after signing.
        getRequest.c(jsonObj.toString(),"text/xml");
        getRequest.a("x-spr-date",timestamp);
        getRequest.a("x-spr-app",appPakage);
        getRequest.a("Content-MD5",contentMD5);
        // Authorization is T, a space, the public key, a colon, then the Base64 HMAC-SHA256 of the
        // signed string keyed by the private key.
        getRequest.a("authorization","T "+inPubKey+":"+request_authorization);

        return getRequest;
    }

    /**
     * Signs as the POST builder does but with the GET method name and no body; the url check, path
     * slicing and header order are the same.
     */
    public static d createGetRequest(String inPriKey,Context context,String url,String inPubKey) {
        d getRequest = new k(url);

        String requestMethod = RequestMethod.GET.toString();
        String contentMD5 = generateContentMd5();
        String AppPakage = getAppPackage(context);
        String timestamp = currentTimestamp();

        StringBuilder stringBuilder = new StringBuilder();

        HeaderMap paramsMap=new HeaderMap();


        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url can't be null");
        }

        int urlLeng = "https://pay.checkout.example".length();
        String url1 = url.substring(urlLeng, url.length());
        StringBuilder stringBuilder1 = new StringBuilder(url1);

        int i=0;
        for (Map.Entry<String, String> param : paramsMap.getHeaders().entrySet()) {


            if (i!=0) {
                stringBuilder1.append("&");
            }

            stringBuilder1.append(param.getKey());
            stringBuilder1.append("=");
            stringBuilder1.append(param.getValue());
            if (i==0)

            {i=1;}



        }


        HeaderMap headerMap = new HeaderMap();

        headerMap.addHeader("x-spr-app",AppPakage);
        headerMap.addHeader("x-spr-date",timestamp);


        stringBuilder.append(requestMethod);
        stringBuilder.append("\n");
        stringBuilder.append(contentMD5);
        stringBuilder.append("\n");
        String cs = "text/xml";
        stringBuilder.append(cs);
        stringBuilder.append("\n");


        for (Map.Entry<String, String> headerParam : headerMap.getHeaders().entrySet()) {

            stringBuilder.append(headerParam.getKey());
            stringBuilder.append(":");
            stringBuilder.append(headerParam.getValue());
            stringBuilder.append("\n");

        }

        stringBuilder.append(stringBuilder1);
        String strVal=stringBuilder.toString();

        String request_authorization=HmacSigner.sign(inPriKey, strVal);


        getRequest.a("x-spr-date",timestamp);
        getRequest.a("x-spr-app",AppPakage);
        getRequest.a("Content-MD5",contentMD5);
        getRequest.a("authorization","T "+inPubKey+":"+request_authorization);


        return getRequest;
    }




}
