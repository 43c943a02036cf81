/*
 * Each test starts from the Robolectric application with the app's dependencies set up, as at
 * launch. The interceptor test sends real OkHttp calls through the common-parameter interceptor
 * into a final interceptor that records the request and answers locally, so nothing goes over the
 * network. The cache test writes a file under the name the cache derives from a URL and checks
 * that the cache then resolves the URL to it. The hash test compares hashing of text and of file
 * bytes.
 */
package com.quaronia.tutulive.dlcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quaronia.tutulive.dlcommon.preference.DLPreference;
import com.quaronia.tutulive.dlcommon.tool.DLDirMgr;
import com.quaronia.tutulive.dlcommon.tool.PasswordHasher;
import com.quaronia.tutulive.TestBackend;
import com.quaronia.tutulive.dlnet.interceptor.CommonParamsInterceptor;
import com.quaronia.tutulive.util.CachedFileRequestor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The common layer as the app uses it: preferences read by the common-parameter interceptor, the
 * working folders and hashed file names of the file cache, and the password hash.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {
    /**
     * Set for each test. The working folders are checked against its cache and files folders.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test reads app singletons, so the dependency setup the launcher does runs before
        // each one.
        TestBackend.initDependencies();
    }

    /** Sends one GET through the interceptor and returns the request that reached the network. */
    private Request sendThroughCommonParams(String url) throws Exception {
        // A one-slot array, because the lambda can capture only effectively final locals. It is
        // filled when the call reaches the second interceptor.
        final Request[] seen = new Request[1];
        // Interceptors run in the order they are added, so the recorder sees the request after the
        // common parameters are added. Returning a response there ends the chain before any
        // network call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(chain -> {
                    seen[0] = chain.request();
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("text/plain"), "")).build();
                })
                .build();
        // execute is synchronous, so seen[0] is already set when it returns. Closing releases the
        // empty body.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        return seen[0];
    }

    @Test
    public void storedPreferencesAreSentAsCommonParameters() throws Exception {
        Request unset = sendThroughCommonParams("http://127.0.0.1/live/hot?page=1");
        // Before any country code is stored, cc is still sent with an empty value rather than left
        // out.
        assertEquals("", unset.url().queryParameter("cc"));

        DLPreference.getInstance().put(DLPreference.PrefID.PREF_COUNTRY_CODE, "TH");
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_LONGITUDE, "100.5");
        // PREF_GUIDE_ROOM is stored as an int to check that put and getInt round-trip it.
        DLPreference.getInstance().put(DLPreference.PrefID.PREF_GUIDE_ROOM, 1);

        Request request = sendThroughCommonParams("http://127.0.0.1/live/hot?page=1");
        assertEquals("TH", request.url().queryParameter("cc"));
        assertEquals("100.5", request.url().queryParameter("longitude"));
        // The original page query parameter survives next to the added ones.
        assertEquals("1", request.url().queryParameter("page"));
        assertEquals(1, DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_GUIDE_ROOM));
        // An int preference that was never stored reads as 0.
        assertEquals(0, DLPreference.getInstance().getInt(DLPreference.PrefID.PREF_GUIDE_GIFT));
    }

    @Test
    public void fileCacheFindsDownloadsByHashedUrlInItsWorkingFolder() throws Exception {
        String url = "http://127.0.0.1/gift/rose.webp";
        // CACHE_GIFT resolves to an existing folder under the app's cache folder, while CONFIG
        // resolves under the files folder.
        String giftDir = DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CACHE_GIFT);
        assertTrue(new File(giftDir).isDirectory());
        assertTrue(giftDir.startsWith(app.getCacheDir().getAbsolutePath()));
        assertTrue(DLDirMgr.getInstance().getDirPath(DLDirMgr.WorkDir.CONFIG).startsWith(app.getFilesDir().getAbsolutePath()));

        CachedFileRequestor<String> cache = new CachedFileRequestor<>(DLDirMgr.WorkDir.CACHE_GIFT);
        // With nothing saved, the cache returns null rather than a path.
        assertNull(cache.getLocalPath(url, null));

        // The file name is the lower-case MD5 hex of the full URL, the same hash used for
        // passwords. The cache finds the file under this name.
        File saved = new File(giftDir, PasswordHasher.hash(url));
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(1);
        }
        assertEquals(saved.getAbsolutePath(), cache.getLocalPath(url, null));

        // deleteDir with false empties the folder but keeps it, as the next two checks show.
        DLDirMgr.getInstance().deleteDir(giftDir, false);
        assertTrue(new File(giftDir).isDirectory());
        assertEquals(0, new File(giftDir).list().length);
    }

    @Test
    public void passwordHashIsLowerCaseMd5OfTextAndOfFileBytes() throws Exception {
        // The MD5 of "password" comes out in lower-case hex, unlike the upper-case body digest of
        // the payment SDK.
        assertEquals("5f933566e6a228758725650790720349", PasswordHasher.hash("password"));
        File file = new File(app.getCacheDir(), "hash.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("password".getBytes(StandardCharsets.UTF_8));
        }
        // Hashing a file's bytes gives the same digest as hashing the same text.
        assertEquals(PasswordHasher.hash("password"), PasswordHasher.hash(file));
        // A missing file hashes to an empty string instead of throwing.
        assertEquals("", PasswordHasher.hash(new File(app.getCacheDir(), "missing")));
    }
}
