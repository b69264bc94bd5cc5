package com.tt.hwsdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Pay-result message from the WebSocket, e.g. {"event":"order_notify","result":"1",...}. Fields
 * start as "" so an absent key reads as empty, not null.
 */
public class QueryOrderBean {

    private String event = "";
    private String result = "";
    @SerializedName(value = "orderId", alternate = {"order_id"})
    private String orderId = "";
    private String amount = "";
    private String callback_amount = "";
    private String username = "";
    private String ACK = "";

    public String getEvent() {
        return event;
    }

    public String getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCallback_amount() {
        return callback_amount;
    }

    public String getUsername() {
        return username;
    }

    public String getACK() {
        return ACK;
    }

    @Override
    public String toString() {
        return "QueryOrderBean{" +
                "event='" + event + '\'' +
                ", result='" + result + '\'' +
                ", orderId='" + orderId + '\'' +
                ", amount='" + amount + '\'' +
                ", callback_amount='" + callback_amount + '\'' +
                ", username='" + username + '\'' +
                ", ACK='" + ACK + '\'' +
                '}';
    }
}
