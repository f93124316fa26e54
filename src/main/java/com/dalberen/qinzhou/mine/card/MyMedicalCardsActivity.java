/*
 * Hosts the card list screen: MyMedicalCardsLogic owns the list, its cache and the bind flow,
 * while this activity handles the actions on one card. Tapping a card stores it in itemEntity and
 * opens the action dialog. The chosen action then works on itemEntity: open the detail screen, set
 * it as default over the network, or confirm and delete it. Both network actions reload the list
 * on success, and bind results reach the logic through onActivityResult.
 */
package com.dalberen.qinzhou.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.dialog.DeerAlertDialog;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.MyMedicalCardLogic;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

public class MyMedicalCardsActivity extends BaseActivity implements View.OnClickListener {
	
	private MyMedicalCardsLogic myMedicalCardlogic = null;
	private MyMedicalCardEntity itemEntity = null;
	private DialogMyMedicalCardOperate operateDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_my_medical_cards);
		
		// setContentView must come before the logic is created, because its constructor finds its
		// views in this activity's layout.
		initView();
		// itemClick is a field initializer, so it is already set when onCreate passes it here.
		myMedicalCardlogic = new MyMedicalCardsLogic(this,itemClick);
		operateDialog = new DialogMyMedicalCardOperate(this, new DialogMyMedicalCardOperate.DialogMyMedicalCardOPerateCallBack(){

			@Override
			public void onMedicalCardDetail() {
				startCardDetail();
			}

			@Override
			public void onMedicalCardDelete() {
				showDeleteDialog();
			}

			@Override
			public void onMedicalCardDefault() {
				setCardDefault();
			}
			
		});
	}
	
	private void initView(){
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.bind_my_medical_cards);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
	}
	
	/**
	 * itemEntity is shared state for the dialog actions and stays set after the dialog closes, so
	 * each action uses the card tapped last.
	 */
	private MyMedicalCardsLogic.ItemMyMedicalCardsClick itemClick = new MyMedicalCardsLogic.ItemMyMedicalCardsClick(){

		@Override
		public void onItemClick(MyMedicalCardEntity entity) {
			itemEntity = entity;
			operateDialog.show();
		}
		
	};
	
	private void startCardDetail(){
		if(itemEntity != null){
			Intent intent = new Intent(this,MyMedicalCardDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(MyMedicalCardDetailActivity.KEY_MY_MEDICAL_CARD_ENTITY, itemEntity);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Like deleteCard, this does nothing when no card has been tapped, and shows a network error
	 * without sending anything when offline.
	 */
	private void setCardDefault(){
		if(itemEntity != null){
			if(!NetUtil.isConnected(this)){
    			TipsUtil.showTips(this, R.string.deer_net_err);
    		}else{
    			MyMedicalCardLogic.getInstance().requestSetCardDefault(this, itemEntity.getId(), new NetCallBack<Void>() {
    				@Override
    	    		public void onSuccess(Void result) {
    	    			setOperateSuccess();
    				}
    				
    				@Override
    				public void onFailed(int ret, String errMsg) {
    					operateFail(errMsg);
    				}
    			});
    		}
		}
	}
	
	/**
	 * Reloading the list also saves the card the server now marks as default into the local store.
	 */
	private void setOperateSuccess(){
		myMedicalCardlogic.requestMyMedicalCards();
	}
	
	private void operateFail(String errorMessage){
		// An empty or null server message falls back to a generic failure text.
		if(TextUtils.isEmpty(errorMessage)){
			TipsUtil.showTips(this, "操作失败");
		}else{
			TipsUtil.showTips(this, errorMessage);
		}
		
	}

	
	private void showDeleteDialog(){
		if(itemEntity != null){
			DeerAlertDialog dlg = new DeerAlertDialog(MyMedicalCardsActivity.this,
					"确定要删除这张卡吗？",
					"确定",
					"取消",
					new DeerAlertDialog.Callback() {
						@Override
						public boolean onOk() {
							deleteCard();
							return false;
						}
						
						@Override
						public void onCancel() {
							
						}
						
			});
			dlg.show();
		}
	}
	
	private void deleteCard(){
		if(itemEntity != null){
			if(!NetUtil.isConnected(this)){
    			TipsUtil.showTips(this, R.string.deer_net_err);
    		}else{
    			MyMedicalCardLogic.getInstance().requestDeleteCard(this, itemEntity.getId(), new NetCallBack<Void>() {
    				@Override
    	    		public void onSuccess(Void result) {
    					// The local default is cleared before the reload, so a default returned by
    					// the reload can replace it.
    					deleteCardSuccess();
    		    		setOperateSuccess();
    				}
    				
    				@Override
    				public void onFailed(int ret, String errMsg) {
    					operateFail(errMsg);
    				}
    			});
    		}
		}
	}
	
	private void deleteCardSuccess(){
		// When the deleted card was the default, the stored default is overwritten with a blank
		// entity, not removed, so later reads get a blank card instead of the deleted one.
		if(itemEntity.getIsDefault() == MyMedicalCardEntity.KEY_DEFAULT_TRUE){
			MyMedicalCardDefaultKeeper.saveMyDefaultMedicalCard(this, new MyMedicalCardEntity());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded only once the logic exists; it checks the request code itself.
		if(myMedicalCardlogic != null){
			myMedicalCardlogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.deer_title_back:
			finish();
			break;
		}
	}
	

}
