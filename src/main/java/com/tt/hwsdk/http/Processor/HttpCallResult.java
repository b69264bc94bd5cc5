package com.tt.hwsdk.http.Processor;

/**
 * Outcome of one HTTP call: the request's "uri" path, the HTTP status (or the SDK's own error
 * code) and the decrypted response text or an error message.
 */
public class HttpCallResult {

    private String callType = "";
    private int state;
    private String result = "";

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "HttpCallResult{" +
                "callType='" + callType + '\'' +
                ", state=" + state +
                ", result='" + result + '\'' +
                '}';
    }
}
