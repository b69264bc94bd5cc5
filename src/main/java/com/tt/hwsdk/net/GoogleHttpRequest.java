/*
 * Performs one blocking HttpURLConnection request and wraps the outcome in an HttpCallResult with
 * a state code and a result string. The params JSON is encrypted with AESUtil before sending. A
 * 200 reply that is a JSON array is decrypted, and other replies pass through as text. Cookies go
 * through the process-wide default CookieManager: they are read before the request and stored
 * after it. errorCount carries failures across calls on the same instance, so repeated failures on
 * some calls report -2 instead of -1.
 */
package com.tt.hwsdk.net;

import android.text.TextUtils;

import com.chitu350.mobile.utils.AESUtil;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.http.Processor.HttpCallResult;
import com.tt.hwsdk.http.net.Tls12SocketFactory;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.utils.ToolUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleHttpRequest {
	/**
	 * Reset only by an HTTP 200 reply; every caught exception increments it.
	 */
	private int errorCount;

	public HttpCallResult HttpURLConnontionRequest(String oriurl, String params, String requestType, String key, boolean addUser) {
		HttpCallResult httpCallResult = new HttpCallResult();
		LogUtil.i(params);
		String encryptedParams = AESUtil.encrypt(params, key);
		int responseCode;
		try {
			installTls12SocketFactory();
			// The call type is the "uri" field of the plain params JSON; it is used again to pick
			// the timeout message.
			httpCallResult.setCallType(getType(params));
			URL url = new URL(oriurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			// Only POST sends a body, written in the platform's default charset.
			conn.setDoOutput(requestType.equals("POST"));
			conn.setRequestMethod(requestType);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Cookie", getCookie(oriurl));
			conn.setReadTimeout(10 * 1000);
			conn.setConnectTimeout(10 * 1000);
			conn.connect();
			if (requestType.equals("POST")) {
				OutputStream out = conn.getOutputStream();
				out.write(encryptedParams.getBytes());
				out.flush();
				out.close();
			}
			responseCode = conn.getResponseCode();
			LogUtil.i("responseCode = " + responseCode + " requestUrl " + oriurl + "  requestData  =  " + params);
			httpCallResult.setState(responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				errorCount = 0;
				InputStream in = conn.getInputStream();
				InputStreamReader isReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(isReader);
				StringBuffer sb = new StringBuffer();
				String line = "";
				// Lines are joined with no separator, so any newlines in the reply are lost.
				while ((line = bufReader.readLine()) != null)
					sb.append(line);
				try {
					JSONArray jsonArray = new JSONArray(sb.toString());
					// A JSON array reply is decrypted by passing its first two elements to
					// AESUtil.decrypt. A shorter array throws JSONException and falls through to
					// the plain-text branch.
					String decryptData = AESUtil.decrypt(jsonArray.getString(0), jsonArray.getString(1));
					httpCallResult.setResult(decryptData);
				} catch (JSONException e) {
					// A reply that is only a number sets state 0 and keeps the number as the
					// result, so "-3" gives state 0 and result "-3".
					if (isInteger(sb.toString())) {

						httpCallResult.setState(0);
					}
					httpCallResult.setResult(sb.toString());
				}
			} else {
				// For any code other than 200, the reason is taken from a URL-encoded Exception
				// header, decoded as UTF-8; without that header the result is empty.
				String expString = conn.getHeaderField("Exception");
				if (!TextUtils.isEmpty(expString)) {
					httpCallResult.setResult(URLDecoder.decode(expString, "utf-8"));
				} else {
					httpCallResult.setResult("");
				}

			}
			LogUtil.i("HttpCallResult = " + httpCallResult.getResult() + "  ");
			conn.disconnect();
			// putCookie runs inside the try, so if it throws, the generic catch below replaces the
			// state with -1 and the network-error text.
			putCookie(oriurl, conn.getHeaderFields());
		} catch (SocketTimeoutException e) {
			errorCount++;
			LogUtil.e("SocketTimeoutException " + getType(params));

			// Timeouts on /login and /sdk/config are handled like unknown hosts: state -1, or -2
			// once errorCount passes 3, so the fourth failure in a row gives -2. Other calls get
			// 408.
			switch (getType(params)) {
				case "/login":
				case "/sdk/config":
					httpCallResult.setState(-1);
					if (errorCount > 3) {
						httpCallResult.setState(-2);
					}
					httpCallResult.setResult(GBGA.getInstance().getApplication().getString(ResUtil.getStringId(GBGA.getInstance().getApplication(), ("chitu_str_contact_service"))));
					break;
				default:
					httpCallResult.setState(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
					httpCallResult.setResult(GBGA.getInstance().getApplication().getString(ResUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_network_error")));
			}
			e.printStackTrace();
		} catch (UnknownHostException e) {
			errorCount++;
			httpCallResult.setState(-1);
			if (errorCount > 3) {
				httpCallResult.setState(-2);
			}
			httpCallResult.setResult(GBGA.getInstance().getApplication().getString(ResUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_contact_service")));
			e.printStackTrace();
		} catch (Exception e) {
			errorCount++;
			httpCallResult.setState(-1);
			httpCallResult.setResult(GBGA.getInstance().getApplication().getString(ResUtil.getStringId(GBGA.getInstance().getApplication(), "chitu_str_network_error")));
			e.printStackTrace();
		}
		return httpCallResult;
	}


	public HttpCallResult HttpURLConnontionRequest(String oriurl, String params, String requestType, String key) {

		return HttpURLConnontionRequest(oriurl, params, requestType, key, false);

	}

	public void putCookie(String url, Map<String, List<String>> headers) throws Exception {
		CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
		URI uri = new URI(url);
		Map<String, List<String>> cookies = new HashMap<>();
		List<String> cookieList = new ArrayList<>();
		if (headers.get("Set-Cookie") != null) {
			cookieList.addAll(headers.get("Set-Cookie"));
		}

		cookies.put("Set-Cookie", cookieList);
		cookieManager.put(uri, cookies);
	}

	/**
	 * Joins every cookie in the default store with ";" whatever the url, and drops the trailing
	 * separator. Cookies a=1 and b=2 give "a=1;b=2", and an empty store gives an empty string.
	 */
	private String getCookie(String url) throws URISyntaxException {
		CookieManager cookieManager = (CookieManager) CookieManager.getDefault();
		List<HttpCookie> cookieStore = cookieManager.getCookieStore().getCookies();
		StringBuilder sb = new StringBuilder();
		for (HttpCookie cookie : cookieStore) {
			sb.append(cookie);
			sb.append(";");
		}

		if (TextUtils.isEmpty(sb.toString()) || sb.length() <= 0) {
			return sb.toString();
		} else {
			return sb.substring(0, sb.length() - 1);
		}

	}


	/**
	 * Replaces the default socket factory for all HttpsURLConnections in the process on every
	 * request. On failure the error is printed and the previous default stays.
	 */
	private static void installTls12SocketFactory() {
		SSLContext sslContext;
		try {
			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends version "1" and the iv to url and returns both, so "base/" becomes ["base/1" + iv,
	 * iv].
	 */
	public static String[] getIvUrl(String url) {
		String iv = ToolUtil.getHttpIv();
		String splicingUrl = url;
		String verNo = "1";
		splicingUrl += verNo;
		splicingUrl += iv;
		return new String[]{splicingUrl, iv,};
	}

	/**
	 * Returns "" when params is not a JSON object or has no uri field.
	 */
	private String getType(String data) {
		String type = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			type = jsonObject.optString("uri");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}

	public static boolean isInteger(String str) {
		// The digit part may be empty, so a lone sign matches, while "12a" does not.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}
}
