/*
 * Adapts a ParsingRequest to BaseHttpRequest. The request supplies the url, params and method. The
 * response body is read as a string and parsed, and the request is answered with onSuccess or
 * onFailed.
 */
package com.ralsadex.mie.launcher.basehttp;

import com.squareup.okhttp.ResponseBody;

import java.util.HashMap;

/**
 * Default request task implementation,can auto parse and send data to server
 * 
 */
public class DefaultRequestTask implements RequestTask {

    /**
     * Runs on the HTTP worker thread. A failed transfer, a missing body, a parse that returns
     * false and a parse that throws all lead to onFailed. Exceptions thrown by the request's own
     * callbacks are printed and swallowed.
     */
    private BaseHttpRequest.ResponseListener callback = new BaseHttpRequest.ResponseListener() {

        @Override
        public void onComplete(int err, ResponseBody responseBody) {
            if (request != null) {
                try {
                    if (err == HttpErrorCodes.CODE_OK && responseBody != null) {
                        boolean parsed;
                        try {
                            parsed = request.parse(responseBody.string());
                        } catch (Exception e) {
                            e.printStackTrace();
                            parsed = false;
                        }
                        if (parsed) {
                            request.onSuccess();
                        } else {
                            request.onFailed();
                        }
                    } else {
                        request.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    final ParsingRequest request;

    BaseHttpRequest httpTask;

    public DefaultRequestTask(ParsingRequest request) {
        this.request = request;
        this.httpTask = new BaseHttpRequest(request.getUrl());
        httpTask.setListener(callback);
    }

    @Override
    public boolean execute() {
        // Cancelling first lets a busy task be re-executed. cancel joins the worker, whose final
        // result sets the state to End, so the execute below is not rejected with
        // IllegalStateException.
        httpTask.cancel();
        return execute(request.getParams(), null, request.isSupportPost());
    }

    public synchronized boolean execute(HashMap<String, String> params, HashMap<String, byte[]> bytes, boolean isPost) {
        return httpTask.execute(params, bytes, null, isPost);
    }

    public synchronized boolean execute(HashMap<String, String> params) {
        return execute(params, null, false);
    }

    @Override
    public void cancel() {
        httpTask.cancel();
    }

}
