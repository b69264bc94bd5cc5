package com.tt.hwsdk.http;

/**
 * Both callbacks receive the request url, so one handler can serve several requests.
 */
public interface IHttpCallBack {

	/**
	 * 成功状态。
	 * @param url 请求的url
	 * @param data 请求返回的的数据
	 */
	public <T> void onSuccess(String url, T data);

	/**
	 * 失败状态
	 * @param url 请求的url
	 * @param data 请求返回的的数据
	 */
	public <T> void onFailed(String url, T data);
}
