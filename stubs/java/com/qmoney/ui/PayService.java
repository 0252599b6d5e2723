// A stand-in for the 99bill (快钱) payment SDK's com.qmoney.ui.PayService, which can't be had.
// No payment can be made: every payment answers unpaid ("2", 支付失败) unless a test sets another
// result with setPayResultForTest.
package com.qmoney.ui;

import android.content.Intent;

import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;

import java.util.HashMap;

/**
 * 快钱支付服务：结果以extras orderId、payResult（0取消 1成功 2失败）回到PayRequest的回调Activity
 */
public class PayService {

	public static final String PAY_RESULT_CANCEL = "0";
	public static final String PAY_RESULT_SUCCESS = "1";
	public static final String PAY_RESULT_FAIL = "2";

	private static String payResult = PAY_RESULT_FAIL;

	/**
	 * 仅供测试：设置之后支付的结果
	 */
	public static void setPayResultForTest(String result) {
		payResult = result;
	}

	/**
	 * 订单签名原串
	 */
	public static String generateOrderSignSrc(OrderInfo orderInfo) {
		StringBuilder sb = new StringBuilder();
		append(sb, "orderId", orderInfo.getOrderId());
		append(sb, "amt", orderInfo.getAmt());
		append(sb, "merchantName", orderInfo.getMerchantName());
		append(sb, "productName", orderInfo.getProductName());
		append(sb, "unitPrice", orderInfo.getUnitPrice());
		append(sb, "total", orderInfo.getTotal());
		append(sb, "merchantOrderTime", orderInfo.getMerchantOrderTime());
		return sb.toString();
	}

	/**
	 * 查询已绑卡签名原串
	 */
	public static String generateCardQuerySignSrc(String bankId, String merchantId, String userId) {
		StringBuilder sb = new StringBuilder();
		append(sb, "bankId", bankId);
		append(sb, "merchantId", merchantId);
		append(sb, "userId", userId);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append('=').append(value);
	}

	/**
	 * 支付
	 */
	public static void pay(PayRequest payRequest) {
		deliverResult(payRequest);
	}

	/**
	 * 已绑卡列表，选卡后支付
	 */
	public static void getBindedCardsList(PayRequest payRequest) {
		deliverResult(payRequest);
	}

	/**
	 * 支持的银行：无法取得，两张表都为null
	 */
	public static void getAcceptBankList(PayRequest payRequest, OnRequestListener listener) {
		listener.onFinish((HashMap<String, String>) null, (HashMap<String, String>) null);
	}

	private static void deliverResult(PayRequest payRequest) {
		Intent intent = new Intent(payRequest.getContext(), payRequest.getCallbackClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderId", payRequest.getOrderInfo().getOrderId());
		intent.putExtra("payResult", payResult);
		payRequest.getContext().startActivity(intent);
	}
}
