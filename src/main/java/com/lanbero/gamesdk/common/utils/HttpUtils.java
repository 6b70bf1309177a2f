/*
 * Makes blocking GET and POST calls with HttpURLConnection and reports the outcome through an
 * HttpHandler instead of a return value. shouldTransformToJson picks how the data is encoded: a
 * URL-encoded query or a JSON object string. GET appends the encoded data to the URL, while POST
 * sends it as the body. Every response body, success or error, is read fully and parsed by Jackson
 * into a Map. Exceptions become an error map from newError with code 1001, including the
 * NetworkOnMainThreadException Android throws when a call runs on the main thread.
 */
package com.lanbero.gamesdk.common.utils;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "CharsetObjectCanBeUsed"})
public class HttpUtils {

    private static final String TAG = "Http-helper";

    // Reads to EOF in 1 KB chunks, decodes with the platform default charset and parses the text
    // as a JSON object. Any failure gives null, including a null stream or a JSON array, so
    // handlers must accept a null map.
    public static Map streamToMap(InputStream inStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
            byte[] data = outStream.toByteArray();
            String body = new String(data);
            Log.d(TAG, "JS datastr" + body);
            ObjectMapper mapper = new ObjectMapper();
            return mapper.readValue(body, Map.class);
        } catch (Exception e) {
            return null;
        }
    }

    // Joins pairs with "&" and UTF-8-encodes only the values, so {a: "x y"} gives "a=x+y". Keys go
    // in raw, in the map's iteration order, and any exception, such as a null value or null map,
    // turns the whole result into "".
    private static String mapToQuery(Map<String, String> map) {
        try {
            StringBuilder output = new StringBuilder();
            int index = 0;
            for (String key : map.keySet()) {
                if (index > 0) {
                    output.append("&");
                }
                output.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "utf-8")));
                index += 1;
            }
            return output.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Any exception, such as a null map, gives "".
    private static String mapToJSONStr(Map<String, String> map) {
        try {
            JSONObject obj = new JSONObject(map);
            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Appends the query after "?", or after "&" if the URL already has a "?". For example,
    // "/p?x=1" with "a=2" gives "/p?x=1&a=2". A null query leaves the URL unchanged, but an empty
    // one still adds a trailing separator.
    private static String resetUrlWithParams(String url, String query) {
        if (query == null) {
            return url;
        }
        String prefix = url.indexOf("?") > -1 ? "&" : "?";

        return url + prefix + query;
    }

    // A null Boolean throws on unboxing.
    private static String getContentType(Boolean shouldTransformToJson) {
        return  shouldTransformToJson ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8";
    }

    // A null errCode becomes 1001.
    public static Map newError(String errMsg, @Nullable Number errCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("errCode", errCode == null ? 1001 : errCode);
        map.put("errMsg", errMsg);
        return map;
    }

    // The int overload treats 0 as "not given" and uses 1001. A literal null argument binds to the
    // Number overload, because null cannot be an int.
    public static Map newError(String errMsg , int errCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("errCode", errCode == 0 ? 1001 : errCode);
        map.put("errMsg", errMsg);
        return map;
    }

    // Even in JSON mode the encoded data is appended to the URL, so the raw JSON text follows "?".
    public static void getRequest(String httpUrl, Map<String, String> data, Boolean shouldTransformToJson, Number timeout, HttpHandler handler) {
        try {
            String query = shouldTransformToJson ? mapToJSONStr(data) : mapToQuery(data);
            String contentType = getContentType(shouldTransformToJson);
            String url = resetUrlWithParams(httpUrl, query);
            // The timeout defaults to 5000 ms and applies to connect and read separately. intValue
            // truncates fractions, so 2.5 becomes 2 ms.
            int timeOutMills = timeout != null ? timeout.intValue() : 5 * 1000;

            URL url1 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setConnectTimeout(timeOutMills);// 设置连接主机超时（单位：毫秒）
            urlConnection.setReadTimeout(timeOutMills);// 设置从主机读取数据超时（单位：毫秒）
            urlConnection.setUseCaches(true);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", contentType);
            urlConnection.addRequestProperty("Connection", "Keep-Alive");
            urlConnection.connect();
            // Only status 200 counts as success. Any other code, including other 2xx codes, goes
            // to fail with the parsed error body, which may be null.
            if (urlConnection.getResponseCode() == 200) {// 判断请求是否成功
                Map result = streamToMap(urlConnection.getInputStream());
                Log.d(TAG, "JS GET请求成功 " + result);
                handler.success(result);
            } else {
                Map result = streamToMap(urlConnection.getErrorStream());
                Log.e(TAG, "JS GET请求失败 " + result);
                handler.fail(result);
            }
            urlConnection.disconnect(); // 断开连接
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // Failures such as a malformed URL, a timeout or a null flag reach fail as {errCode:
            // 1001, errMsg: exception text}.
            handler.fail(newError(e.toString(), null));
        }
    }

    // The URL is used as given, and the encoded data is sent as the request body in the platform
    // default charset.
    public static void postRequest(String httpUrl, Map<String, String> data, Boolean shouldTransformToJson, Number timeout,HttpHandler handler) {
        try {
            String query = shouldTransformToJson ? mapToJSONStr(data) : mapToQuery(data);
            String contentType = getContentType(shouldTransformToJson);
            String url = resetUrlWithParams(httpUrl, null);
            int timeOutMills = timeout != null ? timeout.intValue() : 5 * 1000;

            URL url1 = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setConnectTimeout(timeOutMills);
            connection.setReadTimeout(timeOutMills);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The body is written after connect; getResponseCode then waits for and reads the
            // response.
            connection.connect();
            Log.d(TAG, "JS 请求 params: " + query);
            byte[] bytes = query.getBytes();
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            dos.write(bytes);
            dos.flush();
            dos.close();
            // Success and failure are split the same way as in getRequest: only status 200 goes to
            // success.
            if (connection.getResponseCode() == 200) {
                Map result = streamToMap(connection.getInputStream());
                Log.d(TAG, "JS 请求成功 " + result);
                handler.success(result);
            } else {
                Map result = streamToMap(connection.getErrorStream());
                Log.e(TAG, "JS 请求失败 " + result);
                handler.fail(result);
            }
            connection.disconnect();// 断开连接
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "JS http error " + e.toString());
            handler.fail(newError(e.toString(), null));
        }
    }

}
