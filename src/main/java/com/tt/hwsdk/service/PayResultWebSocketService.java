/*
 * Runs an Android service that holds a WebSocket open to receive the payment result for the stored
 * order, then records the purchase and acknowledges it. start launches the service, and
 * onStartCommand briefly enters the foreground on Android 8.0+ before calling initSocketClient.
 * initSocketClient builds and connects the client on a background thread and posts
 * heartBeatRunnable on the main-thread Handler. Every 10 seconds the heartbeat replaces a closed
 * client, and it closes everything after 10 minutes of ticks. A message whose event is
 * order_notify triggers analytics, local bookkeeping and an ACK to the server, then stops the
 * heartbeat and closes the socket.
 */
package com.tt.hwsdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
import com.tt.hwsdk.bean.QueryOrderBean;
import com.tt.hwsdk.dababases.RechargeTable;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.sdk.ChituSDK;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过websocket接收支付结果的服务
 */

public class PayResultWebSocketService extends Service {

    /**
     * Milliseconds between heartbeat ticks (10 s), and also the step added to TIME on each tick.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;//心跳时延
    /**
     * The current socket, which is null before the first connect and after closeConnect. The
     * connecting thread assigns it, closeConnect clears it, and the heartbeat reads it on the
     * Handler's thread.
     */
    ChituWebSocketClient client;

    /**
     * Heartbeat time built up in milliseconds. Reaching 600000 closes the connection and resets it
     * to 0, and the client's onClose also resets it to 0.
     */
    private long TIME;

    /**
     * Notification channel id, taken from the app name when the class is initialised.
     */
    private static final String CHANNEL_ID = AppInfo.getInstance().getAppName();

    /**
     * Bound to the thread that creates the service, which for a Service is the main thread, so
     * heartbeat ticks run there.
     */
    private Handler mHandler = new Handler();


    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent skips both the foreground step and the connect.
        if (null != intent) {
            // Only start sets this, and only on Android 8.0+, where startForegroundService obliges
            // the service to call startForeground promptly.
            boolean start = intent.getBooleanExtra("startForeground", false);
            if (start) {
                //创建NotificationChannel
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // NotificationChannel needs API 26, and this branch is reached only when start set
                // the flag, which it does only on 8.0 and above.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "main_service", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                //创建通知栏信息和通知管理器
                Notification notification = new Notification.Builder(this)
                        .setChannelId(CHANNEL_ID).getNotification();
                // The app id doubles as the notification id. startForeground rejects id 0, so 1 is
                // used in that case.
                if (ChituSDK.getInstance().getAppID() == 0) {
                    startForeground(1, notification);
                } else startForeground(ChituSDK.getInstance().getAppID(), notification);
                // 删除通知栏
                stopForeground(true);
            }
            // Connects and re-posts the heartbeat. An existing client is kept as it is.
            initSocketClient(false);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 心跳的Runnable
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // A client that exists but has closed is thrown away and rebuilt. An open client is
            // left alone.
            if (client != null) {
                LogUtil.i("client.isClosed() = " + client.isClosed());
                if (client.isClosed()) {
                    // closeConnect sets client to null, so the new connect thread passes its
                    // client == null check and builds a fresh socket.
                    closeConnect();
                    initSocketClient(true);
                }
            } else {
                //如果client已为空，重新初始化连接
                initSocketClient(false);
                LogUtil.i("initSocketClient");
            }
            // initSocketClient posts this runnable again; only the post below keeps the one chain.
            mHandler.removeCallbacks(this);
            TIME += HEART_BEAT_RATE;
            LogUtil.i("TIME = " + TIME);
            // 600000 ms is 60 ticks of 10 s. After the 60th tick TIME resets and the socket
            // closes, and no further tick is posted, so the heartbeat stays stopped until the next
            // onStartCommand.
            if (TIME >= 60 * 10 * 1000) {
                TIME = 0;
                closeConnect();
            } else {
                //每隔一定的时间，对长连接进行一次心跳检测
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };

    /**
     * 初始化websocket连接
     */
    private void initSocketClient(final boolean isReconnect) {
        // The connect runs on a new thread because connectBlocking waits for the handshake. The
        // heartbeat is scheduled on the caller's thread at once, without waiting for that connect.
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The session id is URL-encoded so it fits in the query string.
                        String session_id = URLEncoder.encode(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("session_id", ""));
                        // Only the host of BASE_URL is kept. The scheme comes from its prefix and
                        // the port is fixed at 9067.
                        String host = URI.create(URLConstant.BASE_URL).getHost();
                        String order_id = "";
                        if (isReconnect && !TextUtils.isEmpty(SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", ""))) {
                            order_id = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", "");
                        }
                        String payResultScokcetUrl = (URLConstant.BASE_URL.startsWith("https") ? "wss://" : "ws://") + host + ":9067/pay/order/socket_connect?session_id=" + session_id
                                + "&order_id=" + SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication()).get("order_id", "");
                        URI uri = URI.create(payResultScokcetUrl);
                        // The session id is masked before the URL is logged.
                        LogUtil.e("onStartCommand = " + payResultScokcetUrl.replace("session_id=" + session_id, "session_id=***"));
                        // A client is only built when none exists, so a repeated call while one
                        // exists leaves it untouched.
                        if (client == null) {
                            client = new ChituWebSocketClient(uri) {

                                @Override
                                public void onMessage(String message) {
                                    super.onMessage(message);
                                    // Messages without the text order_notify are only logged by
                                    // the base class.
                                    if (!TextUtils.isEmpty(message) && message.contains("order_notify")) {
                                        QueryOrderBean queryOrderBean = GsonUtil.getInstance().toModel(message, QueryOrderBean.class);
                                        if (queryOrderBean != null) {
                                            float callback_amount = Float.parseFloat(queryOrderBean.getCallback_amount());
                                            // A result of "1" means paid, and only then are
                                            // purchase events and local totals recorded.
                                            boolean payResult = queryOrderBean.getResult().equals("1");
                                            if (payResult) {
                                                // Each step has its own try, so an Adjust failure
                                                // does not stop the Facebook event or the local
                                                // records.
                                                try {
                                                    AdjustTool.pay(queryOrderBean.getOrderId(), Float.parseFloat(queryOrderBean.getAmount()));
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    float mPayValue = Float.parseFloat(queryOrderBean.getAmount());
                                                    FaceBookEventTool.getInstance(GBGA.getInstance().mContext).buy(mPayValue);
                                                    RechargeTable.getInstance(ChituSDK.getInstance().getContext()).add(queryOrderBean.getUsername(), queryOrderBean.getAmount(), queryOrderBean.getOrderId());
                                                    //记录支付的金额和充值的次数
                                                    SpHelperUtil spHelperUtil = SpHelperUtil.getInstance(ChituSDK.getInstance().getApplication());
                                                    // Totals are stored as strings. For example, a
                                                    // stored "10.0" plus a 5.0 payment is saved as
                                                    // "15.0", and pay_times "2" becomes "3".
                                                    spHelperUtil.put("pay_amount", String.valueOf(Float.parseFloat(spHelperUtil.get("pay_amount", "0")) + mPayValue));
                                                    spHelperUtil.put("pay_times", String.valueOf(Integer.parseInt(spHelperUtil.get("pay_times", "0")) + 1));

                                                } catch (Exception e) {
                                                }
                                            }
                                            // An ACK goes back whenever the notice carries one,
                                            // paid or not, as {"ACK": value}.
                                            if (!TextUtils.isEmpty(queryOrderBean.getACK())) {
                                                //发送ACK
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("ACK", queryOrderBean.getACK());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                send(jsonObject.toString());
                                            }
                                            // After the order notice the socket is done. The
                                            // heartbeat is removed first so it cannot rebuild the
                                            // client, and then the socket is closed.
                                            boolean isClose = !TextUtils.isEmpty(queryOrderBean.getEvent()) && queryOrderBean.getEvent().equals("order_notify") ? true : false;
                                            if (isClose) {
                                                mHandler.removeCallbacks(heartBeatRunnable);
                                                closeConnect();
                                                LogUtil.e("onMessage = close");
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onClose(int code, String reason, boolean remote) {
                                    super.onClose(code, reason, remote);
                                    // Resetting TIME on close restarts the 10-minute window that
                                    // the heartbeat counts.
                                    TIME = 0;
                                }
                            };
                            // Blocks this connect thread until the handshake succeeds or fails.
                            client.connectBlocking();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
            //每次连接后将runnable删除
            mHandler.removeCallbacks(heartBeatRunnable);
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // The heartbeat is removed before closing so it cannot rebuild the client afterwards.
        mHandler.removeCallbacks(heartBeatRunnable);
        closeConnect();
        super.onDestroy();
    }

    /**
     * 开启重连
     */
    private void reconnectWs() {
        // reconnectBlocking waits for the handshake, so it runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    //重连
                    client.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 断开连接
     */
    private void closeConnect() {
        // client is set to null in finally even if close throws, so the next initSocketClient
        // always creates a new client.
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client = null;
        }
    }

    /**
     * 开始服务
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PayResultWebSocketService.class);
        // Android 8.0+ needs startForegroundService here, and the extra tells onStartCommand to
        // call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0以上
            LogUtil.i("开始了服务1");
            intent.putExtra("startForeground", true);
            context.startForegroundService(intent);
        } else {
            LogUtil.i("开始了服务2");
            context.startService(intent);
        }
    }

}
