/*
 * Turns a started intent carrying an order's push-message fields into the launch of one screen.
 * onStartCommand copies the extras into instance fields, fills missing comment flags with "0", and
 * checks whether the stored login session has expired. If it has expired, the service only logs;
 * otherwise doTrans picks one of two pareseTrans overloads. A type of 0 routes by transState plus
 * order_action, and any other value routes by transState plus type and the comment flags. Both
 * overloads read the shared fields rather than parameters, start at most one activity and then
 * stop the service.
 */
package com.norroren.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.norroren.android.activity.CarTradingEvaluationActivity;
import com.norroren.android.activity.CarWgfkqActivity;
import com.norroren.android.activity.CarWgfkqCZActivity;
import com.norroren.android.activity.CarWgfkqZKActivity;
import com.norroren.android.activity.MainTabActivity;
import com.norroren.android.activity.transaction.ContractSigningActivity;
import com.norroren.android.activity.transaction.GetCarFilingActivity;
import com.norroren.android.activity.transaction.OrderConfirmationActivity;
import com.norroren.android.activity.transaction.PayOrderActivity;
import com.norroren.android.activity.transaction.PrepaidFreezeActivity;
import com.norroren.android.activity.transaction.ReturnCarFilingActivity;
import com.norroren.android.activity.transaction.SureOrderActivity;
import com.norroren.android.activity.transaction.WriteTradingEvaluationActivity;
import com.norroren.android.activity.transaction.owners.TransactionOwnersActivity;
import com.norroren.android.activity.transaction.tenant.TransactionTenantActivity;
import com.norroren.android.utils.Preferences;

/**
 * 交易服务
 * 用于处理接收到推送消息时进入相对应的处理点
 */
public class TransactionService extends Service {

    /**
     * Action strings compared by position: index 0 sends transState 0 to the owners screen, and
     * indices 1 and 2 send it to the tenant screen. Index 3 sends transState 4 to pickup filing,
     * and index 4 sends it to the main tabs. Reordering or inserting entries shifts these routes.
     */
    public static final String[] ORDER_ACTION_ARRAY = {
            "insert",
            "update_by_owner",
            "confirm_by_owner",
            "confirm_freeze_renter",
            "confirm_freeze_owner"
    };
    /**
     * Routing selector read from the type extra. 0, which is also the default when the extra is
     * absent, picks the action-based overload. The typed overload treats 1 and 2 as separate
     * parties, and several of its cases act on only one of them.
     */
    private int type = 0;
    private String comment_1st;
    private String comment_2nd;

    /**
     * orderId and transState fall back to 0 when missing from the extras, so a message without
     * transState is routed as state 0.
     */
    private int orderId;
    private String order_action;
    private int transState;
    /**
     * Forwarded to every screen the action-based overload opens, but not by the typed overload. It
     * starts as an empty string and becomes null when extras exist without a mes_id entry.
     */
    private String mes_id="";

    /**
     * These three action values are compared only in transState 10 of the action-based overload;
     * pay_bill and feedback lead to the same evaluation screen.
     */
    private String action_pay_bill = "pay_bill";// 车辆认领，待处理未处理的，需要跳转到评价界面
    private String action_comment_1st = "comment_1st";
    private String action_feedback = "feedback"; // 车辆认领，待处理未处理的，需要跳转到评价界面


    /**
     * Returning null means clients cannot bind, so the service is driven only by start intents
     * handled in onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start overwrites the shared fields from the new extras before routing. When the intent
     * has no extras, the fields keep whatever values they already hold.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                type = bundle.getInt("type", 0);
                orderId = bundle.getInt("orderId");
                transState = bundle.getInt("transState");
                order_action = bundle.getString("order_action");

                comment_1st = bundle.getString("order_comment_1st");
                comment_2nd = bundle.getString("order_comment_2nd");

                mes_id=bundle.getString("mes_id");

                // Empty or missing comment flags become "0", so the typed overload's checks for
                // "1" fall through to their else branches instead of comparing against null.
                if(TextUtils.isEmpty(comment_1st)){
                    comment_1st="0";
                }
                if(TextUtils.isEmpty(comment_2nd)){
                    comment_2nd="0";
                }
            }
            // The session check comes before any routing, so an expired session stops every screen
            // from opening for this message.
            boolean isTimeout = checkTimeliness();
            if (isTimeout) {
                // doLogin only logs, so on this path no screen opens and pareseTrans, which holds
                // the stopSelf calls, is not reached.
                doLogin();
            } else {
                doTrans(intent);
            }
        } catch (Exception e) {
            // Any exception thrown while reading extras or routing, including one from
            // startActivity, is printed and swallowed, and the base return value is still
            // returned.
            e.printStackTrace();
        }
        // The result comes from the base Service implementation, which decides how the system
        // restarts the service if its process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reached only on an expired session; it writes an error-level log line and does nothing else.
     */
    private void doLogin() {
        Log.e("mark", "TransactionService doLogin...");
    }

    /**
     * Returns true when the session has expired, computed from two stored preferences and the wall
     * clock.
     */
    private boolean checkTimeliness() {
        // Session length in milliseconds, defaulting to 20 * 60 * 1000 = 1,200,000 (20 minutes)
        // when nothing is stored.
        long lifetime = Preferences.getSharedPreferences(this,
                "session_lifetime", Long.valueOf(20 * 60 * 1000));
        // Login timestamp in epoch milliseconds. Its default of 0 makes any real current time
        // count as expired.
        long loginTime = Preferences.getSharedPreferences(this,
                "loginTime", Long.valueOf(0));
        long currentTime = System.currentTimeMillis();

        Log.i("info", "==lifetime=" + lifetime + ";loginTime=" + loginTime + ";currentTime=" + currentTime);

        // Expiry is inclusive. With loginTime 1,000,000 and lifetime 1,200,000 the session ends at
        // 2,200,000, so a current time of 2,200,000 returns true and 2,199,999 returns false.
        return lifetime + loginTime <= currentTime;
    }

    /**
     * 交易处理
     *
     * @param intent
     */
    private void doTrans(Intent intent) {
        // type here is the field filled in onStartCommand, not a parameter. The intent argument is
        // not consulted, and both overloads receive the service itself as context.
        if(type == 0){
            pareseTrans(this);
        }else{
            pareseTrans(this, type);
        }
    }

    /**
     * 处理交易
     *
     * @param ctx
     */
    private void pareseTrans(Context ctx) {
        // transState picks the screen group, and order_action picks among screens inside states 0,
        // 4, 10 and 100. Unlisted states such as 1 open nothing but still reach stopSelf. Every
        // launch adds FLAG_ACTIVITY_NEW_TASK because the context is a Service, not an Activity.
        switch (transState) {
            case 0:
                Intent intent0 = new Intent ();
                if(ORDER_ACTION_ARRAY[0].equals(order_action)) {
                    intent0.setClass (ctx, TransactionOwnersActivity.class);
                }else if(ORDER_ACTION_ARRAY[1].equals(order_action) || ORDER_ACTION_ARRAY[2].equals(order_action)){
                    intent0.setClass (ctx, TransactionTenantActivity.class);
                }
                intent0.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                intent0.putExtra ("orderId", orderId);
                intent0.putExtra("mes_id",mes_id);
                // With an unmatched or null action no class was set, so getComponent is null and
                // nothing is started.
                if (intent0.getComponent() != null) {
                    ctx.startActivity (intent0);
                }
                break;
            case 2:// 客服复核成功：租客和车主一起签名
                Intent intent2 = new Intent (ctx, ContractSigningActivity.class);
                intent2.putExtra ("orderId", orderId);
                intent2.putExtra ("type", 1);// 1：租客
                intent2.putExtra("mes_id",mes_id);
                intent2.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity (intent2);
                break;
            case 3://已生成人工冻结页面
                Intent intent3 = new Intent (ctx, PrepaidFreezeActivity.class);
                intent3.putExtra ("orderId", orderId);
                intent3.putExtra("mes_id",mes_id);
                intent3.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity (intent3);
                break;
            case 4:// 出租车辆所有资料验证成功：车主取车备案弹框
                Intent intent4 = new Intent();
                // Index 3 opens pickup filing; index 4 opens the main tabs with tabIndex 1.
                // orderId and mes_id are attached either way.
                if(ORDER_ACTION_ARRAY[3].equals(order_action)) {
                    intent4.setClass (ctx, GetCarFilingActivity.class);
                }else if(ORDER_ACTION_ARRAY[4].equals(order_action)){
                    intent4.setClass (ctx, MainTabActivity.class);
                    intent4.putExtra ("tabIndex", 1);
                }
                intent4.putExtra ("orderId", orderId);
                intent4.putExtra("mes_id",mes_id);
                intent4.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                // Same guard as state 0: any other action leaves the component unset and skips the
                // launch.
                if (intent4.getComponent() != null) {
                    ctx.startActivity (intent4);
                }
                break;
            case 5:// 租客还车备案弹框
                // States 5 and 6 open their screen for any non-empty action without looking at its
                // value; a null or empty action opens nothing.
                if (!TextUtils.isEmpty (order_action)) {
                    Intent intent5 = new Intent ();
                    intent5.setClass (ctx, ReturnCarFilingActivity.class);
                    intent5.putExtra ("orderId", orderId);
                    intent5.putExtra("mes_id",mes_id);
                    intent5.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity (intent5);
                }
                break;
            case 6:// 车主取车备案弹框与客服通话确认收车
                if (!TextUtils.isEmpty (order_action)) {
                    Intent intent6 = new Intent (ctx, SureOrderActivity.class);
                    intent6.putExtra ("orderId", orderId);
                    intent6.putExtra("mes_id",mes_id);
                    intent6.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity (intent6);
                }
                break;
            case 7://支付订单页面
                Intent intent12=new Intent(ctx,PayOrderActivity.class);
                intent12.putExtra("orderId",orderId);
                intent12.putExtra("mes_id",mes_id);
                intent12.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent12);
                break;
            case 8://确认订单页面
                Intent intent13=new Intent(ctx,OrderConfirmationActivity.class);
                intent13.putExtra("orderId",orderId);
                intent13.putExtra("mes_id",mes_id);
                intent13.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent13);
                break;
            case 9://评价车主页面
                Intent intent14=new Intent(ctx,WriteTradingEvaluationActivity.class);
                intent14.putExtra("orderId",orderId);
                intent14.putExtra("mes_id",mes_id);
                intent14.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent14);
                break;
            // pay_bill and feedback open the trading evaluation screen with evaluation_type 1, and
            // comment_1st opens the car evaluation screen. Every other action, including null,
            // falls back to the tenant screen.
            case 10:
                //pay_bill,feedback
                if(action_pay_bill.equals(order_action)||action_feedback.equals(order_action)){
                    // 租客 车辆认领，待处理未处理的，需要跳转到评价界面 车主反馈页面
                    Intent intent = new Intent(ctx, WriteTradingEvaluationActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("mes_id",mes_id);
                    intent.putExtra("evaluation_type" , 1);
                    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);

                }else if(action_comment_1st.equals(order_action)){
                    // 评价车辆，待处理未处理的，需要跳转到评价页面
                    Intent intent = new Intent(ctx, CarTradingEvaluationActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("mes_id",mes_id);
                    intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }else{
                    Intent intent10=new Intent(ctx,TransactionTenantActivity.class);
                    intent10.putExtra("orderId",orderId);
                    intent10.putExtra("mes_id",mes_id);
                    intent10.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent10);

                }

                break;
            case 11:
                //违规扣款强制弹窗页面保障金扣款页面
                Intent intent111=new Intent(ctx,CarWgfkqActivity.class);
                intent111.putExtra("orderId",orderId);
                intent111.putExtra("mes_id",mes_id);
                intent111.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent111);
                break;
            case 12:
                //违规扣款强制弹窗页面用户抵扣页面
                Intent intent112=new Intent(ctx,CarWgfkqZKActivity.class);
                intent112.putExtra("orderId",orderId);
                intent112.putExtra("mes_id",mes_id);
                intent112.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent112);
                break;
            case 13:
                //违规扣款强制弹窗页面保障金延迟扣款页面
                Intent intent113=new Intent(ctx,CarWgfkqCZActivity.class);
                intent113.putExtra("orderId",orderId);
                intent113.putExtra("mes_id",mes_id);
                intent113.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent113);
                break;
            // Each listed action opens the trading evaluation screen with its own evaluation_type.
            // feedback_done_renter and feedback_by_owner give 4, auto_unlock_renter_pledge gives
            // 2, expire_owner gives 1 and expire_renter gives 3. comment_1st and comment_2nd both
            // open the car evaluation screen, and any other action opens nothing.
            case 100:
                if("feedback_done_renter".equals(order_action) || "feedback_by_owner".equals(order_action)){
                    // 订单反馈完结
                    //跳转页面一致 车主反馈完结租客反馈完结
                    Intent intentFeedbackDone = new Intent(ctx, WriteTradingEvaluationActivity.class);
                    intentFeedbackDone.putExtra("orderId", orderId);
                    intentFeedbackDone.putExtra("evaluation_type" , 4);
                    intentFeedbackDone.putExtra("mes_id",mes_id);
                    intentFeedbackDone.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intentFeedbackDone);

                }else if("auto_unlock_renter_pledge".equals(order_action)){//租客订单完结自动解押
                    Intent intent_auto_unlock = new Intent(ctx, WriteTradingEvaluationActivity.class);
                    intent_auto_unlock.putExtra("orderId", orderId);
                    intent_auto_unlock.putExtra("evaluation_type", 2);
                    intent_auto_unlock.putExtra("mes_id",mes_id);
                    intent_auto_unlock.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent_auto_unlock);

                }else if("expire_owner".equals(order_action)){//车主订单过期
                    Intent intent_expire_owner = new Intent(ctx, WriteTradingEvaluationActivity.class);
                    intent_expire_owner.putExtra("orderId", orderId);
                    intent_expire_owner.putExtra("evaluation_type", 1);
                    intent_expire_owner.putExtra("mes_id",mes_id);
                    intent_expire_owner.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent_expire_owner);

                }else if("expire_renter".equals(order_action)){//租客租车订单过期
                    Intent intent_expire_owner = new Intent(ctx, WriteTradingEvaluationActivity.class);
                    intent_expire_owner.putExtra("orderId", orderId);
                    intent_expire_owner.putExtra("evaluation_type", 3);
                    intent_expire_owner.putExtra("mes_id",mes_id);
                    intent_expire_owner.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent_expire_owner);

                } else if ("comment_1st".equals(order_action)) {
                    // 评价车辆，待处理未处理的，需要跳转到评价页面
                    Intent intent5 = new Intent(ctx, CarTradingEvaluationActivity.class);
                    intent5.putExtra("orderId", orderId);
                    intent5.putExtra("mes_id",mes_id);
                    intent5.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent5);

                } else if ("comment_2nd".equals(order_action)) {
                    // 评价车辆，已评价，未回复，需要跳转到评价页面
                    Intent intent5 = new Intent(ctx, CarTradingEvaluationActivity.class);
                    intent5.putExtra("orderId", orderId);
                    intent5.putExtra("mes_id",mes_id);
                    intent5.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent5);
                }

                break;
        }

        // Runs after every routing decision, whether or not a screen opened. Called without a
        // start id, it stops the service even if another start request arrived in the meantime.
        stopSelf ();
    }


    /**
     * transState picks the screen, and the type argument, which equals the field, decides whether
     * that party sees it. Unlike the action-based overload, it forwards no mes_id, has no state 9
     * and ignores order_action outside state 0. States 10 and 100 choose the screen from the
     * comment flags rather than type.
     */
    private void pareseTrans(Context ctx, int type) {
        switch (transState) {
            case 0:
                Intent intent0 = new Intent ();
                // type 1 gets the owners screen only for insert, and every other non-zero type
                // gets the tenant screen for indices 1 and 2. The getComponent guard below skips
                // the launch when neither matched.
                if(type == 1) {
                    if ( ORDER_ACTION_ARRAY[0].equals( order_action )) {
                        intent0.setClass( ctx, TransactionOwnersActivity.class );
                    }
                }else {
                    if (ORDER_ACTION_ARRAY[1].equals( order_action ) || ORDER_ACTION_ARRAY[2].equals( order_action )) {
                        intent0.setClass( ctx, TransactionTenantActivity.class );
                    }

                }
                intent0.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
                intent0.putExtra ("orderId", orderId);
                if (intent0.getComponent() != null) {
                    ctx.startActivity (intent0);
                }
                break;
            case 1:// 租客已认领：车主跳转到签名页面
                // Any type other than 1 opens contract signing with type extra 2.
                if( type != 1){
                    Intent intent1 = new Intent(ctx, ContractSigningActivity.class );
                    intent1.putExtra("orderId", orderId);
                    intent1.putExtra("type", 2);// 2：车主
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Uses the service's own startActivity rather than ctx; these are the same
                    // object because doTrans passes this.
                    startActivity( intent1 );
                }
                break;
            case 2:// 客服复核成功：租客和车主一起签名
                // Only type 1 opens contract signing, with type extra 1; other types open nothing
                // in this state.
                if( type == 1 ){// 租客一步跳转签名页面
                    Intent intent2 = new Intent(ctx, ContractSigningActivity.class );
                    intent2.putExtra ("orderId", orderId);
                    intent2.putExtra ("type", 1);// 1：租客
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent2);
                }
                // 车主不用处理
                break;
            case 3://已生成人工冻结页面
                // States 3, 4, 7, 8 and 12 open their screen only for type 2, and states 5, 6, 11
                // and 13 only for type 1. Any other type value opens nothing in these states.
                if( type == 2 ){
                    Intent intent6 = new Intent(ctx, PrepaidFreezeActivity.class );
                    intent6.putExtra("orderId", orderId);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent6);
                }
                break;
            case 4:// 出租车辆所有资料验证成功：车主，取车备案弹框
                if( type == 2 ){
                    Intent intent4 = new Intent( );
                    intent4.setClass(ctx, GetCarFilingActivity.class );
                    intent4.putExtra("orderId", orderId );
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent4);
                }
                break;
            case 5://租客还车备案弹框
                if( type == 1 ){
                    Intent intent5 = new Intent( );
                    intent5.setClass(ctx, ReturnCarFilingActivity.class );
                    intent5.putExtra("orderId", orderId);
                    intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent5);
                }
                break;
            case 6://车主取车备案弹框与客服通话确认收车
                if( type == 1 ){
                    Intent intent6 = new Intent(ctx, SureOrderActivity.class );
                    intent6.putExtra("orderId", orderId );
                    intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent6);
                }
                break;
            case 7://支付订单页面
                if( type == 2 ){
                    Intent intent12=new Intent( ctx,PayOrderActivity.class );
                    intent12.putExtra("orderId", orderId );
                    intent12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent12);
                }
                break;
            case 8:
                if( type == 2 ){//确认订单页面
                    Intent intent13=new Intent( ctx,OrderConfirmationActivity.class );
                    intent13.putExtra("orderId", orderId );
                    intent13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent13);
                }
                break;
            case 10:
                // Only an explicit "1" in comment_1st opens the car evaluation screen. The "0"
                // default or any other string opens the trading evaluation screen with
                // evaluation_type 1, and type is not checked here.
                if("1".equals( comment_1st )) {// 评价车辆页面
                    Intent intent = new Intent(ctx, CarTradingEvaluationActivity.class );
                    intent.putExtra("orderId", orderId );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }else{// 评价车主页面
                    Intent intent = new Intent(ctx, WriteTradingEvaluationActivity.class );
                    intent.putExtra("orderId", orderId );
                    intent.putExtra("evaluation_type" , 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
                break;
            case 11:
                if( type == 1 ){//违规扣款强制弹窗页面保障金扣款页面
                    Intent intent111=new Intent( ctx,CarWgfkqActivity.class );
                    intent111.putExtra("orderId", orderId );
                    intent111.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent111);
                }
                break;
            case 12:
                if( type == 2 ){//违规扣款强制弹窗页面用户抵扣页面
                    Intent intent112=new Intent( ctx,CarWgfkqZKActivity.class );
                    intent112.putExtra("orderId", orderId );
                    intent112.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent112);
                }
                break;
            case 13:
                if( type == 1 ){//违规扣款强制弹窗页面保障金延迟扣款页面
                    Intent intent113=new Intent( ctx,CarWgfkqCZActivity.class );
                    intent113.putExtra("orderId", orderId );
                    intent113.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent113);
                }
                break;
            case 100:
                // A comment_2nd of "1" opens the car evaluation screen. Otherwise the trading
                // evaluation screen gets evaluation_type 2 for type 1 and 4 for any other type, so
                // type 2 gives 4.
                if("1".equals( comment_2nd )){// 评价车辆页面
                    Intent intent = new Intent(ctx, CarTradingEvaluationActivity.class );
                    intent.putExtra("orderId", orderId );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }else{
                    Intent intent = new Intent(ctx, WriteTradingEvaluationActivity.class );
                    intent.putExtra("orderId", orderId );
                    if( type == 1 ){
                        intent.putExtra("evaluation_type" , 2);
                    }else{
                        intent.putExtra("evaluation_type" , 4);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
                break;
        }
        // Reached for every state, including unhandled ones such as 9, so the service stops after
        // each typed routing pass.
        stopSelf();
    }
}
