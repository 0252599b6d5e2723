// A stand-in for the 99bill (快钱) payment SDK's com.qmoney.tools.FusionField, which can't be had.
package com.qmoney.tools;

import com.qmoney.third.OrderInfo;

/**
 * SDK共享数据
 */
public class FusionField {

	public static OrderInfo orderInfo;
}
