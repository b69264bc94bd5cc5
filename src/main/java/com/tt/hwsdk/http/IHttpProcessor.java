/*
 * Contract for the backend that performs GET and POST, driven either by a background task or by a
 * URL and parameter string, reporting through IHttpCallBack.
 */
package com.tt.hwsdk.http;

import com.tt.hwsdk.http.asyn.IdoInBackground;

public interface IHttpProcessor {
    void get(IdoInBackground iBefore, IHttpCallBack iAfter, Class clase);

    void get(String url,String param, IHttpCallBack iAfter,Class clase);

    void post(IdoInBackground iBefore, IHttpCallBack iAfter,Class clase);

    void post(String url,String param,IHttpCallBack iAfter,Class clase);
}
