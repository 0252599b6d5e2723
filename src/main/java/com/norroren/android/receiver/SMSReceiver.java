/*
 * Joins the message bodies of the decoded parts of an incoming SMS broadcast and posts the text to
 * the Handler given at construction, so it is handled on that Handler's thread.
 */
package com.norroren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;

import com.norroren.android.utils.Logger;

/**
 * 短信广播接收器：读取收到的短信内容，以 what=2、obj=短信正文 发给界面的Handler
 */
public class SMSReceiver extends BroadcastReceiver {
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	public static final int MSG_SMS_RECEIVED = 2;

	private Handler mHandler;

	public SMSReceiver(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		String format = bundle.getString("format");
		// 长短信分为多段，按顺序拼接正文
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			// When present, the format extra selects 3GPP or 3GPP2 decoding; without it the
			// one-argument form is used.
			SmsMessage sms = format != null ? SmsMessage.createFromPdu((byte[]) pdu, format)
					: SmsMessage.createFromPdu((byte[]) pdu);
			if (sms != null) {
				body.append(sms.getMessageBody());
			}
		}
		Logger.d("SMSReceiver sms:" + body);
		// Sent even when no part decoded, in which case the body is empty.
		mHandler.obtainMessage(MSG_SMS_RECEIVED, body.toString()).sendToTarget();
	}
}
