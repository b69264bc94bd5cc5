package com.tt.hwsdk.http.Processor;

import android.os.Handler;
import android.os.Looper;

import com.tt.hwsdk.http.IHttpCallBack;
import com.tt.hwsdk.http.IHttpProcessor;
import com.tt.hwsdk.http.asyn.IdoInBackground;
import com.tt.hwsdk.net.GoogleHttpRequest;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests with GoogleHttpRequest on background threads and answers on the main thread.
 * The callback tag is the request's "uri" path. State 200 with a body that parses into the given
 * class gives onSuccess(tag, bean); anything else gives onFailed(tag, message).
 */
public class HttpUrlConnectProcessor implements IHttpProcessor {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ChituHttp-" + (++count));
            // Pending requests do not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GoogleHttpRequest keeps the session cookies in the default CookieManager, so one is
     * installed here when the process has none.
     */
    public HttpUrlConnectProcessor() {
        synchronized (CookieHandler.class) {
            if (CookieHandler.getDefault() == null) {
                CookieHandler.setDefault(new CookieManager());
            }
        }
    }

    @Override
    public void get(IdoInBackground iBefore, IHttpCallBack iAfter, Class clase) {
        execute(iBefore, iAfter, clase);
    }

    @Override
    public void get(String url, String param, IHttpCallBack iAfter, Class clase) {
        request(url, param, "GET", iAfter, clase);
    }

    @Override
    public void post(IdoInBackground iBefore, IHttpCallBack iAfter, Class clase) {
        execute(iBefore, iAfter, clase);
    }

    @Override
    public void post(String url, String param, IHttpCallBack iAfter, Class clase) {
        request(url, param, "POST", iAfter, clase);
    }

    private void request(final String url, final String param, final String requestType, IHttpCallBack iAfter, Class clase) {
        execute(new IdoInBackground() {
            @Override
            public HttpCallResult HttpCallResult(String res_id) {
                String[] ivUrl = GoogleHttpRequest.getIvUrl(url);
                return new GoogleHttpRequest().HttpURLConnontionRequest(ivUrl[0], param, requestType, ivUrl[1]);
            }
        }, iAfter, clase);
    }

    private void execute(final IdoInBackground iBefore, final IHttpCallBack iAfter, final Class clase) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpCallResult result;
                try {
                    result = iBefore.HttpCallResult("");
                } catch (Exception e) {
                    e.printStackTrace();
                    result = null;
                }
                final HttpCallResult callResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callResult, iAfter, clase);
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread.
     */
    private void deliver(HttpCallResult result, IHttpCallBack iAfter, Class clase) {
        if (iAfter == null) {
            return;
        }
        if (result == null) {
            iAfter.onFailed("", "");
            return;
        }
        String tag = result.getCallType() == null ? "" : result.getCallType();
        String text = result.getResult() == null ? "" : result.getResult();
        if (result.getState() != HttpURLConnection.HTTP_OK) {
            LogUtil.i(tag + " failed, state " + result.getState());
            iAfter.onFailed(tag, text);
            return;
        }
        Object bean;
        try {
            bean = GsonUtil.getInstance().toModel(text, clase);
        } catch (Exception e) {
            LogUtil.e(tag + " bad response: " + e.getMessage());
            iAfter.onFailed(tag, "bad response: " + e.getMessage());
            return;
        }
        if (bean == null) {
            iAfter.onFailed(tag, "empty response");
            return;
        }
        iAfter.onSuccess(tag, bean);
    }
}
