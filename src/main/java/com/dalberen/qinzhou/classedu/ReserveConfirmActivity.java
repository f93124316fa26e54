/*
 * Confirmation screen for reserving a time slot of an offline lesson. It needs a ClassEntity and a
 * ReserveTimeEntity in the extras and finishes at once without either. initData formats the price
 * and fills a list of label/value rows with title, presenter, address and start time. The confirm
 * button sends the reservation; on success the success screen opens, and when it returns RESULT_OK
 * this screen also finishes with RESULT_OK.
 */
package com.dalberen.qinzhou.classedu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.dalberen.hospital.im.common.utils.ToastUtil;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ReserveConfirmItemListAdapter;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Description: 课堂预约确认页
 *
 */

public class ReserveConfirmActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = ReserveConfirmActivity.class.getSimpleName();

    /**
     * Extra keys under which callers pass the serialized lesson and the chosen time slot.
     */
    public static final String KEY_CLASS_OFFLINE_ENTITY = "class_offline_entity";
    public static final String KEY_CLASS_OFFLINE_RESERVE_TIME = "class_offline_reserve_time";

    private RecyclerView recyclerView;
    private TextView price;//支付金额

    private ClassEntity classEntity;
    private ReserveTimeEntity reserveTime;

    /**
     * Request code for the success screen, matched in onActivityResult.
     */
    private int KEY_CLASS_RESERVE_PAY = 1;//预约成功页的请求码

    /**
     * Each entry is one row as a two-element label/value array, kept in display order.
     */
    private ArrayList<String[]> itemList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_reserve_confirm);
        initIntent();
        // initIntent may already have called finish(); returning here keeps initView and initData
        // from dereferencing missing entities.
        if (isFinishing()) {
            return;
        }
        initView();
        initData();
    }

    private void initIntent(){
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            classEntity = (ClassEntity) bundle.getSerializable(KEY_CLASS_OFFLINE_ENTITY);
            reserveTime = (ReserveTimeEntity)bundle.getSerializable(KEY_CLASS_OFFLINE_RESERVE_TIME);
        }
        if(classEntity == null || reserveTime == null){
            finish();
        }
    }

    private void initData() {
        // The pattern gives at least one integer digit and exactly two decimals, so 12.5 becomes
        // "12.50" and 0 becomes "0.00". The separator comes from the format's own symbols, which
        // is the one the span below searches for.
        double payValue = classEntity.getAmount();
        DecimalFormat decimalFormat=new DecimalFormat("######0.00");
        String priceStr = decimalFormat.format(payValue);
        SpannableString spannableString = new SpannableString(classEntity.getMonetaryUnit() + priceStr);
        // Only the integer part is enlarged. The span runs from the end of the currency unit to
        // just before the last decimal separator. For example, with a one-character unit and "12.50", it covers
        // indices 1 to 3, so "12" is scaled by 17/12 while the unit and ".50" keep the base size.
        spannableString.setSpan(new RelativeSizeSpan(17f / 12),
                classEntity.getMonetaryUnit().length(),
                classEntity.getMonetaryUnit().length() + priceStr.lastIndexOf(decimalFormat.getDecimalFormatSymbols().getDecimalSeparator()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setVisibility(View.GONE);
        price.setText(spannableString);

        if(itemList == null) {
            itemList = new ArrayList<>();
        }

        //课程标题
        String[] title = new String[]{getResources().getString(R.string.class_title) + ":",
                classEntity.getLessonName()};
        itemList.add(title);

        //主讲人
        String[] teacher = new String[]{getResources().getString(R.string.class_presenter), classEntity.getName()};
        itemList.add(teacher);

        //上课地址
        String[] address = new String[]{getResources().getString(R.string.class_address) + ":", classEntity.getLessonAddress()};
        itemList.add(address);

        //上课时间
        String[] start = new String[]{getResources().getString(R.string.class_start_time) + ":", reserveTime.getLessonDate() + " " + reserveTime.getStartTime()};
        itemList.add(start);

        // The adapter is created after all four rows are added, so it receives the complete list.
        ReserveConfirmItemListAdapter adapter = new ReserveConfirmItemListAdapter(mContext, itemList);
        recyclerView.setAdapter(adapter);
    };

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.deer_title_text);
        tvTitle.setText(R.string.reserve_confirm_txt);

        findViewById(R.id.deer_title_back).setOnClickListener(this);

        price = (TextView) findViewById(R.id.tv_price);

        findViewById(R.id.btn_reserve_confirm).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_class_reserve_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only the success screen returning RESULT_OK closes this page, and RESULT_OK is passed on
       // to this screen's caller.
       if(resultCode == RESULT_OK && requestCode == KEY_CLASS_RESERVE_PAY){
           setResult(RESULT_OK);
           finish();
       }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm button sends the reservation request directly.
            case R.id.btn_reserve_confirm:
                saveReserve();
                break;
            case R.id.deer_title_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void confirmReserve(){
        if(classEntity.getAmount() > 0) {
            //支付
            ArrayList<int[]> dataList = new ArrayList<>();
            dataList.add(new int[]{R.drawable.icon_wechat, R.string.pay_wechat});
            dataList.add(new int[]{R.drawable.icon_alipay, R.string.pay_alipay});
            //支付确认dialog
            final ReserveConfirmPayDialog dialog = new ReserveConfirmPayDialog(mContext, dataList);
            dialog.setOnItemClickListener(new ReserveConfirmPayDialog.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    dialog.dismiss();
                    saveReserve();
                }
            });
            dialog.show();
        }else{
            saveReserve();
        }
    }

    private void saveReserve(){
        ClassEduLogic eduLogic = new ClassEduLogic();
        // The reservation is identified only by the chosen time slot's id.
        eduLogic.saveClassTimeReserve(mContext, reserveTime.getLessonTimeId(), true, new NetCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The result is set before the success screen starts, so RESULT_OK is already
                // recorded even if the user later leaves this page with back. The success screen
                // receives the lesson, the time slot and status 1.
                setResult(RESULT_OK);
                Intent intent = new Intent(mContext, ClassReserveSuccessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("reserve_order_entity", classEntity);
                bundle.putSerializable("reserve_order_time", reserveTime);
                bundle.putInt("class_reserve_order_status", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, KEY_CLASS_RESERVE_PAY);
            }

            @Override
            public void onFailed(int ret, String errMsg) {
                // Shows a fixed message and ignores ret and errMsg. The page stays open, so the
                // user can press confirm again.
                ToastUtil.showMessage("网络异常，请重试");
            }
        });
    }
}
