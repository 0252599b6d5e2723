// A stand-in for the 99bill (快钱) payment SDK's com.qmoney.third.PayRequest, which can't be had.
package com.qmoney.third;

import android.content.Context;
import android.widget.Button;

/**
 * 支付请求：支付结果回到callbackClass
 */
public class PayRequest {

	private Context context;
	private Class<?> callbackClass;
	private OrderInfo orderInfo;

	public PayRequest(Context context, Class<?> callbackClass, Button payButton,
			String callbackPackageName, String callbackClassName, String bankId,
			String merchantId, String userId, String cardType, String payType,
			Object extend, String reserved, String serverUrl, OrderInfo orderInfo) {
		this.context = context;
		this.callbackClass = callbackClass;
		this.orderInfo = orderInfo;
	}

	public Context getContext() {
		return context;
	}

	public Class<?> getCallbackClass() {
		return callbackClass;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
}
