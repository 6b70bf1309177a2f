/*
 * Robolectric tests of the common helpers against a local HTTP server and the app's storage. They
 * cover IHttpHelper's GET, form POST and JSON POST paths, and how server meta errors and refused
 * connections become failures. They also cover StorageHelper's separation by env, UserInfo and
 * AdInfo parsing from maps, CommonUtil's ad lookup and same-day check, DeviceUtils' device ID and
 * install time, and SystemUtils' device info. Each test gets its own server, started in setUp and
 * stopped in tearDown, and the Answer latch turns the helper's asynchronous callbacks into
 * blocking waits.
 */
package com.lanbero.gamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanbero.gamesdk.common.cross.AdInfo;
import com.lanbero.gamesdk.common.utils.CommonUtil;
import com.lanbero.gamesdk.common.utils.DeviceUtils;
import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.SystemUtils;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {
    private HttpServer mServer;
    private String mBaseUrl;
    private Context mContext;

    /**
     * The local server echoes each request under data, or answers with the meta that ?meta= names.
     */
    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        // Port 0 asks the system for any free loopback port; the real one is read back after start
        // for mBaseUrl, so runs never clash on a fixed port.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/api", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String body;
            // contains() on the raw query means meta=denied still matches when other parameters
            // come with it.
            if (query != null && query.contains("meta=denied")) {
                // errCode 401 with a message, both of which the helper is expected to pass to fail
                // as they are.
                body = "{\"meta\": {\"errCode\": 401, \"errMsg\": \"denied\"}}";
            } else if (query != null && query.contains("meta=bare")) {
                // errCode 500 with no errMsg, to show the helper's fallback message.
                body = "{\"meta\": {\"errCode\": 500}}";
            } else {
                // Otherwise it echoes the method, raw query, Content-Type and decoded body as data
                // under a meta with errCode 0.
                Map<String, Object> data = new HashMap<>();
                data.put("method", exchange.getRequestMethod());
                data.put("query", query);
                data.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
                data.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                Map<String, Object> answer = new HashMap<>();
                answer.put("meta", Collections.singletonMap("errCode", 0));
                answer.put("data", data);
                body = new ObjectMapper().writeValueAsString(answer);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is counted in bytes, not characters, because the body may hold multi-byte
            // UTF-8.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /**
     * Waits for the helper's answer; the map is the success data, or the failure under "fail".
     */
    private static class Answer implements HttpHandler {
        /**
         * One count: the first of success or fail releases await; a later callback would only
         * overwrite its field.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Map data;
        Map fail;

        @Override
        public void success(Map params) {
            data = params;
            done.countDown();
        }

        @Override
        public void fail(Map params) {
            fail = params;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test after 10 seconds without an answer instead of hanging.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Map<String, String> params() {
        // A LinkedHashMap keeps name before lang, which the exact query and body strings below
        // depend on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b");
        // A non-ASCII value checks that parameters are percent-encoded as UTF-8.
        params.put("lang", "中文");
        return params;
    }

    @Test
    public void httpHelperSendsFormAndJsonAndPassesOnTheData() throws Exception {
        // Built with a null config, the helper still completes all three requests below.
        IHttpHelper helper = new IHttpHelper(null);
        Answer get = new Answer();
        helper.getRequest(mBaseUrl + "?v=1", params(), get);
        get.await();
        assertEquals("GET", get.data.get("method"));
        // Parameters follow the URL's own query after &: the space becomes + and each of the six
        // UTF-8 bytes of the two characters becomes a %XX escape.
        assertEquals("v=1&name=a+b&lang=%E4%B8%AD%E6%96%87", get.data.get("query"));

        Answer post = new Answer();
        helper.postRequest(mBaseUrl, params(), post);
        post.await();
        assertEquals("POST", post.data.get("method"));
        // The form POST carries the same encoding in the body instead of the query.
        assertEquals("name=a+b&lang=%E4%B8%AD%E6%96%87", post.data.get("body"));
        assertTrue(((String) post.data.get("contentType")).startsWith("application/x-www-form-urlencoded"));

        Answer json = new Answer();
        helper.postJSON(mBaseUrl, params(), json);
        json.await();
        // The JSON body parses back to the same map, so no field was lost or re-encoded on the
        // way.
        assertEquals(params(), new ObjectMapper().readValue((String) json.data.get("body"), Map.class));
        assertTrue(((String) json.data.get("contentType")).startsWith("application/json"));
    }

    @Test
    public void httpHelperTurnsMetaErrorsAndTransportFailuresIntoFailures() throws Exception {
        GameSDKConfig config = new GameSDKConfig();
        config.RequestTimeout = 3000;
        IHttpHelper helper = new IHttpHelper(config);

        Answer denied = new Answer();
        helper.postJSON(mBaseUrl + "?meta=denied", new HashMap<String, String>(), denied);
        denied.await();
        // A meta error reaches fail with the server's code and message even though the HTTP status
        // is 200.
        assertEquals(401, denied.fail.get("errCode"));
        assertEquals("denied", denied.fail.get("errMsg"));

        Answer bare = new Answer();
        helper.getRequest(mBaseUrl + "?meta=bare", new HashMap<String, String>(), bare);
        bare.await();
        assertEquals(500, bare.fail.get("errCode"));
        // Without errMsg, the failure carries the fallback text "something error".
        assertEquals("something error", bare.fail.get("errMsg"));

        // With the server stopped the connection is refused; the transport failure arrives as
        // errCode 1001, and success is never called.
        mServer.stop(0);
        Answer refused = new Answer();
        helper.postRequest(mBaseUrl, params(), refused);
        refused.await();
        assertNull(refused.data);
        assertEquals(1001, refused.fail.get("errCode"));
    }

    @Test
    public void storageHelperKeepsEachEnvApartAndPersists() {
        GameSDKConfig test = new GameSDKConfig();
        test.env = GameSDKConfig.App_Env_Type_Test;
        GameSDKConfig development = new GameSDKConfig();
        development.env = GameSDKConfig.App_Env_Type_Development;

        new StorageHelper(test, mContext).setStorage("user", Collections.singletonMap("id", "t"));
        // Test and a null config write the same key, and each keeps its own value.
        new StorageHelper(null, mContext).setStorage("user", Collections.singletonMap("id", "p"));

        assertEquals("t", new StorageHelper(test, mContext).getStorage("user").get("id"));
        // Development shares Prod's data.
        StorageHelper devHelper = new StorageHelper(development, mContext);
        assertEquals("p", devHelper.getStorage("user").get("id"));

        // Clearing through the Development helper removes what a null-config helper reads, but the
        // Test value survives.
        devHelper.clearStorage("user", mContext);
        assertNull(new StorageHelper(null, mContext).getStorage("user"));
        assertNotNull(new StorageHelper(test, mContext).getStorage("user"));
    }

    @Test
    public void userInfoIsParsedWithDefaultsAndRejectedOnABadNumber() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", "g");
        map.put("userId", 12);
        map.put("userName", "n");
        map.put("loginPlatform", "app-google");
        map.put("authed", true);
        // Missing fields fall back: userSex to UserSexUnknow, city to null.
        UserInfo user = UserInfo.transFormToUserInfo(map);
        assertEquals("g", user.gameId);
        assertEquals(12, user.userId);
        assertEquals("n", user.userName);
        assertEquals("app-google", user.loginPlatform);
        assertEquals(true, user.authed);
        assertEquals(UserInfo.UserSexUnknow, user.userSex);
        assertNull(user.city);

        map.put("userId", 12L);
        // A Long userId makes the whole parse return null instead of a partly filled UserInfo, so
        // the number must arrive as an Integer.
        assertNull(UserInfo.transFormToUserInfo(map));
    }

    @Test
    public void adInfoIsParsedWithItsNestedBlocks() {
        Map<String, Object> jump = new HashMap<>();
        jump.put("wechatId", "gh_1");
        jump.put("path", "pages/index");
        Map<String, Object> map = new HashMap<>();
        map.put("prId", "pr-1");
        map.put("path", "ad/path");
        map.put("weight", 3);
        map.put("jumpConfig", jump);
        map.put("bottom_lava_info", Collections.singletonMap("lava_img", "lava.png"));
        // type and downloadType are absent from the maps yet read 1; path maps to adPath, and the
        // nested maps become objects, while absent lava_info and gif_info stay null.
        AdInfo info = AdInfo.transFormToAdInfo(map);
        assertEquals("pr-1", info.prId);
        assertEquals("ad/path", info.adPath);
        assertEquals(1, info.type);
        assertEquals(3, info.weight);
        assertEquals("gh_1", info.jumpConfig_info.wechatId);
        assertEquals("pages/index", info.jumpConfig_info.path);
        assertEquals(1, info.jumpConfig_info.downloadType);
        assertEquals("lava.png", info.bottom_lava_info.lava_img);
        assertNull(info.lava_info);
        assertNull(info.gif_info);

        map.put("type", "0");
        // A String where a number belongs makes the whole parse return null.
        assertNull(AdInfo.transFormToAdInfo(map));
    }

    @Test
    public void commonUtilFindsAdRowsAndComparesDays() {
        GameSDKConfig config = new GameSDKConfig();
        // With no AdsInfo list, the lookup still returns a row object, whose appId is null.
        assertNull(CommonUtil.getAdFromInfo("google", config).getAppId());
        config.AdsInfo = new ArrayList<>();
        Map<String, Object> row = new HashMap<>();
        row.put("pluginName", "google");
        row.put("appId", "from-ads-info");
        config.AdsInfo.add(row);
        assertEquals("from-ads-info", CommonUtil.getAdFromInfo("google", config).getAppId());
        // A plugin with no row yields the default handed to getValue.
        assertEquals("fallback", CommonUtil.getAdFromInfo("applovin", config).getValue("appId", "fallback"));

        long now = System.currentTimeMillis();
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTimeInMillis(now);
        start.set(java.util.Calendar.HOUR_OF_DAY, 0);
        start.set(java.util.Calendar.MINUTE, 0);
        start.set(java.util.Calendar.SECOND, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        // dayStart is local midnight today: one hour after it is the same date, and one second
        // before it is yesterday.
        long dayStart = start.getTimeInMillis();
        assertTrue(CommonUtil.isSameDate(String.valueOf(dayStart), String.valueOf(dayStart + 3600000L)));
        assertFalse(CommonUtil.isSameDate(String.valueOf(dayStart), String.valueOf(dayStart - 1000L)));
        // A value that is not a number compares as not the same date rather than throwing.
        assertFalse(CommonUtil.isSameDate("today", String.valueOf(now)));
    }

    @Test
    public void deviceIdIsCreatedOnceKeptAndCleared() {
        // Fresh storage has no cached ID; getDeviceID then makes one, UD- plus 36 characters, and
        // returns the same one on the next call.
        assertNull(DeviceUtils.getCacheDeviceID(mContext));
        String id = DeviceUtils.getDeviceID(mContext);
        assertTrue(id.startsWith("UD-"));
        assertEquals(39, id.length());
        assertEquals(id, DeviceUtils.getDeviceID(mContext));
        // setDeviceID overwrites the cached ID and clearDeviceID empties it again.
        DeviceUtils.setDeviceID(mContext, "dev-1");
        assertEquals("dev-1", DeviceUtils.getCacheDeviceID(mContext));
        DeviceUtils.clearDeviceID(mContext);
        assertNull(DeviceUtils.getCacheDeviceID(mContext));

        DeviceUtils.saveInstallTimeStamp(mContext);
        long installed = DeviceUtils.getInstallTimeStamp(mContext);
        assertTrue(installed > 0);
        // A second save keeps the first timestamp, so the install time is written only once.
        DeviceUtils.saveInstallTimeStamp(mContext);
        assertEquals(installed, DeviceUtils.getInstallTimeStamp(mContext));
    }

    @Test
    public void deviceInfoDescribesTheSystem() {
        Map<String, String> info = SystemUtils.getDeviceInfo(mContext);
        assertEquals("android", info.get("platform"));
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, info.get("system"));
        // The model entry ends with the Android release in angle brackets.
        assertTrue(info.get("model").endsWith("<Android" + android.os.Build.VERSION.RELEASE + ">"));
    }
}
