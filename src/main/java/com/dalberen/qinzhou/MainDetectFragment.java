/*
 * Shows the detection tab: a three-column grid of six measuring items, with a rotating advert
 * banner above it. Tapping an item reads the label key from the adapter's click data and opens the
 * matching Bluetooth detection activity with a "device_type" extra. The banner is first filled
 * from a locally persisted advert list. A network request for the "JC" adverts then replaces both
 * the shown list and the persisted copy. The root view is built once and reused by later
 * onCreateView calls, so all setup runs once per fragment instance.
 */
package com.dalberen.qinzhou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalberen.qinzhou.adpter.DetectItemListAdapter;
import com.dalberen.qinzhou.detect.DetBLEBloodGlucoseActivity;
import com.dalberen.qinzhou.detect.DetBLEBloodPressActivity;
import com.dalberen.qinzhou.detect.DetBLEBodyTemperatureActivity;
import com.dalberen.qinzhou.detect.DetBLEFetalHeartActivity;
import com.dalberen.qinzhou.detect.DetBLEWeightActivity;
import com.dalberen.qinzhou.detect.DetBLEWristStrapActivity;
import com.dalberen.qinzhou.home.AdInfoEntity;
import com.dalberen.qinzhou.home.AdvertAdapter;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.AdInfoLogic;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.scrollad.AdvertView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainDetectFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = MainDetectFragment.class.getSimpleName();

    private View view = null;
    private LinearLayout mainLayout = null;
    String uid = "";

    /**
     * 10 * 1000 = 10000 ms, passed to the banner as its carousel interval.
     */
    private static final long INTERVAL_ADVERT = 10 * 1000; // 轮播间隔

    //体重，血压，胎心，计步，体温，血糖
    private static final String[] LABELS = {"体重", "血压", "胎心", "计步", "体温", "血糖"} ;
    /**
     * ICONS pairs with LABELS by index, so both arrays must keep the same order and the same
     * length of six. The click handler matches on the label text, not on the position.
     */
    private static final int[] ICONS = {R.drawable.icon_weight, R.drawable.icon_blood_press,
                                        R.drawable.icon_heart, R.drawable.icon_wrist_strap,
                                        R.drawable.icon_body_tep, R.drawable.icon_blood_glucose};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initView happen only on the first call. Later calls hand back the same
        // view, so listeners and the banner are not set up twice.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_main_detect, container, false);
            initView();
        }

        return view;
    }

    private void initView() {
        mainLayout = (LinearLayout) view.findViewById(R.id.main_detect_linear_layout);

        //体检项目
        RecyclerView lvDetectItems = (RecyclerView) view.findViewById(R.id.lv_detect_item);

        // Three spans per row, so the six items lay out as two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        lvDetectItems.setLayoutManager(gridLayoutManager);
        lvDetectItems.setAdapter(new DetectItemListAdapter(getActivity(), LABELS, ICONS,true));

        ((DetectItemListAdapter)lvDetectItems.getAdapter()).setOnItemClickListener(new DetectItemListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, HashMap<String, Integer> data) {
                // Only the first key the map's iterator yields is used. Its text is compared with
                // LABELS, and a key that matches none of the six starts no activity.
                String keyStr = data.keySet().iterator().next();
                LogUtil.d(TAG,keyStr);
                if(keyStr.equals(LABELS[0]))
                {
                    Intent intent = new Intent(getActivity(), DetBLEWeightActivity.class);
                    // With CLEAR_TOP, if the target activity already exists in the task, the
                    // activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Each branch pairs its activity with a fixed device_type string
                    // ("weight_mac", "blood_press", "fetal_heart", "wrist_strap",
                    // "body_temperature", "blood_glucose"). The receiving side reads these
                    // strings, so renaming one here changes what that activity gets.
                    intent.putExtra("device_type", "weight_mac");
                    startActivity(intent);
                }
                else if(keyStr.equals(LABELS[1]))
                {
                    Intent intent = new Intent(getActivity(), DetBLEBloodPressActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("device_type", "blood_press");
                    startActivity(intent);
                }
                else if(keyStr.equals(LABELS[2]))
                {
                    Intent intent = new Intent(getActivity(), DetBLEFetalHeartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("device_type", "fetal_heart");
                    startActivity(intent);
                }
                else if(keyStr.equals(LABELS[3]))
                {
                    Intent intent = new Intent(getActivity(), DetBLEWristStrapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("device_type", "wrist_strap");
                    startActivity(intent);
                }
                else if(keyStr.equals(LABELS[4]))
                {
                    Intent intent = new Intent(getActivity(), DetBLEBodyTemperatureActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("device_type", "body_temperature");
                    startActivity(intent);
                }
                else if(keyStr.equals(LABELS[5]))
                {
                    Intent intent = new Intent(getActivity(), DetBLEBloodGlucoseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("device_type", "blood_glucose");
                    startActivity(intent);
                }
            }
        });

        // Banner setup adds to mainLayout, so it must follow the findViewById that sets that
        // field.
        initAd();
    }

    /**
     * Persisted advert list stored under the name "detect_adinfo_name". It seeds the banner before
     * the network answer arrives, and each successful response overwrites it.
     */
    private DeadList<AdInfoEntity> adDeadList;

    /**
     * 初始化广告图片
     */
    private void initAd() {
        AdvertView advertView = new AdvertView(getActivity());
        advertView.setProgressPoint(R.drawable.icon_main_banner_dot_normal, R.drawable.icon_main_banner_dot_select);
        advertView.setProgressGravity(Gravity.CENTER);

        final int advertWidth = DeviceInfo.getScreenWidth(getActivity()); // 通栏广告，设置宽度是屏幕宽度
        // The banner is half as tall as it is wide: on a 1080-pixel-wide screen it is 540 pixels
        // tall.
        final int advertHeight = (int)(advertWidth * 0.5f);

        advertView.setAdvertSize(advertWidth, advertHeight);
        advertView.setInterval(INTERVAL_ADVERT); // 设置轮播间隔
        // Index 0 puts the banner ahead of any child already in mainLayout.
        mainLayout.addView(advertView, 0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mainLayout.getLayoutParams();
        // mainLayout is then sized to exactly the banner height.
        params.height = advertHeight;
        mainLayout.setLayoutParams(params);

        // 获取数据
        adDeadList = new DeadList<>(getContext(),"detect_adinfo_name", 5, null);
        // With no cached list, the banner has no adapter and does not start until the request
        // below succeeds.
        if (adDeadList.getLinkedList() != null) {
            // Copied into a new list, so the adapter holds its own list rather than the DeadList's
            // linked list.
            List<AdInfoEntity> resList = new ArrayList<>();
            resList.addAll(adDeadList.getLinkedList());

            AdvertAdapter adapter = new AdvertAdapter(getActivity(), resList, advertWidth, advertHeight);
            advertView.setGalleryAdapter(adapter);
            advertView.start();
        }

        AdInfoLogic logic = new AdInfoLogic();
        // Runs whether or not a cached list was found, requesting the adverts for the code "JC".
        logic.requestAdInfosList(getActivity(), "JC", false,new NetCallBack<ArrayList<AdInfoEntity>>() {
            @Override
            public void onSuccess(ArrayList<AdInfoEntity> result) {
                if (result != null) {
                    List<AdInfoEntity> resList = new ArrayList<>();
                    resList.clear();
                    resList.addAll(result);

                    AdvertAdapter adapter = new AdvertAdapter(getActivity(), resList,
                                                                advertWidth, advertHeight);
                    advertView.setGalleryAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Cancelling before start restarts the rotation for the new adapter.
                    advertView.cancel();
                    advertView.start();

                    // The cache is replaced, not merged: after clear, the persisted list holds
                    // exactly the latest response, ready to seed the next setup.
                    adDeadList.clear();
                    adDeadList.addAll(resList);
                }
            }

            @Override
            public void onFailed(int ret, String errMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every id falls to default, so a click routed here does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

}
