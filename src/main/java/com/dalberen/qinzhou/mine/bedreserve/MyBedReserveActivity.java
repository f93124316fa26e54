/*
 * Lists the user's bed reservation orders in an XRecyclerView with pull-to-refresh and load-more,
 * paging by an offset beginSize and a page size of 10. myBedReserveList is the same list object
 * the adapter renders. It is only changed in place, so each change is followed by
 * notifyDataSetChanged. Item callbacks from the adapter open the order detail, start payment for
 * result code 3008, or confirm and then cancel an order. A successful payment triggers a refresh.
 * A LoadingView overlay shows the loading, empty and failure states, and its retry reloads the
 * first page.
 */
package com.dalberen.qinzhou.mine.bedreserve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.DeerAlertDialog;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.BedReserveLogic;
import com.dalberen.qinzhou.reserve.bed.BedReserveConfirmActivity;
import com.dalberen.qinzhou.reserve.bed.BedReserveOrderEntity;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;
import com.dalberen.xrecyclerview.XRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description ：我的床位预约界面</br>
 */
public class MyBedReserveActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = MyBedReserveActivity.class.getSimpleName();
    private final int GET_DATA_TYPE_NORMAL = 0;
    private final int GET_DATA_TYPE_PULL_TO_REFRESH = 1;
    private final int GET_DATA_TYPE_LOAD_MORE = 2;
    /**
     * Offset of the next page request. It is reset to 0 for normal and pull-to-refresh loads, and
     * advanced by pageNum after each page that is kept.
     */
    private int beginSize = 0;
    private final int pageNum = 10;
    private RelativeLayout loadingLayout = null;
    private LoadingView loadingView = null;
    private XRecyclerView mLvBedReserve = null;
    /**
     * Created once and never reassigned. The adapter holds this exact instance, so it is cleared
     * and filled in place instead of being replaced.
     */
    private List<BedReserveOrderEntity> myBedReserveList = new ArrayList<>();
    private MyBedReserveAdapter adapter = null;



    //------------------------------------------------- Override method start ------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bed_reserve);
        // initLoadingView must run before initView, because initView adds loadingView.getView() to
        // the layout and would hit a null loadingView otherwise.
        initLoadingView();
        initView();
        getMyBedReserveData(GET_DATA_TYPE_NORMAL);
    }

    //------------------------------------------------- Override method end ----------------------------------------------------









    //------------------------------------------------- Init method start --------------------------------------------------------

    private void initView(){
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        TextView txTitle= (TextView)findViewById(R.id.deer_title_text);
        txTitle.setText(R.string.my_bed_reserve);

        mLvBedReserve = (XRecyclerView)findViewById(R.id.list_my_bed_reserve);
        mLvBedReserve.setLayoutManager(new LinearLayoutManager(this));
        mLvBedReserve.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from offset 0 and replaces the list. Load-more appends
                // from the current beginSize.
                getMyBedReserveData(GET_DATA_TYPE_PULL_TO_REFRESH); //刷新
            }

            @Override
            public void onLoadMore() {
                getMyBedReserveData(GET_DATA_TYPE_LOAD_MORE); //加载更多
            }
        });

        // The adapter gets the live list, and itemClick routes its row buttons back to this
        // activity.
        adapter = new MyBedReserveAdapter(this,myBedReserveList);
        adapter.setOnItemClick(itemClick);
        mLvBedReserve.setAdapter(adapter);


        loadingLayout = (RelativeLayout)findViewById(R.id.my_bed_reserve_loading_layout);
        loadingLayout.addView(loadingView.getView());
    }

    /** 加载窗口 **/
    private void initLoadingView(){
        loadingView = new LoadingView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    //------------------------------------------------- Init method end --------------------------------------------------------


    //------------------------------------------------- Other method start -------------------------------------------------------



    private void startOrderDetail(BedReserveOrderEntity entity){

        String userName = entity.getUserRealName();
        String userPhone = entity.getUserMobile();
        String userPredictDate = entity.getUserDueDate();
        String idCard = entity.getIdCard();
        String tempBirthday = entity.getUserAge();

        LogUtil.d(TAG,"userName="+userName+",userPhone="+userPhone+",userPredictDate="+userPredictDate+",idCard="+idCard+",tempBirthday="+tempBirthday);


        Intent intent = new Intent(this,BedReserveConfirmActivity.class);
        Bundle bundle = new Bundle();
        // Hands the order over to BedReserveConfirmActivity with the "detail" confirm type, which
        // reuses that screen to show an existing order.
        bundle.putSerializable("order_detail_entity",entity);
        bundle.putString("confirm_type_key","detail");
        intent.putExtras(bundle);
        startActivity(intent);

    }

    //订单支付
    private void onOrderPay(BedReserveOrderEntity entity){

        Intent intent = new Intent(this, BedReservePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BedReservePayActivity.KEY_ORDER_ENTITY,entity);
        intent.putExtras(bundle);
        // Request code 3008 is matched in onActivityResult, together with RESULT_OK, to refresh
        // after a payment.
        startActivityForResult(intent , 3008);
    }

    /** 订单取消 **/
    private void showOrderCancelDialog( int postion, final String orderId){

        final String title = "确定要取消这个订单吗？";
        DeerAlertDialog dialog = new DeerAlertDialog(this, title, "确定", "取消", new DeerAlertDialog.Callback() {
            @Override
            public boolean onOk() {
                onOrderCancel(postion,orderId);
                return false;
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();

    }

    private void onOrderCancel(final int postion,String orderId){

        // On success the server's updated order replaces the row at the position captured when the
        // dialog opened. A null result changes nothing and shows no tip.
        BedReserveLogic.getInstance().requestCancelOrder(this, orderId, new NetCallBack<BedReserveOrderEntity>() {
              @Override
              public void onSuccess(BedReserveOrderEntity result) {

                  if (result != null){
                      myBedReserveList.set(postion,result);
                      // Redraws the rows so the replaced order's status, and the buttons it
                      // enables, appear at once.
                      adapter.notifyDataSetChanged();
                      TipsUtil.showTips(MyBedReserveActivity.this,"订单取消成功" );
                  }

              }

              @Override
              public void onFailed(int ret, String errMsg) {

                  // An empty server message is replaced by a generic cancel-failure text.
                  errMsg = TextUtils.isEmpty(errMsg) ? "订单取消失败" : errMsg;
                  TipsUtil.showTips(MyBedReserveActivity.this,errMsg );
              }
          });


    }

    /**
     * Loads one page of orders. Offline, any load type shows the failure state, stops its own
     * indicator and sends no request.
     */
    private void getMyBedReserveData(final int type){

        if (!NetUtil.isConnected(this)){
            loadingFail();
            if (type == GET_DATA_TYPE_PULL_TO_REFRESH){
                mLvBedReserve.refreshComplete();
            }else if (type == GET_DATA_TYPE_LOAD_MORE){
                mLvBedReserve.loadMoreComplete();
            }
            return;
        }

        // Only the normal load shows the overlay's loading state. Refresh and load-more rely on
        // the list's own header and footer indicators.
        if (type == GET_DATA_TYPE_NORMAL){
            loading();
        }

        // A normal load or refresh starts again from the first page. Load-more keeps the offset
        // reached so far.
        if (type == GET_DATA_TYPE_PULL_TO_REFRESH || type == GET_DATA_TYPE_NORMAL){
            beginSize = 0;
        }

        // For example, the first load requests offset 0 with size 10 and leaves beginSize at 10.
        // The next load-more asks for 10 and leaves beginSize at 20. A refresh then asks for 0
        // again.
        BedReserveLogic.getInstance().requestMyBedReserveOrder(this, beginSize,pageNum, new NetCallBack<List<BedReserveOrderEntity>>() {
              @Override
              public void onSuccess(List<BedReserveOrderEntity> result) {


                  // NORMAL replaces the list when the page has orders. An empty first page returns
                  // before beginSize advances.
                  if (type == GET_DATA_TYPE_NORMAL){
                      if (result == null || result.isEmpty()){
                          loadingSuccess();
                          return;
                      }else {
                          myBedReserveList.clear();
                          myBedReserveList.addAll(result);
                          loadingSuccess();
                      }

                  }else if (type == GET_DATA_TYPE_PULL_TO_REFRESH){
                      // A refresh clears the list even when the page comes back empty, so the
                      // empty state replaces stale orders.
                      myBedReserveList.clear();
                      if (result != null && !result.isEmpty()){
                          myBedReserveList.addAll(result);
                      }
                      loadingSuccess();
                      mLvBedReserve.refreshComplete();
                  }else if (type == GET_DATA_TYPE_LOAD_MORE){
                      // The footer is stopped before the empty check, so it is released even when
                      // nothing is appended.
                      mLvBedReserve.loadMoreComplete();

                      if (result == null || result.isEmpty()){
                          // An empty page returns before beginSize advances, so the next load-more
                          // asks for the same offset again.
                          return;
                      }

                      myBedReserveList.addAll(result);
                  }

                  // Reached by a non-empty normal load, every refresh and a non-empty load-more.
                  // It moves the offset one page forward and redraws the list.
                  beginSize += pageNum;
                  adapter.notifyDataSetChanged();
              }

              @Override
              public void onFailed(int ret, String errMsg) {


                  // On failure each load type only ends its own indicator. Only the normal load
                  // shows the failure state, and the list keeps its current items.
                  if (type == GET_DATA_TYPE_PULL_TO_REFRESH){
                      mLvBedReserve.refreshComplete();
                  }else if (type == GET_DATA_TYPE_LOAD_MORE){
                      mLvBedReserve.loadMoreComplete();
                  }

                  if (type == GET_DATA_TYPE_NORMAL){
                      loadingFail();
                  }
              }
          });

    }








    /** 加载数据 **/
    private void loading(){

        // When orders are already shown, for example on a retry from the failure state, the
        // overlay is hidden and the list stays visible instead of showing a spinner.
        if (myBedReserveList != null && myBedReserveList.size() > 0){
            loadingView.hideSelf();
            mLvBedReserve.setVisibility(View.VISIBLE);
        }else {
            loadingView.onLoading();
        }
    }

    /** 重新加载 **/
    private void reload(){
        getMyBedReserveData(GET_DATA_TYPE_NORMAL);
    }

    /** 加载成功 **/
    private void loadingSuccess(){

        // The overlay is passed the list itself and decides from it what to show. The list view is
        // only visible when it has items.
        loadingView.onLoadingSuccess(myBedReserveList);

        if (myBedReserveList!=null && !myBedReserveList.isEmpty()){
            mLvBedReserve.setVisibility(View.VISIBLE);
        }else {
            mLvBedReserve.setVisibility(View.GONE);
        }
    }

    /** 加载失败 **/
    private void loadingFail(){
        String tips = getResources().getString(R.string.deer_error_tip_default);

        // The default error text is replaced by the network error text when the device is offline
        // at the moment of failure.
        if(!NetUtil.isConnected(this))
            tips = getResources().getString(R.string.deer_net_err);

        loadingView.onLoadingFailed(tips);

        if (myBedReserveList!=null && !myBedReserveList.isEmpty()){
            mLvBedReserve.setVisibility(View.VISIBLE);
        }else {
            mLvBedReserve.setVisibility(View.GONE);
        }
    }



    //------------------------------------------------- Other method end ---------------------------------------------------------




    private MyBedReserveAdapter.OnMyBedReserveItemClick itemClick = new MyBedReserveAdapter.OnMyBedReserveItemClick() {
        @Override
        public void onCancel(int position) {

            // Position is the one the tapped row was last bound to, as reported by the adapter's
            // view holder.
            BedReserveOrderEntity entity = myBedReserveList.get(position);
           if (entity != null ){
              String orderId = entity.getOrderId();
               // A null id would make URLEncoder.encode throw, so it is replaced by empty text
               // first. The dialog still receives entity.getOrderId() itself.
               orderId = TextUtils.isEmpty(orderId) ? "" : orderId;
               try {
                   URLEncoder.encode(orderId, "UTF-8");
                   showOrderCancelDialog(position,entity.getOrderId());
               } catch (UnsupportedEncodingException e) {
                   e.printStackTrace();
               }

           }
        }

        @Override
        public void onPay(int position) {

            BedReserveOrderEntity entity = myBedReserveList.get(position);
            if (entity != null){
                onOrderPay(entity);
            }
        }

        @Override
        public void onItemClick(int position) {

            BedReserveOrderEntity entity = myBedReserveList.get(position);
            if (entity != null){
                startOrderDetail(entity);
            }

        }
    };

    //------------------------------------------------- Click method start -------------------------------------------------------

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deer_title_back:
                finish();
                break;
        }
    }
    //------------------------------------------------- Click method end -------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a completed payment from BedReservePayActivity triggers a refresh, which reloads
        // from offset 0 so the paid order's new status shows.
        if (resultCode == RESULT_OK && requestCode==3008){

            getMyBedReserveData(GET_DATA_TYPE_PULL_TO_REFRESH);
        }
    }
}
