/*
 * Shows the amount of one bed reservation order and runs a three-step payment when the submit
 * button is tapped. The order comes from the intent extras and is kept in entity, which initData
 * and paySign both read. paySign asks BedReservePayLogic to sign the order id, pay passes the
 * signed string to the payment request, and payResultCallback sends the payment's result text back
 * for verification. Only a verified "true" makes paySuccess finish with RESULT_OK. Every other
 * outcome along the chain ends in payFail, which only shows a tip and leaves the screen open for
 * another attempt.
 */
package com.dalberen.qinzhou.mine.bedreserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.net.logic.BedReservePayLogic;
import com.dalberen.qinzhou.reserve.bed.BedReserveOrderEntity;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.TipsUtil;

/**
 *
 * Description ： 床位预约支付界面</br>
 */
public class BedReservePayActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Extras key under which the caller puts the Serializable order;
     * MyBedReserveActivity.onOrderPay uses this same constant.
     */
    public static String KEY_ORDER_ENTITY = "bed_reserve_order_entity";
    private final String TAG = "BedReservePayActivity";
    private TextView txPayAmount = null;
    private BedReserveOrderEntity entity = null;


    //------------------------------------------------- Override method start ------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bed_reserve_pay);

        // Order matters: initIntent fills entity and initView finds txPayAmount, and initData
        // needs both.
        initIntent();
        initView();
        initData();
    }


    //------------------------------------------------- Override method end ----------------------------------------------------







    //------------------------------------------------- Init method start --------------------------------------------------------

    private void initIntent(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            // finish() only schedules the close, so onCreate still runs initView and initData;
            // with no extras entity stays null and initData finishes again.
            finish();
        }else{
            entity = (BedReserveOrderEntity) bundle.getSerializable(KEY_ORDER_ENTITY);
        }
    }


    private void initView(){

        findViewById(R.id.deer_title_back).setOnClickListener(this);
        TextView txTitle= (TextView)findViewById(R.id.deer_title_text);
        txTitle.setText(R.string.bed_reserve_pay_title);

        txPayAmount = (TextView)findViewById(R.id.tx_bed_reserve_pay_amount);

        findViewById(R.id.btn_bed_reserve_pay_submit).setOnClickListener(this);
    }

    private void initData(){

        if (entity == null){
            finish();
        }else {
            // Prefixes the yuan sign to the raw amount text, so an amount of "50" shows as "￥50".
            String amount = "￥" + entity.getAmount();
            txPayAmount.setText(amount);
        }
    }

    //------------------------------------------------- Init method end --------------------------------------------------------







    //------------------------------------------------- Other method start -------------------------------------------------------



    private void pay(String orderInfo){

        LogUtil.d(TAG,"orderInfo="+orderInfo);
        // The callback gets a status and an info string; the status is only logged, and only
        // resultInfo is passed on for verification.
        BedReservePayLogic.getInstance().requestBedReservePay(this, orderInfo, new BedReservePayLogic.IBedReservePayCallback() {
            @Override
            public void onResult(String resultStatus, String resultInfo) {
                LogUtil.d(TAG,"resultStatus="+resultStatus +",resultInfo="+resultInfo);
                payResultCallback(resultInfo);
            }
        });


    }

    /** 验签的结果 **/
    private void payResultCallback(String resultInfo){

        BedReservePayLogic.getInstance().requestPayResult(this, resultInfo, new BedReservePayLogic.IBedReservePayOrder() {
            @Override
            public void onSuccess(String info) {
                paySuccess(info);
            }

            @Override
            public void onFail(String fail) {
                payFail(fail);
            }
        });
    }

    /** 支付加签 **/
    private void paySign(){

        String orderId = entity.getOrderId();
        // With an empty order id there is nothing to sign, so no request is sent and the default
        // failure tip is shown.
        if (TextUtils.isEmpty(orderId)){
            LogUtil.d(TAG,"订单id为空");
            payFail("");
        }else {
            BedReservePayLogic.getInstance().requestBedReservePayOrderSign(this, orderId, new BedReservePayLogic.IBedReservePayOrder() {
                @Override
                public void onSuccess(String info) {
                    // A successful call that returns no signed string is treated as a failure, and
                    // pay is never reached.
                    if (TextUtils.isEmpty(info)){
                        LogUtil.d(TAG,"支付加签出错了,为空====");
                        payFail("");
                    }else{
                        pay(info);
                    }
                }

                @Override
                public void onFail(String fail) {
                    LogUtil.d(TAG,"支付加签出错了 "+fail);
                    payFail(fail);
                }
            });
        }

    }

    /** 支付成功 **/
    private void paySuccess(String info){

        // Only the verified answer "true" counts as paid; "false" (unpaid) and empty are failures.
        if (!"true".equals(info)){
            payFail("订单未支付");
        }else {
            TipsUtil.showTips(this,"支付成功");
            // RESULT_OK is what MyBedReserveActivity checks, under request code 3008, before it
            // refreshes its order list.
            setResult(RESULT_OK);
            finish();
        }
    }

    /** 支付失败 **/
    public void payFail(String fail) {
        // A null or empty reason falls back to a generic failure text, so the user always sees a
        // message.
        fail = TextUtils.isEmpty(fail) ? "支付失败" : fail;
        TipsUtil.showTips(this, fail);
    }





    //------------------------------------------------- Other method end ---------------------------------------------------------







    //------------------------------------------------- Click method start -------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deer_title_back:
                finish();
                break;
            case R.id.btn_bed_reserve_pay_submit:
                // Submitting starts the chain at signing; each later step is started from the
                // previous step's callback.
                paySign();
                break;
        }
    }


    //------------------------------------------------- Click method end -------------------------------------------------------
}
