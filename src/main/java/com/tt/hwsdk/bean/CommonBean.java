package com.tt.hwsdk.bean;

/**
 * Response that carries only status and msg.
 */
public class CommonBean extends BaseBean {

    @Override
    public String toString() {
        return "CommonBean{" +
                "status=" + getStatus() +
                ", msg='" + getMsg() + '\'' +
                '}';
    }
}
