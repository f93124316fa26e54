/*
 * List adapter that draws one row per medical card from the list given to the constructor. The
 * list is held by reference, so the caller changes it and then notifies the adapter. Each row
 * shows the name and card number and shows or hides the default-card tag.
 */
package com.dalberen.qinzhou.mine.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

/**
 * 我的就诊卡列表：姓名、卡号，默认卡显示"默认"标签
 */
public class MyMedicalCardAdapter extends BaseAdapter {
	private Context context = null;
	private List<MyMedicalCardEntity> cardList = null;

	public MyMedicalCardAdapter(Context context, List<MyMedicalCardEntity> cardList) {
		this.context = context;
		this.cardList = cardList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return cardList != null ? cardList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are stable only while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; every field is overwritten below, so old values
		// never leak into the new row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_medical_cards, parent, false);
		}
		MyMedicalCardEntity entity = cardList.get(position);
		((TextView) convertView.findViewById(R.id.iv_item_bind_username)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.tv_item_bind_card_num)).setText(entity.getHealthCard());
		// Both branches set the visibility because a recycled row may still show the tag from an
		// earlier card.
		convertView.findViewById(R.id.tv_item_bind_card_default).setVisibility(
				entity.getIsDefault() == MyMedicalCardEntity.KEY_DEFAULT_TRUE ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
