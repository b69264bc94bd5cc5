/*
 * Logs the lifecycle of a WebSocket connection built on the Java-WebSocket client and counts
 * errors since the last successful open. Subclasses override the callbacks to add behaviour and
 * call up to keep this logging.
 */
package com.tt.hwsdk.service;

import com.tt.hwsdk.utils.LogUtil;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class ChituWebSocketClient extends WebSocketClient {

    public ChituWebSocketClient(URI serverUBI) {
        super(serverUBI);
    }

    /**
     * Errors seen since the last successful open. onOpen resets it to zero, so the logged count is
     * the run of failures since then.
     */
    private int error;

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        error = 0;
        LogUtil.i("onOpen = " + handshakedata.getHttpStatus() + "  " + handshakedata.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        LogUtil.i("ChituWebSocketClient onMessage = " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.i("onClose = " + code + " " + reason + " " + remote);
    }

    @Override
    public void onError(Exception ex) {
        error += 1;
        ex.printStackTrace();
        LogUtil.i("onError = " + ex.getMessage() + "  error = " + error);
    }
}
