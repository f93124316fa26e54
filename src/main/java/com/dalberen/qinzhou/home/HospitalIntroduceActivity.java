/*
 * Shows an introduction page for the current hospital: text, photo, bus routes, inside and outside
 * navigation maps, and guides. onCreate must build the LoadingView before initView, because
 * initView adds its view to the layout. initView then works out which hospital to show from the
 * stored preferences and sizes the images, and only afterwards does initIntroduceData request the
 * introduction by that hospital id. A successful response fills the views and hides each section
 * whose data is empty, while a failure shows a message whose retry tap sends the same request
 * again.
 */
package com.dalberen.qinzhou.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.HospitalIntroduceLogic;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HospitalIntroduceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The hospital to request; initHospitalInfo sets it from the preferences, and every reload
     * reuses it.
     */
    private String hospitalId = "";
    private TextView hospitalNameTxt = null;
    
    private ImageView hospitalIntroduceImg = null;
    private TextView introduceTxt = null;
    private TextView lineBusTxt = null;
    
    private LinearLayout inGuideLayout = null;
    private LinearLayout outGuideLayout = null;
    private LinearLayout inNavigationLayout = null;
    private LinearLayout outNavigationLayout = null;
    
    private TextView inGuideTxt = null;
    private TextView outGuideTxt = null;
    
    private ImageView outNavigationImg = null;
    private ImageView inNavigationImg = null;
    
    private RelativeLayout introduceLoadingLayout = null;
    
    private LoadingView loadingView = null;
    
    private DisplayImageOptions mOption;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_introduce);
        
        initLoadingView();
        
        initView();
        
        // Runs last, so hospitalId and mOption are already set when the request and its success
        // callback use them.
        initIntroduceData();
    }

    private void initView() {
        hospitalNameTxt = (TextView)findViewById(R.id.deer_title_text);
        hospitalNameTxt.setText(R.string.main_hospital_introduce);
        findViewById(R.id.deer_title_back).setOnClickListener(this);
        
        introduceTxt = (TextView)findViewById(R.id.hospital_introduce_title);
        lineBusTxt = (TextView)findViewById(R.id.hospital_bus_line);
        inGuideTxt = (TextView)findViewById(R.id.hospital_in_guide); 
        outGuideTxt = (TextView)findViewById(R.id.hospital_out_guide);
        hospitalIntroduceImg = (ImageView)findViewById(R.id.hospital_introduce_img);
        outNavigationImg = (ImageView)findViewById(R.id.hospital_outNavigation_img);
        inNavigationImg = (ImageView)findViewById(R.id.hospital_inNavigation_img);
        
        inGuideLayout = (LinearLayout)findViewById(R.id.hospital_in_guide_layout);
        outGuideLayout = (LinearLayout)findViewById(R.id.hospital_out_guide_layout);
        inNavigationLayout = (LinearLayout)findViewById(R.id.hospital_inNavigation_layout);
        outNavigationLayout = (LinearLayout)findViewById(R.id.hospital_outNavigation_layout);
        
        introduceLoadingLayout = (RelativeLayout)findViewById(R.id.hospital_introduce_loading);
        introduceLoadingLayout.addView(loadingView.getView());
        
        // Must follow the lookups above, since initHospitalInfo writes to hospitalNameTxt and
        // initImageSize reads the three image views.
        initHospitalInfo();
        initImageSize();
        
        // The same placeholder is used while loading and on error; it has to exist before a
        // success callback loads any picture.
        mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article_web, R.drawable.default_article_web);
    }
    
    
    /**
     * 初始化网页加载View
     */
    private void initLoadingView() {
        // This listener is the retry action shown after a failure; it resends the request with the
        // same hospitalId.
        loadingView = new LoadingView(HospitalIntroduceActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                reload();
            }
        });
    }
    
    /**
     * 加载
     */
    private void loading() {
        loadingView.onLoading();
    }
    
    /**
     * 重新加载
     */
    private void reload() {
        initIntroduceData();
    }
    
    /**
     * 加载成功
     */
    private void loadingSuccess() {
        loadingView.hideSelf();
    }
    
    /**
     * 加载失败
     */
    private void loadingFail() {
        // Starts with the generic message and switches to the network-error text only when NetUtil
        // reports no connection.
        String tips = getResources().getString(R.string.deer_error_tip_default);
        if (!NetUtil.isConnected(this)) {
            tips = getResources().getString(R.string.deer_net_err);
        }
        loadingView.onLoadingFailed(tips);
    }
    
    private void initHospitalInfo() {        
        // Starts from the default hospital, then takes the selected hospital's id and name
        // wherever they are not empty. For example, a selection with an id but an empty name
        // requests that id under the default name.
        HospitalInfoEntity entity = HospitalInfoKeeper.fetchHospitalInfo(this);
        
        hospitalId = HospitalInfoKeeper.fetchDefaultHospitalId(this);
        String hospitalName = HospitalInfoKeeper.fetchDefaultHospitalName(this);
        // fetchHospitalInfo returns null only for a null context, so with this activity passed in,
        // the else branch runs.
        if (entity == null) {
            hospitalNameTxt.setText(hospitalName);
        } else {
            if (!TextUtils.isEmpty(entity.getHospitalId())) {
                hospitalId = entity.getHospitalId();
            }
            if (!TextUtils.isEmpty(entity.getHospitalName())) {
                hospitalName = entity.getHospitalName();
            }
            hospitalNameTxt.setText(hospitalName);
        }
    }
    private void initImageSize(){
    	// Each image gets a height of half the screen width, for example 540 px on a 1080 px
    	// screen; widths stay as the layout defines them.
    	int width= DeviceInfo.getScreenWidth(this);
    	int height = (int)(width*0.5f);
    	ViewGroup.LayoutParams intrParams = hospitalIntroduceImg.getLayoutParams();
    	intrParams.height = height;
    	hospitalIntroduceImg.setLayoutParams(intrParams);
    	
    	ViewGroup.LayoutParams outParams = outNavigationImg.getLayoutParams();
    	outParams.height = height;
    	outNavigationImg.setLayoutParams(outParams);
    	
    	
    	ViewGroup.LayoutParams inParams = inNavigationImg.getLayoutParams();
    	inParams.height = height;
    	inNavigationImg.setLayoutParams(inParams);
    	
    	
    }
    
    /**
     * 获取医院简介实体
     */
    private void initIntroduceData() {   
        // Shows the loading state first; retry goes through here too, so every attempt resets the
        // indicator.
        loading();
        HospitalIntroduceLogic.getInstance().requestHospitalIntroduce(this, hospitalId, new NetCallBack<HospitalIntroduceEntity>() {

            @Override
            public void onSuccess(HospitalIntroduceEntity results) {
                // The content is filled before the indicator is hidden. On failure the views keep
                // whatever they showed before.
                setIntorduceInfo(results);
            	loadingSuccess();
            }

            @Override
            public void onFailed(int ret, String errMsg) {
            	loadingFail();
            }
            
        });
    }
    
    /**
     * 根据获取到的数据在View上显示
     */
    private void setIntorduceInfo(HospitalIntroduceEntity entity) {
    	// Each text block is prefixed with two full-width spaces as a first-line indent.
    	introduceTxt.setText("　　"+entity.getIntroduction());
    	
    	String hospitalName = entity.getHospitalName();
        // The name from the server replaces the stored title only when it is present; otherwise
        // the title set by initHospitalInfo stays.
        if (!TextUtils.isEmpty(hospitalName)) {
            hospitalNameTxt.setText(hospitalName);
        }
        
    	String appearPicture = entity.getAppearPicture();
    	// An empty path hides the photo; otherwise the relative path is joined to the attachment
    	// server URL.
    	if(TextUtils.isEmpty(appearPicture)){
    		hospitalIntroduceImg.setVisibility(View.GONE);
    	}else{
    		hospitalIntroduceImg.setVisibility(View.VISIBLE);
    		appearPicture = DeerConfig.GET_ATTACH_URL+appearPicture;
    		ImageLoaderUtil.getUrlImageWithOption(appearPicture, hospitalIntroduceImg, mOption);
    	}
    	
    	String outNavigationUrl = entity.getOutNavigation();
    	if(TextUtils.isEmpty(outNavigationUrl)){
    		outNavigationLayout.setVisibility(View.GONE);
    	}else{
    	    
            // The bus-route text is only set or hidden when an outside navigation map exists;
            // otherwise it is left untouched.
            String ride = entity.getRide();
            if (TextUtils.isEmpty(ride)) {
                lineBusTxt.setVisibility(View.GONE);
            } else {
                lineBusTxt.setVisibility(View.VISIBLE);
                lineBusTxt.setText(ride);
            }
            
    	    
    		outNavigationLayout.setVisibility(View.VISIBLE);
    		
    		outNavigationUrl = DeerConfig.GET_ATTACH_URL+outNavigationUrl;
    		ImageLoaderUtil.getUrlImageWithOption(outNavigationUrl, outNavigationImg, mOption);
    	}
    	
    	// The inside map follows the same rule: hidden when empty, otherwise loaded from the
    	// attachment server.
    	String inNavigationUrl = entity.getInNavigation();
    	if(TextUtils.isEmpty(inNavigationUrl)){
    		inNavigationLayout.setVisibility(View.GONE);
    	}else{
    		inNavigationLayout.setVisibility(View.VISIBLE);
    		inNavigationUrl = DeerConfig.GET_ATTACH_URL+inNavigationUrl;
    		ImageLoaderUtil.getUrlImageWithOption(inNavigationUrl, inNavigationImg, mOption);
    	}
    	
    	// Both guide sections are hidden when empty and otherwise shown with the indent prefix.
    	String inGuide = entity.getInGuide();
    	if(TextUtils.isEmpty(inGuide)){
    		inGuideLayout.setVisibility(View.GONE);
    	}else{
    		inGuideLayout.setVisibility(View.VISIBLE);
	    	inGuideTxt.setText("　　"+inGuide);
    	}
    	
    	String outGuide = entity.getOutGuide();
    	if(TextUtils.isEmpty(outGuide)){
    		outGuideLayout.setVisibility(View.GONE);
    	}else{
    		outGuideLayout.setVisibility(View.VISIBLE);
	    	outGuideTxt.setText("　　"+outGuide);
    	}
    	
    }
    
    

    @Override
    public void onClick(View v) {
        // Only the title back button is registered with this listener, so any other id does
        // nothing.
        switch(v.getId()){
        case R.id.deer_title_back:
        	finish();
        	break;
        }

    }
    
}
