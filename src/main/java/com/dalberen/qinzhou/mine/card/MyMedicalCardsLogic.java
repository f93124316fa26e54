/*
 * Drives the card list on a host activity: it loads cached cards from a DeadList, binds them to a
 * ListView, then fetches the list from the server and replaces both the shown list and the cache.
 * The constructor runs in order: cache first so the adapter starts with cached cards, views next
 * so showLayout picks the empty or filled layout, then data, which sets the item listener and
 * starts the request. After each successful load it switches layouts and saves the first card
 * flagged as default. The bind buttons open MyMedicalCardBindActivity, and a RESULT_OK for code
 * 0x400 triggers a reload.
 */
package com.dalberen.qinzhou.mine.card;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.MyMedicalCardLogic;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;

public class MyMedicalCardsLogic implements View.OnClickListener{
	private Activity activity = null;
	/**
	 * The adapter holds this same list instance, so it is only changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private List<MyMedicalCardEntity> cardList = new ArrayList<MyMedicalCardEntity>();
	private MyMedicalCardAdapter medicalCardAdapter = null;
	private ListView listMyMedicalCards = null;
	private LinearLayout unemptyLayout = null;
	private RelativeLayout emptyLayout = null;
	private ItemMyMedicalCardsClick itemClick = null;
	
	private DeadList<MyMedicalCardEntity> cacheMyCardDeadList = null;
	
	/**
	 * Private so that no instance exists without an activity and callback.
	 */
	private MyMedicalCardsLogic(){
		
	}
	
	public MyMedicalCardsLogic(Activity activity,ItemMyMedicalCardsClick itemClick){
		this.activity = activity;
		this.itemClick = itemClick;
		initNewsCacheData();
		initView();
		initData();
	}
	
	private void initView(){
		listMyMedicalCards = (ListView)activity.findViewById(R.id.list_my_medical_cards);
		medicalCardAdapter = new MyMedicalCardAdapter(activity,cardList);
		listMyMedicalCards.setAdapter(medicalCardAdapter);
		activity.findViewById(R.id.btn_bind_medical_card).setOnClickListener(this);
		activity.findViewById(R.id.btn_bind_medical_card2).setOnClickListener(this);
		unemptyLayout = (LinearLayout)activity.findViewById(R.id.layout_bind_card_unempty);
		emptyLayout = (RelativeLayout)activity.findViewById(R.id.layout_bind_card_empty);
        showLayout();
	}
	
	private void initNewsCacheData(){
		cacheMyCardDeadList = new DeadList<MyMedicalCardEntity>(activity, "my_medical_card_cache_data",50, null);
		List<MyMedicalCardEntity> tempList = cacheMyCardDeadList.getLinkedList();
		// An empty cache leaves cardList empty, so the empty layout shows until the request
		// returns.
		if(!tempList.isEmpty()){
			cardList.clear();
			cardList.addAll(tempList);
		}
	}
	
	private void initData(){
		listMyMedicalCards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes cardList directly, the list the adapter shows.
				MyMedicalCardEntity entity = cardList.get(position);
				if(itemClick != null){
					itemClick.onItemClick(entity);
				}
			}
		});
		requestMyMedicalCards(); 
	}
	
	/**
	 * synchronized only covers starting the request; the callback runs later, outside the lock.
	 */
	public synchronized void requestMyMedicalCards(){
		MyMedicalCardLogic.getInstance().requestShowMyCards(activity, new NetCallBack<List<MyMedicalCardEntity>>(){
			@Override
    		public void onSuccess(List<MyMedicalCardEntity> result) {
				List<MyMedicalCardEntity> tempCardList = result;
        		// A null result counts as an empty list, so it clears the shown list and the cache
        		// and shows the empty layout.
        		if(tempCardList == null){
        			tempCardList = new ArrayList<MyMedicalCardEntity>();
        		}
    			cardList.clear();
    			cardList.addAll(tempCardList);
    			cacheMyCardDeadList.clear();
    			cacheMyCardDeadList.addAll(cardList);
    			medicalCardAdapter.notifyDataSetChanged();
    			requestSuccess();
			}
			
			@Override
			public void onFailed(int ret, String errMsg) {
				// On failure the cached or earlier list and its layout stay as they are.
				TipsUtil.showTips(activity,"信息跑丢了");
				
			}
		});

	}
	
	private void showLayout(){
		if(cardList != null && cardList.size() > 0){
        	hideEmptyLayout();
        }else{
        	showEmptyLayout();
        }
	}
	
	private void requestSuccess(){
		showLayout();
		// Only the first flagged card is saved; if none is flagged, the stored default is left
		// unchanged.
		for(MyMedicalCardEntity entity : cardList){
			if(entity.getIsDefault() == MyMedicalCardEntity.KEY_DEFAULT_TRUE){
				MyMedicalCardDefaultKeeper.saveMyDefaultMedicalCard(activity, entity);
				break;
			}
		}
	}

	private void showEmptyLayout(){
		emptyLayout.setVisibility(View.VISIBLE);
        unemptyLayout.setVisibility(View.GONE);
	}
	
	private void hideEmptyLayout(){
		emptyLayout.setVisibility(View.GONE);
        unemptyLayout.setVisibility(View.VISIBLE);
	}
	
	
	private void startBindCardActivity(){
		Intent intent = new Intent(activity,MyMedicalCardBindActivity.class);
		// 0x400 must match the request code checked in onActivityResult.
		activity.startActivityForResult(intent, 0x400);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(resultCode == Activity.RESULT_OK && requestCode == 0x400){
			requestMyMedicalCards();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both bind buttons, one in the empty layout and one in the filled layout by their ids,
		// open the same bind screen.
		case R.id.btn_bind_medical_card:
			startBindCardActivity();
			break;
		case R.id.btn_bind_medical_card2:
			startBindCardActivity();
			break;
		}
		
	}
	
	public interface ItemMyMedicalCardsClick{
		public void onItemClick(MyMedicalCardEntity entity);
	}
	
}
