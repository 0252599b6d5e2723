// A stand-in for the 99bill (快钱) payment SDK's com.qmoney.ui.OnRequestListener, which can't be had.
package com.qmoney.ui;

import java.util.HashMap;

/**
 * 支持银行列表的回调
 */
public interface OnRequestListener {

	void onFinish(String[] supportBankKey, String[] supportBankValue);

	void onFinish(HashMap<String, String> supportCreditBankMap,
			HashMap<String, String> supportDebitBankMap);
}
