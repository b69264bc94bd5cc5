/*
 * Routes GET and POST requests to one processor that all callers share, after init wraps the given
 * object in a java.lang.reflect.Proxy implementing IHttpProcessor with a DynamicProxy handler.
 * init must run before any request: until then each request method returns at once, so neither the
 * processor nor the callback is ever invoked.
 */
package com.tt.hwsdk.http;

import android.text.TextUtils;

import com.tt.hwsdk.http.asyn.IdoInBackground;
import com.tt.hwsdk.net.URLConstant;

import java.lang.reflect.Proxy;

public class HttpUtils {

    /**
     * Static, so a later init call replaces the processor for every caller of HttpUtils.
     */
    private static IHttpProcessor httpProcessor;
    private static HttpUtils httpUtils;

    public static HttpUtils getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public static void init(Object ihttpProcessor) {
        httpProcessor = (IHttpProcessor) Proxy
                .newProxyInstance(IHttpProcessor.class.getClassLoader(),
                        new Class[]{IHttpProcessor.class},
                        new DynamicProxy(ihttpProcessor));
    }

    public void get(IdoInBackground iBefore, IHttpCallBack iAfter,Class clase) {
        if(httpProcessor==null)return;
            httpProcessor.get(iBefore, iAfter,clase);
    }
    public void get(String url,String param, IHttpCallBack iAfter,Class clase) {
        if(httpProcessor==null)return;
            httpProcessor.get(url,param, iAfter,clase);
    }

    public void post(IdoInBackground iBefore, IHttpCallBack iAfter,Class clase) {
        if(httpProcessor==null)return;
            httpProcessor.post(iBefore, iAfter,clase);
    }
    public void post(String url,String param, IHttpCallBack iAfter,Class clase){
        if(httpProcessor==null)return;
        // Only this overload falls back to URLConstant.BASE_URL when url is null or empty; the
        // string form of get passes url through unchanged.
        httpProcessor.post(TextUtils.isEmpty(url)?URLConstant.BASE_URL:url,param,iAfter,clase);
    }

}
