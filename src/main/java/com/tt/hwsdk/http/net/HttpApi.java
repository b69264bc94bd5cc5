package com.tt.hwsdk.http.net;

import android.text.TextUtils;

import com.tt.hwsdk.http.Processor.HttpCallResult;
import com.tt.hwsdk.http.ReqMsgUtil;
import com.tt.hwsdk.net.GoogleHttpRequest;
import com.tt.hwsdk.net.URLConstant;

/**
 * Synchronous account requests for code that already runs off the UI thread (an
 * IdoInBackground). Each returns the HttpCallResult tagged with its uri path.
 */
public class HttpApi {

    public HttpCallResult register(String username, String password) {
        return send(ReqMsgUtil.REGISTER, ReqMsgUtil.getInstance().register(username, password, "", "", "", ""));
    }

    public HttpCallResult login(String username, String password) {
        return send(ReqMsgUtil.LOGIN, ReqMsgUtil.getInstance().login(username, password));
    }

    private HttpCallResult send(String uri, String param) {
        String[] ivUrl = GoogleHttpRequest.getIvUrl(URLConstant.BASE_URL);
        HttpCallResult result = new GoogleHttpRequest().HttpURLConnontionRequest(ivUrl[0], param, "POST", ivUrl[1]);
        // A request body that could not be built carries no uri; keep the tag the caller routes on.
        if (TextUtils.isEmpty(result.getCallType())) {
            result.setCallType(uri);
        }
        return result;
    }
}
