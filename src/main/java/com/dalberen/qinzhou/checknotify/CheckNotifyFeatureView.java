/*
 * Builds a panel with a three-column grid of check items, which it loads from CheckNotifyLogic for
 * the default hospital and the given times, and a detail area that shows the selected item's title
 * and detail. getInstance inflates the layout, connects the adapter to the shared checkDataList
 * and starts the request, so it must run before getCheckNetData or setItemInfo, because those use
 * its views. A successful load selects the first item; a failed one clears the grid; tapping a
 * cell selects it through setItemInfo. Each outcome is reported to the optional listener.
 */
package com.dalberen.qinzhou.checknotify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.listener.OnRecyclerViewItemClickListener;
import com.dalberen.qinzhou.home.HospitalInfoKeeper;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckNotifyFeatureView implements View.OnClickListener {

    private Context mContext;

    private View mView;

    /**
     * The times value passed to every request.
     */
    private String mTimes;

    /**
     * The adapter holds this same list; it is only cleared and refilled in place, never replaced,
     * so the adapter keeps seeing current data.
     */
    private final List<CheckListEntity> checkDataList = new ArrayList<CheckListEntity>();

    private RecyclerView gridView = null;

    private TextView predictDate = null;

    private TextView tipsTitle = null;

    private TextView tipsContent = null;

    private TextView checkItemTitle = null;

    private TextView checkItemContent = null;

    private LinearLayout checkItemLayout = null;

    private CheckListItemAdapter3 checkItemAdapter = null;

    /**
     * Because this method starts the request, a listener set afterwards sees only the results
     * delivered after it is set.
     */
    @SuppressLint("NewApi")
    public View getInstance(Context context, String times) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_check_notify_feature, null);
        mTimes = times;
        tipsTitle = (TextView) mView.findViewById(R.id.tv_check_list_tips_title);
        checkItemTitle = (TextView) mView.findViewById(R.id.tv_check_list_item_title);
        checkItemContent = (TextView) mView.findViewById(R.id.tv_check_list_item_content);
        checkItemLayout = (LinearLayout) mView.findViewById(R.id.layout_check_list_item);
        gridView = (RecyclerView) mView.findViewById(R.id.gv_check_list);
        checkItemAdapter = new CheckListItemAdapter3(mContext, checkDataList);
        // Three cells per row.
        gridView.setLayoutManager(new GridLayoutManager(mContext, 3));
        gridView.setAdapter(checkItemAdapter);
        // Turns off the grid's own nested scrolling, so the surrounding scroll container handles
        // scrolling.
        gridView.setNestedScrollingEnabled(false);
        checkItemAdapter.setListener(new OnRecyclerViewItemClickListener<CheckListEntity>() {

            @Override
            public void onItemClick(View view, int position, CheckListEntity data) {
                setItemInfo(position);
            }

        });
        getCheckNetData();
        return mView;
    }

    @Override
    public void onClick(View arg0) {

    }

    private void requestSuccess() {
        resetInfo();
        // An empty result only resets the detail area; the listener is not called in that case.
        if (!checkDataList.isEmpty()) {
            CheckListEntity data = checkDataList.get(0);
            // When the first item has a title or a detail, setItemInfo already calls
            // onRequestSuccess with it, so together with the call below the listener receives that
            // item twice.
            setItemInfo(0);
            if(mListener != null){
                mListener.onRequestSuccess(data);
            }
        }
    }

    private void requestFail() {
        checkDataList.clear();
        // The adapter is notified before the selection is reset here, so clearing the highlight
        // relies on the list already being empty.
        checkItemAdapter.notifyDataSetChanged();
        resetInfo();
        if(mListener != null){
            mListener.onRequestFailed();
        }
        // The network tip appears only when there is no connection; other failures reach only the
        // listener.
        if (!NetUtil.isConnected(mContext)) {
            TipsUtil.showTips(mContext, R.string.deer_net_err);
        }
    }

    public void getCheckNetData() {
        // The return value of fetchHospitalInfo is not used; the hospital id is fetched separately
        // on the next line.
        HospitalInfoKeeper.fetchHospitalInfo(mContext);
        String hospitalId;
        hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(mContext);
        CheckNotifyLogic.getInstance().reqCheckNotifyData(mContext, hospitalId, mTimes,
                new NetCallBack<List<CheckListEntity>>() {
                    @Override
                    public void onSuccess(List<CheckListEntity> result) {
                        checkDataList.clear();
                        // A null or empty result leaves the list empty, and the adapter is still
                        // notified.
                        if (result == null || result.size() == 0) {
                        } else {
                            checkDataList.addAll(result);
                        }
                        checkItemAdapter.notifyDataSetChanged();
                        requestSuccess();
                    }

                    @Override
                    public void onFailed(int errType, String errMsg) {
                        requestFail();
                    }
                });
    }

    private void setItemInfo(int position) {
        // Positions at or past the end of the list are ignored.
        if(checkDataList.size() > position){
            CheckListEntity data = checkDataList.get(position);
            if(data != null){
                // An item with neither title nor detail hides the detail area and leaves the
                // previous highlight unchanged.
                if (TextUtils.isEmpty(data.getTitle()) && TextUtils.isEmpty(data.getDetail())) {
                    checkItemLayout.setVisibility(View.GONE);
                } else {
                    checkItemAdapter.setClickPosition(position);
                    checkItemAdapter.notifyDataSetChanged();
                    checkItemLayout.setVisibility(View.VISIBLE);
                    // The title and detail are rendered as HTML, so markup in them is applied
                    // rather than shown as text.
                    checkItemTitle.setText(Html.fromHtml(data.getTitle()));
                    checkItemContent.setText(Html.fromHtml(data.getDetail()));
                    if(mListener != null){
                        mListener.onRequestSuccess(data);
                    }
                }
            }
        }
    }

    private void resetInfo() {
        // Clears the highlight index without notifying the adapter; the next notifyDataSetChanged
        // applies it.
        checkItemAdapter.setClickPosition(-1);
        checkItemLayout.setVisibility(View.GONE);
        checkItemTitle.setText("");
        checkItemContent.setText("");
    }

    private checkingNotifyFeatureListener mListener;
    
    public interface checkingNotifyFeatureListener{
        public void onRequestSuccess(CheckListEntity data);
        public void onRequestFailed();
    }
    
    public void setListener(checkingNotifyFeatureListener listener){
        this.mListener = listener;
    }
}
