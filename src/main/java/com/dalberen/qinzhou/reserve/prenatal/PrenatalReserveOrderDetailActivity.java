/*
 * Shows one prenatal booking order taken from the launch intent, mapping its type, half-day flag
 * and status codes to labels and button colours. Only an order with status "1" can be cancelled.
 * The path is button click, then a confirm dialog, then the cancel request, then the result
 * screen. An OK result from that screen is passed back to this screen's caller through setResult,
 * and this screen closes.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.dialog.DeerAlertDialog;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.PrenatalReserveLogic;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

/**
 * functional describe: 产检预约详情Activity
 */
public class PrenatalReserveOrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 请求结果页面的请求码*/
	private static final int REQUEST_CODE_RESULT = 3002;

	/** 预约项目item*/
	private TextView tvOrderTime = null;
	
	private TextView tvOrderType = null;
	
	private TextView tvOrderNum = null;
	
	private TextView tvUserName = null;
	
	private TextView tvCardNum =null;
	
	private TextView tvOffice = null;
	
	private TextView tvDoctor = null;
	
	private TextView tvReserveDate = null;
	
	private TextView tvReserveTime = null;
	
	private TextView tvOrderAddress = null;
	
	private TextView tvOrderSerialNum = null;
	
	private Button btnOrderStatus = null;
	
	/**
	 * Stays null when the intent has no extras. setDataInfo then fills nothing and the status
	 * button keeps its layout defaults.
	 */
	private PrenatalReserveOrderEntity orderEntity = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatal_reserve_order_detail);
		
		initIntent();
		initView();
		setDataInfo();
	}
	
	
	private void initIntent() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		if(bundle != null){
			orderEntity = (PrenatalReserveOrderEntity)bundle.getSerializable("reserve_order_entity");
		
		    // finish() does not stop onCreate, so initView and setDataInfo still run. setDataInfo
		    // skips its work because orderEntity is null.
		    if(orderEntity == null) {
			    finish();
		    }
		    
		}
	}
	
	
	private void initView() {
		TextView titleText = (TextView) findViewById(R.id.deer_title_text);
		titleText.setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		
		this.tvOrderTime = (TextView) findViewById(R.id.tv_reserve_detail_order_time);
		this.tvOrderType = (TextView) findViewById(R.id.tv_reserve_detail_order_type);
		this.tvOrderNum =  (TextView) findViewById(R.id.tv_reserve_detail_order_num);
		this.tvUserName = (TextView) findViewById(R.id.tv_reserve_detail_username);
		this.tvCardNum =(TextView) findViewById(R.id.tv_reserve_detail_card_num);
		this.tvOffice = (TextView) findViewById(R.id.tv_reserve_detail_office);
		this.tvDoctor =(TextView) findViewById(R.id.tv_reserve_detail_doctor);
		this.tvReserveDate = (TextView) findViewById(R.id.tv_reserve_detail_date);
		this.tvReserveTime = (TextView) findViewById(R.id.tv_reserve_detail_time);
		this.tvOrderAddress = (TextView) findViewById(R.id.tv_reserve_detail_address);
		this.tvOrderSerialNum = (TextView) findViewById(R.id.tv_reserve_detail_serial_num);
		
		this.btnOrderStatus = (Button) findViewById(R.id.btn_reserve_detail_status);
		this.btnOrderStatus.setOnClickListener(this);
	}
	
	
	private void setDataInfo() {
		if(orderEntity != null) {
			tvOrderNum.setText(orderEntity.getOrderNum());
			String orderType = "";
			// Only type "1" gets a label; any other type shows an empty string.
			if(orderEntity.getOrderType().equals("1")) {
				orderType = "产检预约";
			}
			tvOrderType.setText(orderType);
			tvOffice.setText(orderEntity.getDeptName());
			tvDoctor.setText(orderEntity.getHisDoctorName());
			tvReserveDate.setText(orderEntity.getDate());
			
			// isAm 1 gives 上午 and 0 gives 下午. Any other value keeps the 上午 default.
			String timeType = "上午";
			if(orderEntity.getIsAm() == 1) {
				timeType =  "上午";
			} else if(orderEntity.getIsAm() == 0) {
				timeType =  "下午";
			}
			tvReserveTime.setText(timeType + "  " + orderEntity.getTime());
			tvOrderAddress.setText(orderEntity.getTreatAddr());
			tvOrderSerialNum.setText(orderEntity.getSerialRun());
			
			tvUserName.setText(orderEntity.getHisUserName());
			tvCardNum.setText(orderEntity.getCardNum());
			
			String createDate = DeerDateUtil.getDate(orderEntity.getCreateTime(), "yyyy-MM-dd HH:mm");
			this.tvOrderTime.setText(createDate);
			
			// 未知状态时不显示按钮
			int orderStatus = 0;
			int bgStatusColor = R.color.line_gray;
			int txtStatusColor = R.color.text_gray_8f;
			String status = orderEntity.getOrderStatus();
			
			if(status.equals("1")){
				orderStatus = R.string.reserve_status_cancel;
				txtStatusColor = R.color.white;
				bgStatusColor = R.color.text_green;
			} else if (status.equals("-1")){
				orderStatus = R.string.reserve_status_canceled;
			} else if(status.equals("0")) {
				orderStatus = R.string.reserve_status_0;
			} else if(status.equals("2")) {
				orderStatus = R.string.reserve_status_2;
			} else if(status.equals("3")) {
				orderStatus = R.string.reserve_status_3;
			}else if(status.equals("-2")) {
				orderStatus = R.string.reserve_status_expired;
			}
			
			// An unrecognised status code hides the button entirely.
			if(orderStatus == 0) {
				btnOrderStatus.setVisibility(View.GONE);
			} else {
				btnOrderStatus.setText(orderStatus);
				btnOrderStatus.setTextColor(getResources().getColor(txtStatusColor));
				btnOrderStatus.setBackgroundColor(getResources().getColor(bgStatusColor));
			}
			
		}
	}
	
	
	/** 
	 * 功能描述：详情页面按钮状态处理逻辑
	 * @return void
	 */
	private void detailStatusOperate() {
		// Clicks on any other status do nothing, so the button is only a label in those states.
		if(orderEntity.getOrderStatus().equals("1")) {//状态为1时，可以支持退号操作
			DeerAlertDialog dialog = new DeerAlertDialog(this, "您确定要退号吗?", "确定", "取消", new DeerAlertDialog.Callback() {
				
				@Override
				public boolean onOk() {
					cancelOrder();
					return false;
				}
				
				@Override
				public void onCancel() {
					//无效操作
				}
			});
			dialog.show();
		} 
		
	}
	
	
	/** 
	 * 功能描述：请求取消订单逻辑，然后跳转到结果显示页面
	 */
	private void cancelOrder() {
		// When offline, a tip is shown and no cancel request is sent, leaving the order as it was.
		if(!NetUtil.isConnected(this)){
			TipsUtil.showTips(this, R.string.deer_net_err);
		} else {
			//请求取消预约接口
			PrenatalReserveLogic.getInstance().requestCancelAppointment(this,orderEntity.getId() ,new NetCallBack<Void>() {

				@Override
				public void onSuccess(Void result) {
					cancelSuccess();
				}

				@Override
				public void onFailed(int ret, String errMsg) {
					cancelFail();
				}
			});
			
		}
	}
	
	
	private void cancelFail() {
		// A failed cancel only shows a tip; the screen and the order data stay unchanged.
		TipsUtil.showTips(this, "退号失败");
	}
	
	
	private void cancelSuccess() {
		Intent cancelIntent = new Intent(this, PrenatalReserveSuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("reserve_order_status", 2);//取消成功
		cancelIntent.putExtras(bundle);
		// The result screen is opened for a result so that its OK can be relayed to this screen's
		// caller in onActivityResult.
		startActivityForResult(cancelIntent, REQUEST_CODE_RESULT);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_CODE_RESULT == requestCode) {
				// The OK result is forwarded before closing, so the screen that opened this one
				// can react to the cancellation.
				setResult(Activity.RESULT_OK);
				finish();
			} 
		} 
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reserve_detail_status:
			detailStatusOperate();
			break;
		case R.id.deer_title_back:
			finish();
		default:
			break;
		}
	}
}
