/*
 * Lets the user pick a medical card as the patient for a prenatal reservation and hands the chosen
 * card back to the caller as the activity result. MyMedicalCardsLogic drives the card list and
 * reports a tap through itemClick. selectItem then either returns the card at once or, when the
 * default switch is on, first asks the server to make it the default card. In both cases the card
 * goes into the result under KEY_RESERVE_CHOICE_CARD with RESULT_OK, and the screen finishes.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.mine.card.MyMedicalCardDefaultKeeper;
import com.dalberen.qinzhou.mine.card.MyMedicalCardEntity;
import com.dalberen.qinzhou.mine.card.MyMedicalCardsLogic;
import com.dalberen.qinzhou.mine.card.MyMedicalCardsLogic.ItemMyMedicalCardsClick;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.MyMedicalCardLogic;

public class PrenatalReserveChoiceCardActivity extends BaseActivity implements
		OnClickListener {

	private MyMedicalCardsLogic myMedicalCardlogic = null;
	private ToggleButton tbChoiceDefault = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prenatal_reserve_choice_card);
		initView();
		// Created after initView so the layout exists; it receives this activity's results, which
		// onActivityResult forwards to it.
		myMedicalCardlogic = new MyMedicalCardsLogic(this, itemClick);
	}

	private void initView() {
		((TextView) findViewById(R.id.deer_title_text))
				.setText(R.string.main_prenatal_reserve);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		findViewById(R.id.btn_bind_medical_card).setOnClickListener(this);
		findViewById(R.id.btn_bind_medical_card2).setOnClickListener(this);
		tbChoiceDefault = (ToggleButton) findViewById(R.id.tb_choice_card_default_switch);
	}

	private ItemMyMedicalCardsClick itemClick  = new ItemMyMedicalCardsClick() {

		@Override
		public void onItemClick(final MyMedicalCardEntity entity) {
			selectItem(entity);
		}

	};

	private void selectItem(final MyMedicalCardEntity entity) {
		boolean isChecked = tbChoiceDefault.isChecked();
		// Switch off: the card is returned without any network call.
		if (!isChecked) {
			back(entity);
		} else {
			MyMedicalCardLogic.getInstance().requestSetCardDefault(this,
					entity.getId(), new NetCallBack<Void>() {

						@Override
						public void onSuccess(Void result) {
							// The card is cached as the local default only after the server
							// accepts it, so the local default follows the server's.
							MyMedicalCardDefaultKeeper
									.saveMyDefaultMedicalCard(
											PrenatalReserveChoiceCardActivity.this,
											entity);
							back(entity);
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							// A failed default request still returns the selected card, so the
							// reservation can go on; only the local default is left unchanged.
							back(entity);
						}
					});
		}
	}

	private void back(MyMedicalCardEntity entity) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable(PrenatalReserveConst.KEY_RESERVE_CHOICE_CARD,
				entity);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so flows started by the card-list logic get their results; the null check
		// guards against the field not being set yet.
		if (myMedicalCardlogic != null) {
			myMedicalCardlogic.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
