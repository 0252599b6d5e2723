/*
 * Jackson target for an account-log reply. BaseBean supplies code and message, and result_list
 * holds entries with log_type, income_expense and ctime as strings and ui_head as an int. Unknown
 * JSON keys are skipped on both levels, so extra server fields do not break parsing.
 */
package com.norroren.android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountLogBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no result_list key.
	 */
	private List<AccountLog> result_list;

	public List<AccountLog> getResult_list() {
		return result_list;
	}

	public void setResult_list(List<AccountLog> result_list) {
		this.result_list = result_list;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class AccountLog implements Serializable {

		private static final long serialVersionUID = 1L;

		private String log_type;
		private String income_expense;
		private String ctime;
		/**
		 * A primitive int, so a missing key reads as 0 rather than null.
		 */
		private int ui_head;

		public String getLog_type() {
			return log_type;
		}

		public void setLog_type(String log_type) {
			this.log_type = log_type;
		}

		public String getIncome_expense() {
			return income_expense;
		}

		public void setIncome_expense(String income_expense) {
			this.income_expense = income_expense;
		}

		public String getCtime() {
			return ctime;
		}

		public void setCtime(String ctime) {
			this.ctime = ctime;
		}

		public int getUi_head() {
			return ui_head;
		}

		public void setUi_head(int ui_head) {
			this.ui_head = ui_head;
		}
	}
}
