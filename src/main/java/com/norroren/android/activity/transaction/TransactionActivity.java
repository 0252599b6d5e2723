/*
 * Base activity whose three request methods each send an HTTP request and pass the result to an
 * empty protected hook that subclasses override. Each request replaces the shared requestInterface
 * field with a new ProjectHttpRequestImpl bound to this activity. Order detail and account summary
 * are not parsed from the response body; they are read back from the ProjectDataManage singleton
 * once onSuccess fires. Car detail, by contrast, is parsed from the response text with Jackson. A
 * hook runs only when its payload passes the null and code checks, and only the order request
 * reports failures, through getOrderFail.
 */
package com.norroren.android.activity.transaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.bean.AccountListBean;
import com.norroren.android.bean.CarInfoBean;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Logger;

public class TransactionActivity extends BaseActivity {

    /**
     * 根据 订单号 获取订单详情
     */
    protected void getOrderDetail(int orderId) {
        requestInterface = new ProjectHttpRequestImpl(TransactionActivity.this, true);
        requestInterface.requestOrderDetailByIdWithDoneHandler(String.valueOf(orderId),
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String content) {
                        // The bean comes from the ProjectDataManage singleton, not from content,
                        // so it is whatever that singleton holds when this callback runs.
                        OrderDetailBean orderDetailBean = ProjectDataManage.getInstance().getOrderDetailBean();
                        Logger.e("orderDetailBean:" + orderDetailBean);
                        // Only a non-null bean with code 0 counts as success; a null bean or any
                        // other code sends the raw response text to getOrderFail, just as a
                        // transport failure does.
                        if (orderDetailBean != null && orderDetailBean.getCode() == 0) {
                            getOrderDetail(orderDetailBean);
                        } else {
                            getOrderFail(content);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        getOrderFail(content);
                    }

                });
    }

    /**
     * No-op hook for a successful order lookup, meant to be overridden.
     */
    protected void getOrderDetail(OrderDetailBean orderDetailBean) {
    }

    protected void getOrderFail(String content) {
    }

    /**
     * 获取账户信息
     */
    protected void requestAccount() {
        requestInterface = new ProjectHttpRequestImpl(TransactionActivity.this, false);
        requestInterface.requestAccountSummaryWithDoneHandler(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Same singleton read-back as in getOrderDetail, rather than parsing content.
                AccountListBean bean = ProjectDataManage.getInstance().getAccountListBean();
                if (bean != null) {
                    Logger.d("bean:" + bean.toString());
                    // A non-zero code only logs the server message, and with no onFailure override
                    // a transport error reaches no hook either, so getAccount runs solely on code
                    // 0 with a non-null summary.
                    if (bean.getCode() == 0) {
                        AccountListBean.AccountBean b = bean.getSummary();
                        if (b != null) {
                            getAccount(b);
                        }
                    } else {
                        Logger.e("message:" + bean.getMessage());
                    }

                } else {
                    Logger.e("AccountListBean bean is null!");
                }
            }
        });
    }

    protected void getAccount(AccountListBean.AccountBean b) {
    }

    /***
     * 获取车辆详情
     */
    protected void requestCarInfo(String carId, String shareId) {
        // The car id is concatenated straight onto the path without encoding.
        String uri = "https://v1.carshare.example/app/Car/detail/id/" + carId;
        requestInterface = new ProjectHttpRequestImpl(TransactionActivity.this, true);
        requestInterface.requestSelectByIdWithDoneHandler(uri, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // Any exception from parsing is caught and printed, so getCarinfo is skipped
                    // and the caller gets no signal.
                    CarInfoBean carInfoBean = objectMapper.readValue(content, CarInfoBean.class);
                    if (carInfoBean != null) {
                        CarInfoBean.CarDetailBean carDetail = carInfoBean.getDetail();
                        if (carDetail != null) {
                            getCarinfo(carDetail);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * No-op hook receiving the parsed car detail, meant to be overridden.
     */
    protected void getCarinfo(CarInfoBean.CarDetailBean carDetail) {
    }

}
