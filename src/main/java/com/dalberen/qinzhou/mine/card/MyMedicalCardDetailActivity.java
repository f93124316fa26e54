/*
 * Displays a card passed as a Serializable extra in the launching intent: its number, holder name
 * and phone, plus a bar code of the card number with the number written out beneath it. onCreate
 * reads the extra first, then binds the views, then fills them, so setMedicalCard sees the entity.
 */
package com.dalberen.qinzhou.mine.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;

public class MyMedicalCardDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The same key is used by MyMedicalCardsActivity.startCardDetail to pass the card.
	 */
	public static final String KEY_MY_MEDICAL_CARD_ENTITY = "my_medical_card_entity";
	
	private TextView tvBindCardNum = null;
	private TextView tvBindUserName = null;
	private TextView tvBindUserPhone = null;
	
	private TextView tvBindEleCardNum = null;
	private ImageView ivBindEleMedicalCard = null;
	private MyMedicalCardEntity entity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medical_card_detail);
        
        initIntent();
        
        initView();
        
        setMedicalCard();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			entity = (MyMedicalCardEntity)bundle.getSerializable(KEY_MY_MEDICAL_CARD_ENTITY);
			if(entity == null){
				// finish() does not end onCreate; initView and setMedicalCard still run, and
				// setMedicalCard skips a null entity. With no extras at all, entity stays null and
				// the screen stays open with empty fields.
				finish();
			}
		}
	}
	
	private void initView(){
		((TextView)findViewById(R.id.deer_title_text)).setText(R.string.my_medical_card);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		tvBindCardNum = (TextView)findViewById(R.id.tv_bind_card_num);
		tvBindUserName = (TextView)findViewById(R.id.tv_bind_card_username);
		tvBindUserPhone = (TextView)findViewById(R.id.tv_bind_card_phone);
		
		tvBindEleCardNum = (TextView)findViewById(R.id.tv_bind_ele_medical_card_num);
		ivBindEleMedicalCard = (ImageView)findViewById(R.id.iv_bind_ele_medical_card);
	}
	
	private void setMedicalCard(){
		if(entity != null){
			tvBindCardNum.setText(entity.getHealthCard());
			tvBindUserName.setText(entity.getName());
			tvBindUserPhone.setText(entity.getPhone());
			setBarCode();
		}
	}
	
	private void setBarCode(){
		// Width and height come from dimension resources, converted to pixels.
		int width = (int)getResources().getDimensionPixelOffset(R.dimen.d230);
		int height = (int)getResources().getDimensionPixelOffset(R.dimen.d120);
		String contents = entity.getHealthCard();
		Bitmap bm = QRCodeUtil.createBarCode(this, contents, width, height, true);
		// If no bitmap is made, neither the image nor the spaced number under it is set.
		if(bm != null){
			ivBindEleMedicalCard.setImageBitmap(bm);
			String cardNum = entity.getHealthCard();
			// Each single character is matched and followed by a space, so "1234" becomes "1 2 3 4
			// " with a trailing space.
			String regex="(.{1})";
			cardNum = cardNum.replaceAll(regex, "$1 ");
			tvBindEleCardNum.setText(cardNum);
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
