/*
 * Lazily created singleton that keeps the last parsed result of each request, plus shared values
 * such as the logged-in user id, tab indexes, a cookie store and a request map. Every value is a
 * plain field replaced by its setter, so a reader sees the most recent value, or null and 0 until
 * something stores one. Nothing here copies or clears data, and a bean stays until it is
 * overwritten. getInstance is synchronized, but the getters and setters are not.
 */
package com.norroren.android;

import com.norroren.android.bean.AccountListBean;
import com.norroren.android.bean.AccountLogBean;
import com.norroren.android.bean.BaiduCarShareListBean;
import com.norroren.android.bean.BannerListBean;
import com.norroren.android.bean.CarInsertBean;
import com.norroren.android.bean.CarListBean;
import com.norroren.android.bean.LoginTokenBean;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.bean.OrderDetailBean;
import com.norroren.android.bean.OrderDetailList;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.ShareCarByIDBean;
import com.norroren.android.bean.ShareCarListBean;
import com.norroren.android.bean.UploadBean;
import com.norroren.android.bean.UserImageBean;
import com.norroren.android.bean.UserInfoBean;
import com.norroren.android.bean.UserMessageBean;
import com.loopj.android.http.PersistentCookieStore;

import java.util.Map;

/**
 * 数据管理：保存每个请求最后解析的结果，供各界面读取
 */
public class ProjectDataManage {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ProjectDataManage instance;

	private AccountListBean accountListBean;
	private AccountLogBean accountLogBean;
	private BaiduCarShareListBean baiduCarShareListBean;
	private BannerListBean bannerListBean;
	/**
	 * An int field, so it reads 0 until setCarCount is called.
	 */
	private int carCount;
	private CarInsertBean carInsertBean;
	private CarListBean carListBean;
	private LoginTokenBean loginTokenBean;
	private LoginUserBean loginUserBean;
	/**
	 * Reads 0 until setLoginUserId is called, because an int field starts at 0.
	 */
	private int loginUserId;
	/**
	 * Tab indexes start at 0 until a setter changes them.
	 */
	private int mes_tab_index;
	/**
	 * Null until setMyCookieStore stores one; each set replaces the previous store.
	 */
	private PersistentCookieStore myCookieStore;
	private OrderDetailBean orderDetailBean;
	private OrderDetailList orderDetailList;
	private int person_tab_index;
	/**
	 * A raw Map with no type parameters, so readers must cast its keys and values themselves.
	 */
	private Map requestMap;
	private SelectUserBean selectUserBean;
	private ShareCarByIDBean shareCarByIdBeandetail;
	/**
	 * Four share-car lists are held in separate fields, so storing one variant does not replace
	 * the others.
	 */
	private ShareCarListBean shareCarLIstBean_near;
	private ShareCarListBean shareCarListBean_new;
	private ShareCarListBean shareCarListBean_price;
	private ShareCarListBean shareCarListBean_rep;
	private UploadBean uploadBean;
	private UserImageBean userImageBean;
	private UserInfoBean userInfoBean;
	/**
	 * Message results are kept in two fields by type, so storing one type leaves the other in
	 * place.
	 */
	private UserMessageBean userMessageBeanType1;
	private UserMessageBean userMessageBeanType2;

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private ProjectDataManage() {
	}

	/**
	 * synchronized makes the null check and the creation one step, so concurrent first calls still
	 * get a single instance.
	 */
	public static synchronized ProjectDataManage getInstance() {
		if (instance == null) {
			instance = new ProjectDataManage();
		}
		return instance;
	}

	public AccountListBean getAccountListBean() {
		return accountListBean;
	}

	public void setAccountListBean(AccountListBean accountListBean) {
		this.accountListBean = accountListBean;
	}

	public AccountLogBean getAccountLogBean() {
		return accountLogBean;
	}

	public void setAccountLogBean(AccountLogBean accountLogBean) {
		this.accountLogBean = accountLogBean;
	}

	public void setBaiduCarShareListBean(BaiduCarShareListBean baiduCarShareListBean) {
		this.baiduCarShareListBean = baiduCarShareListBean;
	}

	public BannerListBean getBannerListBean() {
		return bannerListBean;
	}

	public void setBannerListBean(BannerListBean bannerListBean) {
		this.bannerListBean = bannerListBean;
	}

	public void setCarCount(int carCount) {
		this.carCount = carCount;
	}

	public CarInsertBean getCarInsertBean() {
		return carInsertBean;
	}

	public void setCarInsertBean(CarInsertBean carInsertBean) {
		this.carInsertBean = carInsertBean;
	}

	public CarListBean getCarListBean() {
		return carListBean;
	}

	public void setCarListBean(CarListBean carListBean) {
		this.carListBean = carListBean;
	}

	public void setLoginTokenBean(LoginTokenBean loginTokenBean) {
		this.loginTokenBean = loginTokenBean;
	}

	/**
	 * LoginActivity reads this right after its login request succeeds and calls getCode on it, so
	 * it expects the bean to be stored by then; a null here would fail there.
	 */
	public LoginUserBean getLoginUserBean() {
		return loginUserBean;
	}

	public void setLoginUserBean(LoginUserBean loginUserBean) {
		this.loginUserBean = loginUserBean;
	}

	public int getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(int loginUserId) {
		this.loginUserId = loginUserId;
	}

	public int getMes_tab_index() {
		return mes_tab_index;
	}

	public void setMes_tab_index(int mes_tab_index) {
		this.mes_tab_index = mes_tab_index;
	}

	public PersistentCookieStore getMyCookieStore() {
		return myCookieStore;
	}

	/**
	 * Stores the reference as given, so every caller of getMyCookieStore shares the same store
	 * object.
	 */
	public void setMyCookieStore(PersistentCookieStore myCookieStore) {
		this.myCookieStore = myCookieStore;
	}

	public OrderDetailBean getOrderDetailBean() {
		return orderDetailBean;
	}

	public void setOrderDetailBean(OrderDetailBean orderDetailBean) {
		this.orderDetailBean = orderDetailBean;
	}

	public OrderDetailList getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(OrderDetailList orderDetailList) {
		// Replaces the whole list; nothing merges it with an earlier one.
		this.orderDetailList = orderDetailList;
	}

	public int getPerson_tab_index() {
		return person_tab_index;
	}

	public void setPerson_tab_index(int person_tab_index) {
		this.person_tab_index = person_tab_index;
	}

	public Map getRequestMap() {
		return requestMap;
	}

	public void setRequestMap(Map requestMap) {
		this.requestMap = requestMap;
	}

	public SelectUserBean getSelectUserBean() {
		return selectUserBean;
	}

	public void setSelectUserBean(SelectUserBean selectUserBean) {
		this.selectUserBean = selectUserBean;
	}

	public ShareCarByIDBean getShareCarByIdBeandetail() {
		return shareCarByIdBeandetail;
	}

	public void setShareCarByIdBeandetail(ShareCarByIDBean shareCarByIdBeandetail) {
		this.shareCarByIdBeandetail = shareCarByIdBeandetail;
	}

	public void setShareCarLIstBean_near(ShareCarListBean shareCarLIstBean_near) {
		this.shareCarLIstBean_near = shareCarLIstBean_near;
	}

	public void setShareCarListBean_new(ShareCarListBean shareCarListBean_new) {
		this.shareCarListBean_new = shareCarListBean_new;
	}

	public void setShareCarListBean_price(ShareCarListBean shareCarListBean_price) {
		this.shareCarListBean_price = shareCarListBean_price;
	}

	public void setShareCarListBean_rep(ShareCarListBean shareCarListBean_rep) {
		this.shareCarListBean_rep = shareCarListBean_rep;
	}

	public UploadBean getUploadBean() {
		return uploadBean;
	}

	public void setUploadBean(UploadBean uploadBean) {
		this.uploadBean = uploadBean;
	}

	public void setUserImageBean(UserImageBean userImageBean) {
		this.userImageBean = userImageBean;
	}

	/**
	 * LoginActivity reads this in the success callback of the user info request and calls getCode
	 * on it, so it relies on the parsed bean being stored before that callback.
	 */
	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	public void setUserMessageBeanType1(UserMessageBean userMessageBeanType1) {
		this.userMessageBeanType1 = userMessageBeanType1;
	}

	public void setUserMessageBeanType2(UserMessageBean userMessageBeanType2) {
		this.userMessageBeanType2 = userMessageBeanType2;
	}
}
