/*
 * Sends HTTP requests through an OkHttp client and turns each response into a typed result. doGet,
 * doPost and uploadFile each join the config's base URL with the action's value, then have
 * createRequest build a GET with a query string, a url-encoded form POST or a multipart POST, and
 * pass the request to execute. execute runs the call synchronously, accepts only status 200 or
 * 206, and can let a debug dialog rewrite the body. It then parses the body with Gson unless
 * String was requested. Failures surface as TaskException carrying a numeric code string.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.support.network.http.HttpConfig;
import com.ralsadex.mie.launcher.lscreen.support.network.http.IHttpUtility;
import com.ralsadex.mie.launcher.lscreen.support.network.http.Params;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.Setting;
import com.ralsadex.mie.launcher.lscreen.support.network.setting.SettingExtra;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.ui.HttpInterruptDialogFragment;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 使用OkHttp发送网络请求
 */
public class LScreenHttpUtility implements IHttpUtility {

    static final String TAG = "HttpUtility-LScreen";
    private static int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    private static int DEFAULT_SO_TIMEOUT = 10 * 1000;
    private static final int HTTP_ENTITY_INVALID = -1001;
    private static final int HTTP_STATUS_INVALID = -1002;
    /**
     * The constructor applies these 30000 ms connect and read timeouts to the client.
     */
    private static final int CONN_TIMEOUT = 30000; // 连接超时时间
    private static final int READ_TIMEOUT = 30000; // readTimeout 时间

    private Context mContext = null;

    public final OkHttpClient mClient;

    /**
     * The timeout setters change the passed client itself, so any other code sharing this
     * OkHttpClient instance also gets the 30 s limits.
     */
    public LScreenHttpUtility(OkHttpClient client, Context context) {
        mClient = client;
        mContext = context;
        mClient.setConnectTimeout(CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        mClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    @Override
    public <T> T doGet(HttpConfig config, Setting action, Params params,
                       Class<T> responseCls) throws TaskException {
        // Plain concatenation with no separator: baseUrl "B/" and action value "list" give
        // "B/list", so the slash must come from one side.
        String url = String.format("%s%s", config.baseUrl, action.getValue());

        // params must not be null, because getVaules() is called on it directly and the GET branch
        // of createRequest iterates the returned map.
        Request request = createRequest(url, params.getVaules(), null, null,
                null, false);
        return execute(action, request, responseCls);

    }

    @Override
    public <T> T doPost(HttpConfig config, Setting action, Params params,
                        Class<T> responseCls, Object requestObj)
            throws TaskException {
        String url = String.format("%s%s", config.baseUrl, action.getValue());

        // With no entity or file maps, createRequest takes its url-encoded form branch.
        Request request = createRequest(url, params.getVaules(), null, null,
                null, true);
        return execute(action, request, responseCls);

    }

    @Override
    public <T> T uploadFile(HttpConfig config, Setting action, Params params,
                            Map<String, byte[]> entityMap, File[] files, Params headers,
                            Class<T> responseClass) throws TaskException {
        String url = String.format("%s%s", config.baseUrl, action.getValue());

        Map<String, String> headersMap = null;
        if (headers != null && headers.size() > 0) {
            headersMap = headers.getVaules();
        }

        // Files are keyed by name, so two files with the same name leave only the last one, and
        // that name becomes the multipart field name.
        Map<String, File> fileMap = null;
        if (files != null && files.length > 0) {
            fileMap = new HashMap<String, File>();
            for (File file : files) {
                fileMap.put(file.getName(), file);
            }
        }

        Request request = createRequest(url, params.getVaules(), entityMap,
                fileMap, headersMap, true);
        return execute(action, request, responseClass);

    }

    protected <T> T execute(Setting action, Request request,
                            Class<T> responseClass) throws TaskException {
        try {
            // Debug-only artificial delay in milliseconds; an interruption just ends the sleep
            // early.
            if (AppSettings.isDebug() && AppSettings.isHttpDelay() > 0) {

                try {
                    Thread.sleep(AppSettings.isHttpDelay());
                } catch (Exception e) {
                }
            }

            // Blocks the calling thread until the response arrives or a timeout fires.
            Response response = mClient.newCall(request).execute();
            if (response == null) {
                throw new TaskException(
                        String.valueOf(-3));
            }

            int statusCode = response.code();
            // Only 200 and 206 pass. Any other status, including 204, becomes a TaskException with
            // the status as its code and the body text as its second argument.
            if (statusCode == 200 || statusCode == 206) {// 正常回复
            } else {
                try {
                    Logger.sysout(action.getValue() + " StatusCode = "
                            + statusCode);
                } catch (Throwable t) {
                }
                throw new TaskException("" + statusCode, response.body()
                        .string());
            }

            try {
                // Logging failures are swallowed so they cannot abort the request.
                Logger.d(TAG, "http content-length: %d", response.body()
                        .contentLength());
            } catch (Exception e) {
            }

            // An OkHttp body can be read only once, so everything below works on s and content
            // instead of reading it again.
            String s = response.body().string();
            String content = s;
            try {// 调试HTTP拦截器
                // This runs only with HTTP-interrupt debugging on and the action's
                // supportHttpInterrupt extra set to "true". The raw JSON is handed to the dialog
                // under the action type, and this thread polls every 1.5 s until the dialog
                // removes that key from jsonMap.
                if (AppSettings.isHttpInterruptDebug()
                        && action.getExtras() != null
                        && action.getExtras().containsKey("supportHttpInterrupt")
                        && Boolean.parseBoolean(((SettingExtra) action.getExtras()
                        .get("supportHttpInterrupt")).getValue())) {
                    HttpInterruptDialogFragment.putJson(action.getType(), s);
                    HttpInterruptDialogFragment.launch(action.getType());

                    while (HttpInterruptDialogFragment.jsonMap
                            .containsKey(action.getType())) {
                        // 等待，在Fragment里面修改后继续
                        Thread.sleep(1500);
                        // Once the dialog stops running, each poll replaces s and content with its
                        // edited JSON, until the key leaves jsonMap.
                        if (!HttpInterruptDialogFragment.isRunning(action
                                .getType())) {
                            // 这里没有break,替换为新取得的
                            s = HttpInterruptDialogFragment.getJson(action.getType());
                            content = s;
                        }
                    }
                }
            } catch (Exception e) {
            }

            // The check is on the simple name only. For any other class, Gson parses s; a body
            // that does not fit responseClass throws a runtime exception, which the catch below
            // turns into code -1.
            if (!responseClass.getSimpleName().equals("String")) {
                return new Gson().fromJson(s, responseClass);
            } else {
                return (T) content;
            }

        } catch (IOException e) {
            // Connect failures, timeouts and body-read errors are IOExceptions and map to code -4.
            Logger.printExc(getClass(), e);
            throw new TaskException(
                    String.valueOf(-4));
        } catch (Exception e) {
            Logger.printExc(getClass(), e);
            // TaskExceptions raised above for a null response or a bad status pass through
            // unchanged; anything else becomes -1.
            if (e instanceof TaskException)
                throw (TaskException) e;
            else {
                throw new TaskException(
                        String.valueOf(-1));
            }
        }

    }

    /**
     * 创建Request
     */
    protected Request createRequest(String mURL, Map<String, String> paramsMap,
                                    Map<String, byte[]> entityMap, Map<String, File> fileMap,
                                    Map<String, String> header, boolean supportPost) {
        // Every request carries the app's User-Agent; header() replaces any earlier value rather
        // than appending.
        Request.Builder builder = new Request.Builder().header("User-Agent",
                Utils.getUA(mContext));
        if (false && header != null) {
            Set<Map.Entry<String, String>> entries = header.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        if (!supportPost) { // 使用get方法
            // 获取url后面拼的参数
            int index = mURL.lastIndexOf("?");
            StringBuffer urlParam = new StringBuffer(mURL);
            Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
            boolean first = true;
            for (Map.Entry<String, String> entry : entries) {
                // 首个参数、上个参数最后一个位置不是？、url最后为&，此时要补上一个&
                if (!first) // 不是第一次
                    urlParam.append("&");
                else { // 第一次
                    if (index < 0) { // url中没有携带?参数
                        urlParam.append("?");
                    } else if (index != mURL.length() - 1) {// url中携带了?参数，又不是最后一位
                        urlParam.append("&");
                    }
                    first = false;
                }
                // 再拼上参数
                urlParam.append(entry.getKey()).append("=");
                // A null or empty value still emits "key=" with nothing after it.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    String text = URLEncoder.encode(entry.getValue());
                    urlParam.append(text);
                }
            }
            String urlstr = urlParam.toString();
            // URLEncoder encodes spaces as '+', so every '+' becomes %20. A '+' typed in a value
            // was already encoded as %2B and is unaffected, but a literal '+' in the base URL is
            // rewritten too.
            if (urlstr.contains("+")) {
                urlstr = urlstr.replaceAll("\\+", "%20");
            }
            mURL = urlstr;
        } else {
            // 如果参数都是空，就使用 formkey的方式
            RequestBody requestBody = null;
            // Multipart is chosen when entityMap or fileMap has at least one entry; otherwise the
            // plain form body is built.
            if (!((entityMap == null || entityMap.size() == 0) && (fileMap == null || fileMap
                    .size() == 0))) {// multipart方式
                if (entityMap == null && fileMap == null) {
                } else {
                    // 表单提交协议为mutipart/form-data，文件以二进制形式提交，而不是传统的文本形式
                    MultipartBuilder multipartBuilder = new MultipartBuilder();
                    multipartBuilder.type(MultipartBuilder.FORM);
                    Map<String, String> postMap = paramsMap;
                    if (postMap != null) {
                        for (Map.Entry<String, String> entry : postMap
                                .entrySet()) {
                            if (entry.getKey() != null) {
                                // A null parameter value is sent as the literal text "null" rather
                                // than being dropped.
                                if (entry.getValue() == null) {
                                    multipartBuilder.addFormDataPart(
                                            entry.getKey(), "null");
                                } else {
                                    multipartBuilder.addFormDataPart(
                                            entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }

                    if (entityMap != null && entityMap.size() > 0) {
                        Iterator<Map.Entry<String, byte[]>> iterator = entityMap
                                .entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, byte[]> entry = iterator.next();
                            String key = entry.getKey();
                            byte[] b = entry.getValue();
                            // Byte parts use the key as both field name and filename, typed
                            // application/octet-stream.
                            multipartBuilder.addFormDataPart(key, key,
                                    RequestBody.create(
                                            MediaType
                                                    .parse("application/octet-stream"),
                                            b)// 第一个参数代表后台接收的什么文件，如果后台没有这一项，上传就会失败。
                            );
                        }
                    }
                    // 文件用文件底层二进制提交
                    if (fileMap != null && fileMap.size() > 0) {
                        Iterator<Map.Entry<String, File>> iterator = fileMap
                                .entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, File> entry = iterator.next();
                            String key = entry.getKey();
                            File b = entry.getValue();
                            // File parts get a null filename, so only the field name, which is the
                            // file's name from uploadFile, identifies them.
                            multipartBuilder.addFormDataPart(key, null,
                                    RequestBody.create(
                                            MediaType
                                                    .parse("application/octet-stream"),
                                            b)// 第一个参数代表后台接收的什么文件，如果后台没有这一项，上传就会失败。
                            );
                        }
                    }
                    requestBody = multipartBuilder.build();
                }
            } else { // formkey方式
                FormEncodingBuilder formBody = new FormEncodingBuilder();
                Map<String, String> postMap = paramsMap;
                if (postMap != null) {
                    for (Map.Entry<String, String> entry : postMap.entrySet()) {
                        // FormEncodingBuilder does its own url-encoding, so values are passed raw
                        // here, unlike the GET branch.
                        formBody.add(entry.getKey(), entry.getValue());
                    }
                    requestBody = formBody.build();
                }
            }
            builder.post(requestBody);
        }
        NLog.i(TAG, "create okhttp  request for url %s", mURL);
        // The URL is set last so that the GET branch's rewritten mURL, with its query string, is
        // the one used.
        builder.url(mURL);
        return builder.build();
    }
}
