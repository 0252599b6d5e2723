/*
 * Holds an account summary response: a status code, a message and a nested AccountBean of balances
 * and points. Jackson fills both from JSON through the setters. Unknown JSON properties are
 * ignored at both levels, and each class's toString puts all its fields on one line as key:value
 * pairs separated by semicolons.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Extra keys in the response are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountListBean implements Serializable{

	/**
	 * A fixed version id lets serialized instances be read back after field changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Unlike CarInfoBean's text code, this one is an int, so a response without a code leaves it
	 * at 0.
	 */
	private int code;
	private String message;
	private AccountBean summary;

	@Override
	public String toString() {
		// An absent summary prints as nothing after "summary:" rather than as "null".
		String temp = "";
		if(summary!=null){
			temp =summary.toString();
		}
		return "code:"+code+";message:"+message+";summary:"+temp;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public AccountBean getSummary() {
		return summary;
	}

	public void setSummary(AccountBean summary) {
		this.summary = summary;
	}
	/**
	 * balance; // 可用金额 
	 * balance_frozen; // 冻结金额 
     * balance_locked; // 待收保证金金额 
	 * balance_frozen_others;// 待收金额 
     * ui_total; // 总积分 
	 * ui_frozen; // 冻结积分 
     * ui_available;// 可用积分 
	 * ui_cash; // 可用的
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class AccountBean implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Money amounts are kept as strings exactly as received. The point counts are ints that
		 * stay 0 when the JSON omits them.
		 */
		private String balance;
		private String balance_frozen;
		private String balance_locked;
		private String balance_frozen_others;
		private int ui_total;
		private int ui_frozen;
		private int ui_available;
		private int ui_cash;
		
		/**
		 * Lists all eight fields in declaration order; a null balance prints as "null".
		 */
		@Override
		public String toString() {
			return "balance:"+balance+";balance_frozen:"+balance_frozen+";balance_locked:"+balance_locked+";balance_frozen_others:"+balance_frozen_others
					+";ui_total:"+ui_total+";ui_frozen:"+ui_frozen+";ui_available:"+ui_available+";ui_cash:"+ui_cash;
		}
		
		public String getBalance() {
			return balance;
		}
		
		public void setBalance(String balance) {
			this.balance = balance;
		}
		
		public String getBalance_frozen() {
			return balance_frozen;
		}
		
		public void setBalance_frozen(String balance_frozen) {
			this.balance_frozen = balance_frozen;
		}
		
		public String getBalance_locked() {
			return balance_locked;
		}
		
		public void setBalance_locked(String balance_locked) {
			this.balance_locked = balance_locked;
		}
		
		public String getBalance_frozen_others() {
			return balance_frozen_others;
		}
		
		public void setBalance_frozen_others(String balance_frozen_others) {
			this.balance_frozen_others = balance_frozen_others;
		}
		
		public int getUi_total() {
			return ui_total;
		}
		
		public void setUi_total(int ui_total) {
			this.ui_total = ui_total;
		}
		
		public int getUi_frozen() {
			return ui_frozen;
		}
		
		public void setUi_frozen(int ui_frozen) {
			this.ui_frozen = ui_frozen;
		}
		
		public int getUi_available() {
			return ui_available;
		}
		
		public void setUi_available(int ui_available) {
			this.ui_available = ui_available;
		}
		
		public int getUi_cash() {
			return ui_cash;
		}
		
		public void setUi_cash(int ui_cash) {
			this.ui_cash = ui_cash;
		}
	}
}
