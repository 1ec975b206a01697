/*
 * Exercises HttpUtils against the shared backend and two local failure setups, recording what each
 * callback receives in an Answer. jsonInto() adapts a JsonResponseCallback that fills the Answer
 * and sets done, and each test waits on done through TestBackend.await before asserting. The
 * failure tests point ServerAddressManager at a closed port or at a MockWebServer that drops the
 * connection. They reset it to null in finally, so later tests use the default server. last()
 * reads the backend's most recent request, so tests can check its method, path and signed form
 * body.
 */
package com.aldano.gamefy.server.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.aldano.backend.BackendStub;
import com.aldano.backend.TestBackend;
import com.aldano.gamefy.constants.ApiConfig;
import com.aldano.gamefy.server.api.API_Information;
import com.aldano.gamefy.server.entry.NaviEntry;
import com.aldano.library.net.JsonResponseCallback;
import com.aldano.library.net.ResponseCallback;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * HttpUtils against the backend stand-in: what each kind of callback receives, and the signed
 * parameters every request carries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilsTest {
    /**
     * Fetched before each test rather than once per class.
     */
    private BackendStub backend;

    /** What a callback received: data, code, message. */
    private static class Answer {
        Object data;
        int code;
        String msg;
        /**
         * done is set last in each callback and is the flag the tests wait on; the other fields
         * are read only after it is true.
         */
        boolean done;
    }

    @Before
    public void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    private static JsonResponseCallback jsonInto(final Answer answer) {
        return new JsonResponseCallback() {
            @Override
            public boolean onJsonResponse(JSONObject response, int code, String msg, int extra, boolean isCache) {
                answer.data = response;
                answer.code = code;
                answer.msg = msg;
                answer.done = true;
                return false;
            }
        };
    }

    @Test
    public void navigationCallGivesTheEntriesTheInformationScreenReads() throws Exception {
        final Answer answer = new Answer();
        API_Information.ins().getNavic("HttpUtilsTest", jsonInto(answer));
        TestBackend.await(() -> answer.done);

        assertEquals(200, answer.code);
        // As HomeInformationNewFragment reads it.
        JSONObject data = (JSONObject) answer.data;
        // The answer's data holds a navi array. Entries 0 and 1 are decoded with Gson into
        // NaviEntry, the way the information screen reads them.
        NaviEntry first = new Gson().fromJson(data.optJSONArray("navi").optJSONObject(0).toString(), NaviEntry.class);
        assertEquals("推荐", first.getName());
        NaviEntry second = new Gson().fromJson(data.optJSONArray("navi").optJSONObject(1).toString(), NaviEntry.class);
        assertEquals(7, second.getNaviId());
        // The request must be a POST to /home/navis; last() returns the most recent request the
        // backend recorded.
        assertEquals("POST /home/navis", last().getMethod() + " " + last().getPath());
    }

    @Test
    public void statusOtherThan200DeliversTheServerMessage() throws Exception {
        final Answer answer = new Answer();
        // user/user_report is sent with no parameters. The backend's status of 4003 and its
        // message reach the callback as code and msg, with data left null.
        HttpUtils.ins().connected("user/user_report", "HttpUtilsTest", new HashMap<String, Object>(), jsonInto(answer));
        TestBackend.await(() -> answer.done);

        assertEquals(4003, answer.code);
        assertEquals("举报太频繁，请稍后再试", answer.msg);
        assertNull(answer.data);
    }

    @Test
    public void networkFailureDeliversMinusOne() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket right away leaves
        // nothing listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        final Answer answer = new Answer();
        ServerAddressManager.setServer("http://127.0.0.1:" + closedPort + "/");
        try {
            HttpUtils.ins().connected("home/navis", "HttpUtilsTest", new HashMap<String, Object>(), jsonInto(answer));
            TestBackend.await(() -> answer.done);
        } finally {
            // Setting null restores the default server. This runs in finally so a failed wait does
            // not leave later tests pointed at the closed port.
            ServerAddressManager.setServer(null);
        }
        // A refused connection must arrive as STATUS_NETWORK_ERROR with no data.
        assertEquals(HttpUtils.STATUS_NETWORK_ERROR, answer.code);
        assertNull(answer.data);
    }

    @Test
    public void connectionLostWhileTheAnswerIsReadDeliversMinusOne() throws Exception {
        MockWebServer dropping = new MockWebServer();
        // The body is the real navis fixture, so only the dropped connection can cause the
        // failure.
        dropping.enqueue(new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("src/test/resources/backend/home/navis.json")), "UTF-8"))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        dropping.start();
        final Answer answer = new Answer();
        ServerAddressManager.setServer(dropping.url("/").toString());
        try {
            HttpUtils.ins().connected("home/navis", "HttpUtilsTest", new HashMap<String, Object>(), jsonInto(answer));
            TestBackend.await(() -> answer.done);
        } finally {
            ServerAddressManager.setServer(null);
            // Shut down even if the wait fails, so the server does not outlive the test.
            dropping.shutdown();
        }
        // A connection lost while the body is read yields the same code as a refused connection.
        assertEquals(HttpUtils.STATUS_NETWORK_ERROR, answer.code);
        assertNull(answer.data);
    }

    @Test
    public void plainCallbackGetsTheWholeAnswerAsBytesWithCodeZero() throws Exception {
        // HomeVideoSetFragment and the video lists read the whole answer this way.
        final Answer answer = new Answer();
        // A plain ResponseCallback is used instead of a JSON one, so no parsing happens before the
        // callback.
        API_Information.ins().getNavicVideo("HttpUtilsTest", new ResponseCallback() {
            @Override
            public boolean onResponse(Object response, int code, String msg, int extra, boolean isCache) {
                answer.data = response;
                answer.code = code;
                answer.done = true;
                return false;
            }
        });
        TestBackend.await(() -> answer.done);

        assertEquals(0, answer.code);
        // The data is compared byte for byte with video_page.json, which also shows the code is 0
        // for the raw answer.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/backend/home/video_page.json")), (byte[]) answer.data);
    }

    @Test
    public void requestCarriesItsParametersAndTheirSign() throws Exception {
        final Answer answer = new Answer();
        Map<String, Object> params = new HashMap<>();
        // An Integer and a string with a space: the first checks how numbers are written, the
        // second checks URL encoding.
        params.put("naviId", 7);
        params.put("uid", "a b");
        HttpUtils.ins().connected("home/navis", "HttpUtilsTest", params, jsonInto(answer));
        TestBackend.await(() -> answer.done);

        Map<String, String> sent = new LinkedHashMap<>();
        // Splits the form body at '&' and each pair at its first '=' only, then URL-decodes the
        // value. For example "uid=a+b" becomes uid mapped to "a b".
        for (String pair : last().getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("7", sent.get("naviId"));
        assertEquals("a b", sent.get("uid"));
        // The expected sign is rebuilt from a map holding only naviId 7 and uid "a b", passed
        // through getSign with ApiConfig.ACCESS_KEY and then MDString. The sent sign must equal
        // it, so the sign covers these two caller parameters.
        HashMap<String, Object> unsigned = new HashMap<>();
        unsigned.put("naviId", 7);
        unsigned.put("uid", "a b");
        assertNotNull(sent.get("sign"));
        assertEquals(SignRequestParams.MDString(SignRequestParams.getSign(unsigned, ApiConfig.ACCESS_KEY)), sent.get("sign"));
    }

    private RecordedRequest last() {
        // Takes index size minus 1 of the shared request list, so it throws if no request has been
        // recorded yet.
        return backend.getRequests().get(backend.getRequests().size() - 1);
    }
}
