package com.tt.hwsdk.bean;

/**
 * The signed-in SDK user. A non-empty guest_info marks a guest account.
 */
public class User {

    private String uid;
    private String token;
    private String username;
    private String guest_info;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGuest_info() {
        return guest_info;
    }

    public void setGuest_info(String guest_info) {
        this.guest_info = guest_info;
    }

    /**
     * The token is left out so that logs do not carry it.
     */
    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", guest_info='" + guest_info + '\'' +
                '}';
    }
}
