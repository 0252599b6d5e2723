/*
 * Maps numeric codes and comma-separated strings to display text: titles for account transaction
 * states, feature names from a flag list, and sex labels. It also has helpers that split, join and
 * edit comma lists.
 */
package com.norroren.android.utils;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

	/**
	 * Feature labels looked up by position in the flag list that getPZTD reads.
	 */
	private static String[] pztd = {"GPS", "倒车雷达", "天窗","智能系统"};

/**
 * 根据状态，得到标题
 * @param state
 * @return
 */
	public static String[] getTitleState(int state){
		// Any state outside 0 to 12 returns this pair of empty strings.
		String[] mes = {"",""};
		switch (state) {
		case 0:
			mes[0]="充值";
			mes[1]="充值完成";
			break;
		case 1:
			mes[0]="冻结押金";
			mes[1]="";
			break;
		case 2:
			mes[0]="解冻押金";
			mes[1]="";
			break;
		case 3:
			mes[0]="锁定资金";
			mes[1]="";
			break;
		case 4:
			mes[0]="解锁资金";
			mes[1]="";
			break;
		case 5:
			mes[0]="支付帐单";
			mes[1]="支付完成";
			break;
		case 6:
			mes[0]="租金";
			mes[1]="租金到账";
			break;
		case 7:
			mes[0]="提取现金";
			mes[1]="提现完成";
			break;
		case 8:
			mes[0]="退款申请";
			mes[1]="处理中";
			break;
		case 9:
			mes[0]="退款申请";
			mes[1]="退款失败";
			break;
		case 10:
			mes[0]="退款申请";
			mes[1]="退款成功";
			break;
		case 11:
			mes[0]="转账";
			mes[1]="转账成功";
			break;
		case 12:
			mes[0]="补贴奖励";
			mes[1]="已到账";
			break;
		}
		return mes;
	}

/**
 * 分割字符串
 * @param str
 * @return
 */
	public static String[] getStrings(String str){
		if(TextUtils.isEmpty(str)){
			// Null or empty input gives null rather than an empty array.
			return null;
		}
		// String.split drops trailing empty strings, so "1,0," yields two parts.
		return str.split(",");
	}


	/**
	 * 合并字符串
	 * @param array
	 * @return
	 */
	public static String getStrings(List<String> array) {

		if (array == null || array.size() == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < array.size(); i++) {
			sb.append(array.get(i) + ",");
		}
		// Drops the final comma: ["a", "b"] builds "a,b," and returns "a,b".
		return sb.substring(0,sb.length()-1);
	}

	/**
	 * 得到配置头等
	 * @param str
	 * @return
	 */
	public static String getPZTD(String str){
		if(!TextUtils.isEmpty(str)){
			String mes = "";
			String[] strs = StringUtils.getStrings(str);
			// Each "1" at position i adds pztd[i], so "1,0,1" builds "GPS,天窗," before the trim
			// below.
			for (int i = 0; i < strs.length; i++) {
				if("1".equals(strs[i])){
					mes+= pztd[i]+",";
				}
			}
			// An empty result is left as it is instead of being trimmed.
			if(mes.length()>1){
				mes = mes.substring(0, mes.length()-1);
			}
			return mes;
		}
		return "";
	}



	/**
	 * 得到用户的性别
	 * @param type
	 * @return
	 */
	public static String getUserSex(String type){

		String mSex;
		// Codes other than "1", "2" and "3", including null, give 未知.
		if ("1".equals(type)) {
			mSex = "男";
		}else if ("2".equals(type)) {
			mSex = "女";
		}else if ("3".equals(type)) {
			mSex = "保密";
		}else {
			mSex = "未知";
		}
		return mSex;
	}

	public static boolean isEmpty(String mes){

		return mes == null || mes.length() <= 0;
	}

	/**
	 * Takes one id with its comma out of a list such as "12,15,7,", e.g. 15 leaves "12,7,". A null
	 * id, or one not in the list, leaves it as it is.
	 */
	public static void removeId(StringBuffer ids, Integer id) {
		// The leading comma lets the first id match too. Because it shifts the text by one, start
		// is the id's own index in ids: ",12,15,7," finds ",15," at 3, and deleting 3 to 6 removes
		// "15,".
		int start = id == null ? -1 : ("," + ids).indexOf("," + id + ",");
		if (start >= 0) {
			ids.delete(start, start + String.valueOf(id).length() + 1);
		}
	}
}
