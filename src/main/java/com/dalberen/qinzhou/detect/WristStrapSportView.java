/*
 * Shows a wrist strap's activity result in the view inflated from view_det_wriststrap: steps,
 * total time, kcal, distance, dynamic and static time and kcal, and a text rating. getInstance
 * must run first, because it stores the Context and binds the fields every other method uses.
 * setResultView fills the views from the entity's meter/kcal part and caches the entity under
 * "cache_wriststap_meterkcal". setHistoryValue reads that cache back and replays it or shows zeros
 * through reset, depending on DetectKeeper.fecthToday. getWebData turns the same part into a
 * key/value map.
 */
package com.dalberen.qinzhou.detect;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.progressbar.DashedCircularProgress;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;

import java.util.HashMap;
import java.util.Locale;

public class WristStrapSportView {
	
	
	
	/**
	 * 进度条
	 */
	private   DashedCircularProgress mProgressBar;
	
	private   TextView    mTvTime;         //总锻炼时间
	private   TextView    mTvStep;         //步数
	private   TextView    mTvKcal;         //卡路里
	private   TextView    mTvMeter;        //距离
	private   TextView    mTvSportType;        //运动类型
	private   TextView    mTvDynamicTime;        //动态运动时间
	private   TextView    mTvDynamicKcal;        //动态计算的卡路里
	private   TextView    mTvStaticTime;         //静态运动时间
	private   TextView    mTvStaticKcal;         //静态卡路里
	
	/**
	 * Inflated only on the first getInstance call; mContext is also set only then, so later
	 * Contexts passed in are not used.
	 */
	private   View               mView;
	private   Context            mContext;
	
	public View  getInstance(Context ctx){
		if(mView==null){
		  this.mContext=ctx;
		  mView= LayoutInflater.from(mContext).inflate(R.layout.view_det_wriststrap,null);	
		}
		// Runs on every call and re-binds the fields to the same tree; every method that touches a
		// TextView or the progress bar needs this to have run.
		initView(mView);
		return mView;
	}
	private void  initView(View sportView){
		mTvStep              =(TextView)sportView.findViewById(R.id.tv_wriststrap);
		mTvTime              =(TextView)sportView.findViewById(R.id.tv_wriststrap_time);
		mTvMeter             =(TextView)sportView.findViewById(R.id.tv_wriststrap_meter);
		mTvKcal              =(TextView)sportView.findViewById(R.id.tv_wriststrap_kcal);
		mTvSportType         =(TextView)sportView.findViewById(R.id.tv_wriststap_sport_type);
		
		mTvDynamicTime       =(TextView)sportView.findViewById(R.id.tv_dynamic_time);        //动态运动时间
        mTvDynamicKcal       =(TextView)sportView.findViewById(R.id.tv_dynamic_kcal);        //动态计算的卡路里
        mTvStaticTime        =(TextView)sportView.findViewById(R.id.tv_static_time);         //静态运动时间
        mTvStaticKcal        =(TextView)sportView.findViewById(R.id.tv_static_kcal);         //静态卡路里
        
		
		mProgressBar         =(DashedCircularProgress)sportView.findViewById(R.id.pb_wriststrap);
		// The stroke is 6dp, turned into pixels by DeviceInfo.dp2px.
		mProgressBar.setProgressStrokeWidth(DeviceInfo.dp2px(mContext, 6.0F));
		int  width = DeviceInfo.getScreenWidth(mContext);
		final TextView     textView=(TextView)sportView.findViewById(R.id.tv_wriststap_sport_type_title);
		// A TextView that ellipsizes as a marquee scrolls only while it is selected, so the title
		// is marked selected here.
		textView.setSelected(true);
	}
	
	
	
	/**
	 * Zero state: 0 步, 0h00m, 0 千卡, 0 米, 0h00m and 0千卡 for both dynamic and static, and an empty
	 * rating.
	 */
	private  void  reset(){
        int size36=(int) mContext.getResources().getDimension(R.dimen.sp36);
        int size30=(int) mContext.getResources().getDimension(R.dimen.sp30);
        int size16=(int) mContext.getResources().getDimension(R.dimen.sp16);
        int size12=(int) mContext.getResources().getDimension(R.dimen.sp12);
        setTextSpan(mTvStep, 0, "步", size36, size16);
        setTimeSpan(mTvTime,0,0,size30,size12);
	    setTextSpan(mTvKcal,0,"千卡",size30,size12);
	    setTextSpan(mTvMeter,0,"米",size30,size12);
	    
	    mTvDynamicTime.setText("0h00m");
	    mTvStaticTime.setText("0h00m");
	    mTvDynamicKcal.setText("0"+"千卡");
	    mTvStaticKcal.setText("0"+"千卡");
	    mTvSportType.setText("");
	}
	
	/**
	 * 设置视图
	 * @param mWristStrapEntity
	 */
	public void  setResultView(BleWristStrapEntity mWristStrapEntity){
		int size36=(int) mContext.getResources().getDimension(R.dimen.sp36);
        int size30=(int) mContext.getResources().getDimension(R.dimen.sp30);
        int size16=(int) mContext.getResources().getDimension(R.dimen.sp16);
        int size12=(int) mContext.getResources().getDimension(R.dimen.sp12);
		// This runs before the null check. When the entity has no meter/kcal part, the views keep
		// what they showed before and nothing is cached.
		DetectKeeper.savetToday(mContext);
		BleWristStrapEntity.MeterKcalEntity meterKcalEntity=mWristStrapEntity.getMeterKcal();
		if(meterKcalEntity!=null){
			     //步数    
			     setTextSpan(mTvStep, meterKcalEntity.step, "步", size36, size16);
			    //总运动时间
			     int  count=meterKcalEntity.dynamicTime+meterKcalEntity.staticTime;
			     // Dynamic plus static time is split into hours and minutes; 135 gives 2h15m.
			     int     timeHour=count/60;
			     int     timeMin=count%60;
			     setTimeSpan(mTvTime,timeHour,timeMin,size30,size12);
			     //卡路里总数
			    setTextSpan(mTvKcal,meterKcalEntity.kcal,"千卡",size30,size12);
			    //距离
			    int  meterCount=meterKcalEntity.meter/1000;
			    // Distances of at least 1000 m are shown in 千米 with three decimals; shorter ones
			    // are shown in plain 米.
			    String meterCountStr=meterCount+"",meteStr="米";
			    if(meterCount>0){
			    	// Locale.US keeps the output in ASCII digits with a dot whatever the device
			    	// locale, and %03d pads the remainder, so 1005 m gives "1.005" and 12345 m
			    	// gives "12.345".
			    	meterCountStr=String.format(Locale.US, "%d.%03d", meterCount, meterKcalEntity.meter%1000);
			    	meteStr="千米";
			    }else{
			    	// Below 1000 the raw value is used, so 850 m shows as "850米".
			    	meterCountStr=meterKcalEntity.meter+"";
			    }
			    setTextSpan(mTvMeter,meterCountStr,meteStr,size30,size12);
			    // DeerDateUtil.getTimeStr formats the per-part durations; the reset text for them
			    // is "0h00m".
			    String dynamicTime =  DeerDateUtil.getTimeStr(meterKcalEntity.dynamicTime);
			    String staticTime  =  DeerDateUtil.getTimeStr(meterKcalEntity.staticTime);
          
			    mTvDynamicTime.setText(dynamicTime);
			    mTvStaticTime.setText(staticTime);
			    mTvDynamicKcal.setText(mWristStrapEntity.getMeterKcal().dynamicKcal+"千卡");
			    mTvStaticKcal.setText(mWristStrapEntity.getMeterKcal().staticKcal+"千卡");
			    // The rating depends on dynamic minus static kcal: 100 gives 较多, 220 gives 达人, -80
			    // gives 偏少, and 30 gives 适中.
			    int   diffrentKcal=meterKcalEntity.dynamicKcal-meterKcalEntity.staticKcal;
			    String sportType=null;
			    if(diffrentKcal>=50&&diffrentKcal<=200){
			    	  sportType="较多";	
			    }else if(diffrentKcal>=200){
			    	  sportType="达人";
			    }else if(diffrentKcal<=-50){
			    	sportType="偏少";
			    }else{
			    	sportType="适中";
			    }
			    mTvSportType.setText(sportType);
			    
			    
			    // Clearing before adding leaves this entity as element 0, which setHistoryValue
			    // replays.
			    DeadList<BleWristStrapEntity> deadList=new DeadList<BleWristStrapEntity>(mContext, "cache_wriststap_meterkcal",1,null);
			    deadList.clear();//清除一个记录
			    deadList.add(mWristStrapEntity);
		}
	}
	
	/**
	 * The count is shown large and the unit suffix small; 5000 and "步" give "5000步", with [0,4) in
	 * the first size and [4,5) in the second.
	 */
	private void  setTextSpan(TextView tv,int  count,String endStr,int Size36,int size16){
		String countStr=count+"";
		SpannableString tvSleep=  new SpannableString(countStr+endStr);
		tvSleep.setSpan(new AbsoluteSizeSpan(Size36, false), 0,countStr.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSleep.setSpan(new AbsoluteSizeSpan(size16, false), countStr.length(), tvSleep.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(tvSleep);
		
	}
	
	/**
	 * Same layout for text already formatted, such as the "12.345" distance, whose dot falls
	 * inside the large span.
	 */
	private void  setTextSpan(TextView tv,String  value,String endStr,int Size36,int size16){
		String countStr=String.valueOf(value);
		SpannableString tvSleep=  new SpannableString(countStr+endStr);
		tvSleep.setSpan(new AbsoluteSizeSpan(Size36, false), 0,countStr.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSleep.setSpan(new AbsoluteSizeSpan(size16, false), countStr.length(), tvSleep.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(tvSleep);
		
	}
	
	
	
	/**
	 * Hours and zero-padded minutes, so 2 and 15 give "2h15m", with "2" and "15" large and "h" and
	 * "m" small; hours below 1 give "0h".
	 */
	private void  setTimeSpan(TextView tvTime,int timeHour,int timeMin,int sizeBig,int sizeSmall){
		String timeStr0=null,timeStringSmall;
	    if(timeHour<1){
	    	timeStr0="0h";	
	    }else{
	    	timeStr0=timeHour+"h";
	    }
	    if(timeMin==0){
	    	timeStringSmall="00m";
	    }else if(timeMin<10){
	    	timeStringSmall="0"+timeMin+"m";
	    }else{
	    	timeStringSmall=timeMin+"m";
	    	
	    }
	    String timeStr=timeStr0+timeStringSmall;
	    SpannableString timeSpan=  new SpannableString(timeStr);
	    // The offsets rely on each part ending in its unit letter; "2h05m" yields [0,1), [1,2),
	    // [2,4) and [4,5).
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeBig, false), 0, timeStr0.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeSmall, false), timeStr0.length()-1,timeStr0.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeBig, false), timeStr0.length(),timeStr0.length()+timeStringSmall.length()-1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeSmall, false),timeStr0.length()+timeStringSmall.length()-1,timeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    tvTime.setText(timeSpan);
	}

	/**
	 * Maps the raw meter/kcal fields, including dateStr under "dataDate", with no unit conversion.
	 * A null meter/kcal part throws NullPointerException here.
	 */
	public HashMap<String, Object> getWebData(BleWristStrapEntity mWristStrapEntity) {
		BleWristStrapEntity.MeterKcalEntity meterKcalEntity=mWristStrapEntity.getMeterKcal();
		HashMap<String, Object>  hashMap=new HashMap<String, Object>();
		hashMap.put("step",meterKcalEntity.step);                           //步数
	    hashMap.put("totalKcal",meterKcalEntity.kcal);                   //总的千卡数
	    hashMap.put("meter",meterKcalEntity.meter);                      //米数
	    hashMap.put("dynamicKcal",meterKcalEntity.dynamicKcal);          //动态千卡
	    hashMap.put("dynamicTime",meterKcalEntity.dynamicTime);          //动态时间
	    hashMap.put("staticKcal",meterKcalEntity.staticKcal);            //静态千卡
	    hashMap.put("staticTime",meterKcalEntity.staticTime);            //静态时间
	    hashMap.put("dataDate",meterKcalEntity.dateStr);                 //数据日期
	    return hashMap;
	}
	/**
	 * Null until getInstance has bound the views.
	 */
	public DashedCircularProgress getProgressBar() {
		return mProgressBar;
	}
	/**
	 * A missing or empty cache shows the zero state.
	 */
	public void setHistoryValue() {
		DeadList<BleWristStrapEntity> deadList=new DeadList<BleWristStrapEntity>(mContext, "cache_wriststap_meterkcal",1,null);
	    if(deadList.getLinkedList()!=null&&!deadList.getLinkedList().isEmpty()){
		     int  dayIndex=DetectKeeper.fecthToday(mContext);
		   // A fecthToday value of 2 shows zeros despite the cached result; for 0, savetToday is
		   // called before setResultView calls it again.
		   if(2==dayIndex){
			   reset();
		   }else{
			   if(DetectKeeper.fecthToday(mContext)==0){
				   DetectKeeper.savetToday(mContext); 
			   } 
			   setResultView(deadList.getLinkedList().get(0));
		   }	   
	    }else{
	    	reset();
	    }	
	}
	
	
	
	public void setProgressClickListener(View.OnClickListener onClickListener) {
		// Needs the progress bar bound by getInstance, or this throws NullPointerException.
		mProgressBar.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * 设置点击状态
	 */
	public void setProgressClickable(boolean value){
		mProgressBar.setClickable(value);
	}
	
}
