/*
 * Checks TimedCipher against the server side's openTimed, and checks CommonParamsInterceptor by
 * running requests through an OkHttpClient. The client's last interceptor records the request and
 * answers it itself, so nothing goes over the network. Form bodies must come out as a JSON
 * envelope of createTime and a msg sealed under that time. Other bodies pass unchanged, with only
 * the appkey query parameter added.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.helper.FileLogger;
import app.helper.TimedCipher;

import com.blankj.utilcode.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import stub.server.CloudPlatform;

/** The ciphers the server stand-in opens, and the common-params interceptor of the sdk requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudCipherRulesTest {

    private static final String SECRET = "5b3686ae23512908";
    private static final String TEXT = "{\"gameId\":\"10231\",\"name\":\"星际远征\"}";

    @Test
    public void timedCipherRoundTripsUnderItsOwnTime() throws Exception {
        // Sealing depends on the time as well as the secret: opening needs the same millisecond,
        // and one millisecond later gives a different sealed string.
        String sealed = TimedCipher.encrypt(SECRET, 1700000000000L, TEXT);
        assertEquals(TEXT, CloudPlatform.openTimed(SECRET, 1700000000000L, sealed));
        assertNotEquals(sealed, TimedCipher.encrypt(SECRET, 1700000000001L, TEXT));
        // Texts of one, four and five characters each round-trip, so several lengths are covered.
        for (String text : new String[]{"a", "abcd", "abcde"}) {
            assertEquals(text, CloudPlatform.openTimed(SECRET, 5L, TimedCipher.encrypt(SECRET, 5L, text)));
        }
    }

    /** Runs one request through the interceptor and returns the request it hands on. */
    private static Request intercepted(Request request) throws Exception {
        // Utils gets the Application before each run; the envelope header the interceptor builds
        // carries device data such as the uuid.
        Utils.init(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the request it sees, since a plain local could
        // not be assigned from inside it.
        Request[] seen = new Request[1];
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor(RuntimeEnvironment.getApplication(), "swk7f3a9c21d", SECRET))
                .addInterceptor(chain -> {
                    seen[0] = chain.request();
                    // Ends the chain with a fixed 200 response whose body is "{}", so execute
                    // returns without any network call.
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
                }).build();
        client.newCall(request).execute().close();
        return seen[0];
    }

    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        // Writing the body into an okio Buffer and reading it back as UTF-8 works for both form
        // and JSON bodies.
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void formBodiesBecomeATimedCipherEnvelope() throws Exception {
        // Taking the time before and after the call brackets createTime, which the interceptor
        // stamps during the call.
        long before = System.currentTimeMillis();
        Request sent = intercepted(new Request.Builder().url("https://api.cloudservice.example/sdk/v2/disconnect")
                .post(new FormBody.Builder().add("playId", "p1").add("sessionId", "s1").build()).build());
        assertEquals("swk7f3a9c21d", sent.url().queryParameter("appkey"));
        assertEquals("application/json;charset=UTF-8", sent.header("Content-Type"));
        JSONObject envelope = new JSONObject(body(sent));
        long createTime = envelope.getLong("createTime");
        assertEquals(true, createTime >= before && createTime <= System.currentTimeMillis());
        // The envelope's createTime is the time the msg was sealed under, so opening with that
        // value yields the JSON of body and header.
        JSONObject plain = new JSONObject(CloudPlatform.openTimed(SECRET, createTime, envelope.getString("msg")));
        assertEquals("p1", plain.getJSONObject("body").getString("playId"));
        assertEquals("s1", plain.getJSONObject("body").getString("sessionId"));
        JSONObject header = plain.getJSONObject("header");
        assertEquals("com.asjd.tx", header.getString("appPackageName"));
        assertEquals("android", header.getString("playSdkPlatform"));
        assertEquals(com.rennotix.zennorio.util.Device.getUuid(RuntimeEnvironment.getApplication()), header.getString("uuid"));
    }

    @Test
    public void formValuesStayOutOfTheLog() throws Exception {
        // Level 1 lets the interceptor's log lines reach ShadowLog; the finally block restores 0
        // for other tests.
        FileLogger.logLevel = 1;
        try {
            intercepted(new Request.Builder().url("https://api.cloudservice.example/sdk/v2/disconnect")
                    .post(new FormBody.Builder().add("playId", "p1").add("sessionId", "s-7c2e41").build()).build());
        } finally {
            FileLogger.logLevel = 0;
        }
        // The field name is logged, but its value must not be.
        assertTrue(ShadowLog.getLogsForTag("XLog_release_1").stream().anyMatch(l -> l.msg.contains("sessionId")));
        assertTrue(ShadowLog.getLogsForTag("XLog_release_1").stream().noneMatch(l -> l.msg.contains("s-7c2e41")));
    }

    @Test
    public void otherBodiesPassWithTheAppKeyOnly() throws Exception {
        Request sent = intercepted(new Request.Builder().url("https://api.cloudservice.example/api/app/login")
                .post(RequestBody.create(MediaType.parse("application/json"), "abc123")).build());
        assertEquals("swk7f3a9c21d", sent.url().queryParameter("appkey"));
        assertEquals("abc123", body(sent));
    }
}
