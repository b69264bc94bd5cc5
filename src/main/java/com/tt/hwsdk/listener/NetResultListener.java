/*
 * Callback that receives the text of a network response.
 */
package com.tt.hwsdk.listener;

/**
 * 网络返回数据
 *
 */
public interface NetResultListener {
    public void getResult(String data);
}
