package com.tt.hwsdk.http.asyn;

import com.tt.hwsdk.http.Processor.HttpCallResult;

/**
 * Work that the HTTP processor runs off the UI thread; its result is then handled like a plain
 * request's.
 */
public interface IdoInBackground {
    HttpCallResult HttpCallResult(String res_id);
}
