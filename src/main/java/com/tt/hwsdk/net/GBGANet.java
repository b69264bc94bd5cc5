/*
 * Sends form-encoded POST requests with OkHttp on a new thread and hands the response text to a
 * NetResultListener on the UI thread of the calling Activity. Each request carries a fixed set of
 * device and app fields from DeviceInfo, AppInfo, AdjustTool, SDKConfig and GBGA, plus the
 * caller's extra entries. A loading dialog is shown before the call and dismissed afterwards only
 * when the shared hashMap holds "isshowLoading" set to "true"; its "msg" entry gives the dialog
 * text. The context passed to postRequest is kept in a field for the dialog to use.
 */
package com.tt.hwsdk.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.info.DeviceInfo;
import com.tt.hwsdk.listener.NetResultListener;
import com.tt.hwsdk.utils.LoadingDialog;
import com.tt.hwsdk.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/**
 * 网络连接类
 *
 */

public class GBGANet {
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static GBGANet instance = new GBGANet();
    private Context context;
    private OkHttpClient client;
    private LoadingDialog progressDialog;
    /**
     * Read for the "isshowLoading" and "msg" keys around each request; its entries are shared by
     * all calls.
     */
    Map<String, Object> hashMap = new HashMap<String, Object>();
    private GBGANet() {
    }

    public static GBGANet getInstance() {
        return instance;
    }

    /**
     * 发送Post请求
     *
     * @param results
     */
    public void postRequest(final Context context, final Map<String, Object> results, final String url, final String requestData, final NetResultListener callback) {
        // Overwritten on every call. The context must be an Activity, since every result path
        // casts it to run the callback on its UI thread.
        this.context  =context;
        try {
            // A new client is built for each request, with 10 s to connect and 20 s to read.
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();

            LogUtil.i( "adjust_deviceid:"+AdjustTool.getDeviceId()+",device_androidid:"+ DeviceInfo.getInstance().getUniqueID());

            FormBody.Builder myBuilder = new FormBody.Builder()
                    .add("data",requestData)
                    .add("adjust_deviceid", AdjustTool.getDeviceId())
                    .add("platform","3")
                    .add("channel", "")
                    .add("sub_channel","")
                    .add("device_imei",DeviceInfo.getInstance().getIMEI())
                    .add("device_androidid", DeviceInfo.getInstance().getUniqueID())
                    .add("device_oaid","")
                    .add("device_vaid", "")
                    .add("device_aaid", "")
                    .add("device_isp", "")
                    .add("device_model", DeviceInfo.getInstance().getDeviceModel())
                    .add("device_os",DeviceInfo.getInstance().getDeviceOs())
                    .add("sdk_ver", SDKConfig.SDKVERSION)
                    .add("app_pack", AppInfo.getInstance().getPackageName())
                    .add("json", "1")
                    .add("game_id",GBGA.getInstance().getMetaData().getInt("game_id")+"")
                    .add("language", SDKConfig.getLanguageType());

            // FormBody.Builder.add appends, so an entry whose key matches a fixed field is sent as
            // a second value. Null values are skipped and the others become text through +"", so
            // the Integer 5 becomes "5".
            for (String key : results.keySet()) {
                if (results.get(key) !=null){
                    myBuilder.add(key,results.get(key)+"");
                }
            }

            FormBody formBody = myBuilder.build();
            LogUtil.i( "url："+url);
            final okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            String isShowLoading = (String) hashMap.get("isshowLoading");
            if (!TextUtils.isEmpty(isShowLoading) && isShowLoading.equals("true")) {
                loaddingDialogCreate((String) hashMap.get("msg"));
            }
            //异步请求
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // execute blocks, which is why the call runs on this worker thread. The
                        // body is also read here, before switching to the UI thread.
                        final okhttp3.Response response = client.newCall(request).execute();
                        final String data = response.body().string();
                        ((Activity)context). runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String isShowLoading = (String) hashMap.get("isshowLoading");
                                if (!TextUtils.isEmpty(isShowLoading) && isShowLoading.equals("true")) {
                                    loaddingDialogCancle();
                                }
                                // isSuccessful covers status codes 200 to 299. Any other code
                                // gives the callback null, as do an IOException and any failure
                                // while building the request.
                                if (response.isSuccessful()) {
                                    LogUtil.i( "网络请求成功，返回结果data:"+data);
                                    callback.getResult(data);
                                } else {
                                    LogUtil.i( "fail1");
                                    callback.getResult(null);
                                }
                            }
                        });

                    } catch (IOException e) {
                        String isShowLoading = (String) hashMap.get("isshowLoading");
                        if (!TextUtils.isEmpty(isShowLoading) && isShowLoading.equals("true")) {
                            loaddingDialogCancle();
                        }
                        LogUtil.i( "fail2");
                        e.printStackTrace();
                        ((Activity)context). runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.getResult(null);
                            }
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
            // Covers failures before the thread starts, such as a malformed url; the callback
            // still gets null on the UI thread.
            e.printStackTrace();
            ((Activity)context). runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.getResult(null);
                }
            });
            LogUtil.i( "fail3");
        }

    }

    /**
     * Always builds a fresh LoadingDialog on the context saved by postRequest, so it must run only
     * after that field is set.
     */
    private void loaddingDialogCreate(String msg) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);

        } else {
            progressDialog = null;
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.setLoadText(msg);
        progressDialog.show();
    }

    private void loaddingDialogCancle() {
        // Exceptions from dismiss, for example when the window is already gone, are printed and
        // ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
