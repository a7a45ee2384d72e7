// Stand-in for the maker's framework library class com.ralsadex.framework.network.http.HttpClient (blocking GET/POST over HttpURLConnection feeding a ContentHandler).
package com.ralsadex.framework.network.http;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.zip.CRC32;

public class HttpClient {

    public static final int RESULT_OK = 0;
    public static final int ERROR_NO_NETWORK = 1;
    public static final int ERROR_HTTP_STATUS = 2;
    public static final int ERROR_IO = 3;
    public static final int ERROR_ABORTED = 4;

    private static final String TAG = "HttpClient";

    public interface OnErrorListener {
        void onError(HttpClient client, int error, int responseCode);
    }

    private ContentHandler mContentHandler;
    private OnErrorListener mOnErrorListener;

    public void setContentHandler(ContentHandler handler) {
        mContentHandler = handler;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Posts the pairs as an url-encoded form; headers may be null. Blocks until the reply is handled.
     */
    public void postFormDatas(String url, String charset, Collection<NameValuePair> datas, Map<String, String> headers) {
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair pair : datas) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), charset)).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
            }
            byte[] body = form.toString().getBytes(charset);
            HttpURLConnection conn = open(url, headers);
            if (conn == null) {
                return;
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            receive(conn, 0L);
        } catch (IOException e) {
            NLog.e(TAG, e);
            notifyError(ERROR_IO, 0);
        }
    }

    /**
     * Fetches url from byte startPos (to endPos inclusive when endPos > startPos). Blocks until the
     * body is handled.
     */
    public void fetchInternetResource(String url, long startPos, long endPos) {
        try {
            HttpURLConnection conn = open(url, null);
            if (conn == null) {
                return;
            }
            if (startPos > 0 || endPos > startPos) {
                conn.setRequestProperty("Range", "bytes=" + startPos + "-" + (endPos > startPos ? String.valueOf(endPos) : ""));
            }
            receive(conn, startPos);
        } catch (IOException e) {
            NLog.e(TAG, e);
            notifyError(ERROR_IO, 0);
        }
    }

    private HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
            notifyError(ERROR_NO_NETWORK, 0);
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

    private void receive(HttpURLConnection conn, long startPos) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                notifyError(ERROR_HTTP_STATUS, code);
                return;
            }
            long already = code == HttpURLConnection.HTTP_PARTIAL ? startPos : 0L;
            long length = conn.getContentLength();
            long total = length < 0 ? -1 : length + already;
            if (mContentHandler == null) {
                return;
            }
            if (!mContentHandler.prepare(total, already)) {
                mContentHandler.complete(ERROR_ABORTED, 0);
                return;
            }
            CRC32 crc = new CRC32();
            int result = RESULT_OK;
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    crc.update(buffer, 0, read);
                    if (!mContentHandler.handle(buffer, 0, read)) {
                        result = ERROR_ABORTED;
                        break;
                    }
                }
            } catch (IOException e) {
                NLog.e(TAG, e);
                result = ERROR_IO;
            } finally {
                in.close();
            }
            mContentHandler.complete(result, (int) crc.getValue());
            if (result != RESULT_OK) {
                notifyError(result, code);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void notifyError(int error, int responseCode) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, error, responseCode);
        }
    }
}
