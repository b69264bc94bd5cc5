package com.tt.hwsdk.sdk;

/**
 * Only one instance is held. setAggregationListener replaces any earlier one.
 */
public interface ChituAggregationListener {
	/**
	 *登录回调
	 * @param userinfo 用户信息
	 */
	void login(String userinfo);

	/**
	 * 下单接口实时数据返回
	 * @param orderid 订单信息
	 */
	void getOrder(String orderid);
}
