package com.tt.hwsdk.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * @FileName ChituApplicationListener
 * @Description 管理应用生命周期的接口
 */
public interface ChituApplicationListener {
    /**
     * 初始化
     */
    public void onProxyCreate();

    /**
     * 将上下文切换
     * @param context
     */
    public void onProxyAttachBaseContext(Context context);

    /**
     * 实时获取配置
     * @param newConfig
     */
    public void onProxyConfigurationChanged(Configuration newConfig);
}
