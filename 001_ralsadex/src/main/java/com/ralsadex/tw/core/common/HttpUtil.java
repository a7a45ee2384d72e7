/*
 * Runs blocking HTTP requests with OkHttp and turns successful responses into objects with Gson.
 * Each request gets a new client from newHttpClient, with 10-second connect and write timeouts, a
 * 30-second read timeout and the HTTPS setup from TWNetworkApi. executeAs builds the call and
 * hands it to executeCallAs, which returns null instead of throwing on any network failure,
 * non-success status or JSON error. executeAndForget sends a request and drops the body.
 */
package com.ralsadex.tw.core.common;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.ralsadex.hawk.wallpaper.IoUtils;
import com.ralsadex.tw.tw.api.TWNetworkApi;

import java.io.IOException;
import java.io.Reader;
import java.util.concurrent.TimeUnit;

public class HttpUtil {
  public static OkHttpClient newHttpClient() {
    OkHttpClient httpClient = new OkHttpClient();
    httpClient.setConnectTimeout(10, TimeUnit.SECONDS);
    httpClient.setWriteTimeout(10, TimeUnit.SECONDS);
    httpClient.setReadTimeout(30, TimeUnit.SECONDS);
    TWNetworkApi.supportHttps(httpClient);
    return httpClient;
  }

  public static void executeAndForget(Request request) {
    try {
      // The body is closed even though it is never read, which releases the response; failures are
      // only logged.
      IoUtils.closeQuietly(newHttpClient().newCall(request).execute().body());
    } catch (IOException ex) {
      Log.w("OkHttpUtil", "error", ex);
    }
  }

  public static <T> T executeAs(Request request, Class<T> toClass) {
    OkHttpClient httpClient = HttpUtil.newHttpClient();
    Call call = httpClient.newCall(request);
    return executeCallAs(call, toClass);
  }

  public static <T> T executeCallAs(Call call, Class<T> toClass) {
    long d1= System.currentTimeMillis();

    Response response;
    try {
      response = call.execute();
      if (!response.isSuccessful()) {
        // A non-2xx response still has a body, and it is closed before returning null.
        IoUtils.closeQuietly(response.body());
        return null;
      }
    } catch (IOException ex) {
      Log.w("OkHttpUtil", "getRemoteThemeResponse error", ex);
      return null;
    }

    ResponseBody body = null;
    Reader reader = null;
    try {
      body = response.body();
      reader = body.charStream();
      T result;
      // The elapsed time covers the call up to the response headers, not the JSON parsing that
      // follows.
      long d2=System.currentTimeMillis();//记录加载时间
      Log.d("time","api request time = "+(d2-d1)+",api = "+toClass.getName());
      result = parseJson(reader, toClass);
      return result;
    } catch (IOException | JsonSyntaxException | JsonIOException ex) {
      Log.w("OkHttpUtil", "getRemoteThemeResponse error", ex);
    } finally {
      // Closes the reader before the body; both closes run whether parsing succeeded or threw.
      IoUtils.closeQuietly(reader);
      IoUtils.closeQuietly(body);
    }
    return null;
  }

  public static <T> T parseJson(Reader reader, Class<T> toClass) throws JsonSyntaxException, JsonIOException {
    return new Gson().fromJson(reader, toClass);
  }
}
