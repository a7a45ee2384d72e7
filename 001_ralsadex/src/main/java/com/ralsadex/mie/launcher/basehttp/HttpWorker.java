/*
 * Performs one prepared OkHttp request on its own thread and reports a start event and a result
 * code to a WorkerListener. All workers share one lazily created OkHttpClient with 30 second
 * timeouts and the platform's default TLS trust. A non-200 status, a missing body or an exception
 * becomes a negative HttpErrorCodes value. cancel flags the worker, cancels the call and waits for
 * the thread, which then reports ERROR_CANCELLED. Listener calls run on the worker thread.
 */
package com.ralsadex.mie.launcher.basehttp;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.ConnectException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class HttpWorker extends Thread {

    /**
     * Both timeouts are in milliseconds: 30 * 1000 is 30 seconds.
     */
    private static final int CONNECT_TIMEOUT_MS = 30 * 1000;

    private static final int READ_TIMEOUT_MS = 30 * 1000;

    private static final int BUFFER_SIZE = 4096;

    private static final int ERROR_NETWORK = -1001;

    private static final int ERROR_HTTP_CODE = -1002;

    public HttpWorker(Request request) {
        super();
        this.request = request;
        this.client = CLIENT_HOLDER.get();
    }

    /**
     * Receives the start and the result of a request
     */
    public static interface WorkerListener {

        public void onStart();

        /**
         * Request finished, success for {code == CODE_OK} and response != null, vice versa
         * 
         * @param code
         *            one of HttpErrorCodes
         * @param response
         *            response body when code is CODE_OK, otherwise null
         */
        public void onResult(int code, ResponseBody response);

    }

    /**
     * Shared by every worker and built on the first constructor call, so an SSL setup failure
     * surfaces as a RuntimeException from new HttpWorker.
     */
    private static LazyValue<OkHttpClient> CLIENT_HOLDER = new LazyValue<OkHttpClient>() {

        protected OkHttpClient createClient() {
            OkHttpClient client = new OkHttpClient();

            client.setConnectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            client.setReadTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);

            setupSsl(client);
            return client;
        }

        @Override
        protected OkHttpClient create() {
            return createClient();
        }

    };

    Request request;

    /** 线程终止标识符 */
    volatile boolean cancelled;

    WorkerListener listener;

    OkHttpClient client;

    /**
     * Kept so cancel can abort the call from another thread; it stays null until run creates it.
     */
    Call call;

    @Override
    public void run() {
        notifyStart();

        try {
			call = client.newCall(request);
			Response httpResponse = call.execute();
            System.out.println("resonse: " + httpResponse);
            
            // Once cancelled, nothing is reported here; the body is only closed, and
            // ERROR_CANCELLED is sent at the end of run.
            if (!cancelled) {
                if (httpResponse == null || httpResponse.body() == null) {
                    notifyError(HttpErrorCodes.ERROR_HTTP_FAILED, ERROR_NETWORK);
                } else {
                    int httpCode = httpResponse.code();

                    ResponseBody entity = httpResponse.body();

                    if (httpCode != 200) {
                        
                        // The unread body is closed so its connection is released.
                        entity.close();
                        notifyError(HttpErrorCodes.ERROR_HTTP_FAILED, ERROR_HTTP_CODE);
                    } else if (entity == null) {
                        notifyError(HttpErrorCodes.ERROR_HTTP_FAILED, ERROR_NETWORK);
                    }  else {
                        notifyResponse(entity);
                    }
                }
            } else if (httpResponse != null && httpResponse.body() != null) {
                httpResponse.body().close();
            }
            
			
        } catch (ConnectException e) {
            notifyError(HttpErrorCodes.ERROR_NO_NETWORK, ERROR_NETWORK);

        } catch (IOException e) {
            notifyError(HttpErrorCodes.ERROR_IO, ERROR_NETWORK);

        }  catch (Exception e) {
            notifyError(HttpErrorCodes.ERROR_GENERIC, ERROR_NETWORK);
		}

        // The flag is cleared before notifying, so this branch reports the cancellation once.
        if (cancelled) {
            cancelled = false;
            notifyCancelled();
        }
    }

    private void notifyStart() {
        // The listener is copied to a local so a concurrent setListener cannot change it between
        // the null check and the call.
        WorkerListener l = listener;
        if (l != null) {
            l.onStart();
        }
    }

    /**
     * Reports nothing once cancel has set the flag, leaving the cancelled result to the end of
     * run.
     */
    private void notifyError(int err, int errNetwork) {
        WorkerListener l = listener;
        if (l != null && !cancelled) {
            l.onResult(err, null);
        }
    }

    private void notifyResponse(ResponseBody resp) {
        WorkerListener l = listener;
        if (l != null) {
            l.onResult(HttpErrorCodes.CODE_OK, resp);
        }
    }

    private void notifyCancelled() {
        WorkerListener l = listener;
        if (l != null) {
            l.onResult(HttpErrorCodes.ERROR_CANCELLED, null);
        }
    }

	/**
	 * Does nothing if the thread has not started or has already finished. Otherwise it blocks the
	 * caller until run returns, and an interrupt of the caller during join is swallowed.
	 */
	public void cancel() {
        if (isAlive()) {
            cancelled = true;
            if (call != null && !call.isCanceled()) {
            	call.cancel();
			}
            try {
                interrupt();
                join();
            } catch (InterruptedException e) {
            }
        }
    }

    public void setListener(WorkerListener listener) {
        this.listener = listener;
    }
    
    private static void setupSsl(OkHttpClient client) {
        try {
            // verify server certificates with the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            client.setSslSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            // Any failure here aborts client creation with a RuntimeException.
            throw new RuntimeException("supportHttps failed", e);
        }
    }
}
