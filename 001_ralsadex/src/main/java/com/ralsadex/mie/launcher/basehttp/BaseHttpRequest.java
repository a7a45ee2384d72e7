/*
 * Runs one HTTP request at a time on a background HttpWorker and reports the outcome to a single
 * ResponseListener. execute checks the state and the network, then builds the request. A GET gets
 * a url with encoded query parameters. A POST gets a form-encoded body, or a multipart body when
 * bytes or files are given. A new worker is then started and wired to internalListener. The
 * worker's start and result events move the shared state from Begin to End, and the result reaches
 * the outer listener on the worker's thread. Once a request has ended, the same object can be
 * executed again.
 */
package com.ralsadex.mie.launcher.basehttp;

import android.text.TextUtils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseHttpRequest {

    private final String tag = BaseHttpRequest.class.getSimpleName();

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * Outer callback; when it is null, results are dropped.
     */
    ResponseListener listener;
    HttpWorker worker;
    String url;
    enum RequestState {
        None, Begin, Loading, End
    };

    /**
     * Guards execute and cancel: a new execute is accepted only from None or End, and cancel acts
     * only while a request is in flight.
     */
    RequestState state = RequestState.None;

    /**
     * Bridges worker events to this object by updating state and forwarding the result; execute
     * also calls it directly when there is no network.
     */
    HttpWorker.WorkerListener internalListener = new HttpWorker.WorkerListener() {

        @Override
        public void onStart() {
            state = RequestState.Begin;
        }

        @Override
        public void onResult(int err, ResponseBody resp) {
            state = RequestState.End;
            // A CODE_OK result without a body goes down the failure path, so the listener receives
            // CODE_OK with a null body.
            if (err == HttpErrorCodes.CODE_OK && resp != null) {
                notifySuccess(resp);
            } else {
                notifyFailure(err);
            }
        }

    };

    public interface ResponseListener {
        /**
         * @param err
         *            0: success, otherwise is failed
         * @param responseBody
         *            response content
         */
        void onComplete(int err, ResponseBody responseBody);
    }

    public BaseHttpRequest(String url) {
        super();
        this.url = url;
        this.state = RequestState.None;
    }

    /**
     * Synchronized so two threads cannot both pass the state check and start two workers. With no
     * network it first reports ERROR_NO_NETWORK to the listener on the calling thread, then
     * returns false. Otherwise it returns true once the worker starts, and the response arrives
     * later on the worker thread. It throws IllegalStateException while a previous request is
     * running and NullPointerException for an empty url.
     */
    public synchronized boolean execute(HashMap<String, String> params, HashMap<String, byte[]> bytes, HashMap<String, File> files, boolean isPost) {

        Request request = null;

        if (state == RequestState.None || state == RequestState.End) {

            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url can not be empty");
            }

            if (NetworkHelper.getInstance().isNetworkAvailable() == false) {
                if (internalListener != null) {
                    internalListener.onResult(HttpErrorCodes.ERROR_NO_NETWORK, null);
                }
                return false;
            }
            // Set here, before the worker runs onStart, so a second execute in that window is
            // rejected.
            state = RequestState.Begin;
            request = buildRequest(params, bytes, files, isPost);

            worker = new HttpWorker(request);
            worker.setListener(internalListener);
            worker.start();
        } else {
            throw new IllegalStateException("illegal state exception");
        }

        return true;
    }

    private Request buildRequest(HashMap<String, String> params, HashMap<String, byte[]> bytes, HashMap<String, File> files, boolean isPost) {

        Request request;
        if (isPost == false) {
            if (bytes != null && bytes.size() > 0) {
                // binary data is ignored for GET requests
            }
            request = buildGetRequest(url, params);
        } else {
            request = buildPostRequest(url, params, bytes, files);
        }
        return request;
    }

    private void notifySuccess(ResponseBody resp) {
        if (listener != null) {
            listener.onComplete(HttpErrorCodes.CODE_OK, resp);
        }
    }

    private void notifyFailure(int err) {
        if (listener != null) {
            listener.onComplete(err, null);
        }
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Only a request that has begun and not ended is cancelled. worker.cancel waits for the worker
     * thread, whose run then reports ERROR_CANCELLED through internalListener and sets state to
     * End.
     */
    public synchronized void cancel() {
        if (state != RequestState.None && state != RequestState.End) {
            if (worker != null) {
                worker.cancel();
            }
        }
    }

    private Request buildGetRequest(String url, HashMap<String, String> params) {
        // Build the request
        int symPos = url.indexOf("?");
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(url);

        // The separator before the first parameter depends on the url. With no '?' it adds '?', so
        // "/p" becomes "/p?a=1". With a trailing '?' it adds nothing, so "/p?" becomes "/p?a=1".
        // With a '?' elsewhere it adds '&', so "/p?x=1" becomes "/p?x=1&a=1".
        boolean bFirst = true;
        for (String str : params.keySet()) {
            String value = params.get(str);
            if (bFirst) {
                if (symPos < 0) {
                    strBuilder.append("?");
                } else {
                    // 去除字串尾“？”的情景
                    if (symPos != url.length() - 1) {
                        strBuilder.append("&");
                    }
                }
                bFirst = false;

            } else {
                strBuilder.append("&");
            }

            // Keys are appended unencoded, and a null or empty value leaves just "key=".
            strBuilder.append(str + "=");

            if (!TextUtils.isEmpty(value)) {
                String encodedParam = URLEncoder.encode(value);
                strBuilder.append(encodedParam);
            }
        }
        String urlGetUrl = strBuilder.toString();
        // URLEncoder writes a space as '+' and a literal '+' as %2B, so only encoded spaces change
        // here: value "x y" gives "a=x+y", then "a=x%20y".
        if (urlGetUrl.contains("+")) {
            urlGetUrl = urlGetUrl.replaceAll("\\+", "%20");
        }

        Request.Builder sendReqBuilder = new Request.Builder();
        sendReqBuilder.url(urlGetUrl);
        return sendReqBuilder.build();
    }

    /**
     * Without bytes or files the params go into a urlencoded form body. Otherwise every param,
     * byte array and file becomes one part of a multipart/form-data body.
     */
    private Request buildPostRequest(String url, HashMap<String, String> params, HashMap<String, byte[]> bytes, HashMap<String, File> files) {
        Request.Builder sendReqBuilder = new Request.Builder();
        sendReqBuilder.url(url);
        if ((bytes == null || bytes.size() == 0) && (files == null || files.size() == 0)) {
            // no binary data ,use default post request
            FormEncodingBuilder sendFormBody = new FormEncodingBuilder();
            addFormParams(params, sendFormBody);
            sendReqBuilder.post(sendFormBody.build());
            return sendReqBuilder.build();
        }
        // with binary data,use multi part post request
        MultipartBuilder sendFormBody = new MultipartBuilder();
        sendFormBody.type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null values are sent as empty parts rather than skipped.
            if (value == null) {
                value = "";
            }
            sendFormBody.addFormDataPart(key, value);
        }
        if (bytes != null && bytes.size() > 0) {
            for (Map.Entry<String, byte[]> entry : bytes.entrySet()) {
                String name = entry.getKey();
                byte[] fileBytes = entry.getValue();
                // Byte parts carry no filename and no content type.
                sendFormBody.addFormDataPart(name, null, RequestBody.create(null, fileBytes));
            }
        }
        if (files != null && files.size() > 0) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                String fileParam = file.getKey();
                File contentFile = file.getValue();
                // File parts use the file's own name as the filename and are always typed
                // application/octet-stream.
                sendFormBody.addFormDataPart(fileParam, contentFile.getName(), RequestBody.create(MediaType.parse(DEFAULT_MIME_TYPE), contentFile));
            }
        }
        sendReqBuilder.post(sendFormBody.build());
        return sendReqBuilder.build();
    }

    /**
     * A null or empty map adds nothing; null or empty keys and values are sent as empty strings.
     */
    private void addFormParams(Map<String, String> paramsMap, FormEncodingBuilder sendFormBody) {
        if (paramsMap == null || paramsMap.size() == 0) {
            return;
        }
        Set<Map.Entry<String, String>> params = paramsMap.entrySet();
        Iterator<Map.Entry<String, String>> iter = params.iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            key = TextUtils.isEmpty(key) ? "" : key;
            value = TextUtils.isEmpty(value) ? "" : value;
            sendFormBody.add(key, value);
        }
    }

}
