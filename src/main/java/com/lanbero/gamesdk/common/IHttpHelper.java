/*
 * Runs HTTP calls on a pool of three threads and turns each server reply into success or failure
 * for the caller's handler. The four public methods only choose POST or GET and the isJSON flag;
 * request wraps the handler and queues HttpUtils.postRequest or getRequest with the timeout. The
 * wrapper reads the reply envelope: a non-zero meta.errCode becomes a failure built by
 * HttpUtils.newError, otherwise only data is passed on.
 */
package com.lanbero.gamesdk.common;

import android.util.Log;

import com.lanbero.gamesdk.common.utils.HttpHandler;
import com.lanbero.gamesdk.common.utils.HttpUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IHttpHelper {

    /**
     * Used only when the constructor gets a null config; a non-null config always replaces it,
     * even when its RequestTimeout is 0.
     */
    private Number timeout = 10 * 1000;

    /**
     * Three threads shared by every request from this instance; further requests wait in the
     * pool's queue.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    public IHttpHelper(GameSDKConfig latestConfig) {
        Log.d("ILogin-helper", "JS init IHttpHelper " + latestConfig);
        if (latestConfig != null) {
            this.timeout = latestConfig.RequestTimeout;
        }
    }

    private void request(Boolean isPOST, Boolean isJSON, String baseUrl, Map<String, String> paramsMap, HttpHandler handler) {
        final HttpHandler resultHandler = new HttpHandler() {
            @Override
            public void success(Map response) {
                if (response == null) {
                    Map error = HttpUtils.newError("response is null", null);
                    handler.fail(error);
                    return;
                }
                Map meta = SafeMap.transformTo(response, "meta", null);
                Map data = SafeMap.transformTo(response, "data", null);
                Log.d("ILogin-helper", "JS success " + meta + " data: " + data);
                // A reply with no meta, or with errCode missing or 0, counts as success; a meta
                // with errCode 3 and no errMsg fails with message "something error" and code 3.
                if (meta != null) {
                    Number errCode = SafeMap.transformTo(meta, "errCode", null);
                    String errMsg = SafeMap.transformTo(meta, "errMsg", null);
                    if (errCode != null && errCode.intValue() != 0) {
                        if (errMsg == null) {
                            errMsg = "something error";
                        }
                        Map error = HttpUtils.newError(errMsg, errCode);
                        handler.fail(error);
                        return;
                    }
                }
                // Only the data part goes on, so the caller never sees meta on success.
                handler.success(data);
            }

            @Override
            public void fail(Map response) {
                // Failures from HttpUtils are rebuilt through newError with the same errCode and
                // errMsg, or "something is error" as the message.
                Number errCode = SafeMap.transformTo(response, "errCode", null);
                String errMsg = SafeMap.transformTo(response, "errMsg", "something is error");
                Map error = HttpUtils.newError(errMsg, errCode);
                handler.fail(error);
            }
        };

        final Number defTimeout = this.timeout;

        Log.d("ILogin-helper", "JS starting " + defTimeout);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isPOST) {
                    HttpUtils.postRequest(baseUrl, paramsMap, isJSON, defTimeout, resultHandler);
                }
                else {
                    HttpUtils.getRequest(baseUrl, paramsMap, isJSON, defTimeout, resultHandler);
                }
            }
        };

        // Queued, not run: this method returns before the request starts.
        this.fixedThreadPool.execute(task);
    }

    public void postRequest(String baseUrl, Map<String, String> paramsMap, HttpHandler handler) {
        request(true, false, baseUrl, paramsMap, handler);
    }
    public void postJSON(String baseUrl, Map<String, String> paramsMap, HttpHandler handler) {
        request(true, true, baseUrl, paramsMap, handler);
    }
    public void getRequest(String baseUrl, Map<String, String> paramsMap, HttpHandler handler) {
        request(false, false, baseUrl, paramsMap, handler);
    }
    public void getJSON(String baseUrl, Map<String, String> paramsMap, HttpHandler handler) {
        request(false, true, baseUrl, paramsMap, handler);
    }
}
