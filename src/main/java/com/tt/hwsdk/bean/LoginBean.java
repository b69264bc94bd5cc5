package com.tt.hwsdk.bean;

/**
 * Login response: status and msg, the session id and the user object.
 */
public class LoginBean extends BaseBean {

    private String session_id;
    private UserBean user;

    public String getSession_id() {
        return session_id;
    }

    public UserBean getUser() {
        return user;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "status=" + getStatus() +
                ", msg='" + getMsg() + '\'' +
                ", user=" + user +
                '}';
    }

    /**
     * The "user" object. Gson fills it by field name, so the fields carry the JSON keys.
     */
    public static class UserBean {
        private String uid;
        private String token;
        private String username;
        private String email;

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

        public String getEmail() {
            return email;
        }

        /**
         * The token is left out so that logs do not carry it.
         */
        @Override
        public String toString() {
            return "UserBean{" +
                    "uid='" + uid + '\'' +
                    ", username='" + username + '\'' +
                    ", email='" + email + '\'' +
                    '}';
        }
    }
}
