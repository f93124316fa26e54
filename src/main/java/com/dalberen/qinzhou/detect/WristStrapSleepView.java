/*
 * Shows a wrist strap's sleep result in the view inflated from view_det_wriststrap_sleep: total,
 * deep and shallow sleep time, an 8h00m target and a completion percentage. getInstance must run
 * first, because it stores the Context and binds the fields that every other method uses.
 * setResultView decodes the entity's sleep bytes into minutes and caches the entity under
 * "cache_wriststap_sleep". setHistoryValue reads that cache back and either replays it through
 * setResultView or shows zeros through reset, depending on DetectKeeper.fecthToday.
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
import com.dalberen.qinzhou.util.BleUtil;
import com.dalberen.qinzhou.util.DeadList;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.DeviceInfo;

import java.math.BigDecimal;
import java.util.HashMap;

public class WristStrapSleepView {

	/**
	 * 进度条
	 */
	private   DashedCircularProgress mProgressBar;
	
	private   TextView    mTvTarget;          //目标
	private   TextView    mTvSleep;           //睡眠时长
	private   TextView    mTvCompletion;      //完成度
	private   TextView    mTvDeepTime;        //深眠时长
	private   TextView    mTvShallowTime;     //浅眠时长
	private   TextView    mTvSleepType;       //睡眠情况
	
	/**
	 * Inflated only on the first getInstance call; mContext is also set only then, so a different
	 * Context passed later is ignored.
	 */
	private   View               mView;
	private   Context            mContext;
	
	public View  getInstance(Context ctx){
		if(mView==null){
		  this.mContext=ctx;
		  mView= LayoutInflater.from(mContext).inflate(R.layout.view_det_wriststrap_sleep,null);	
		}
		// Runs on every call and re-binds the fields to the same inflated tree; reset,
		// setResultView and the progress bar methods dereference them.
		initView(mView);
		return mView;
	}
	
	private void  initView(View sportView){
		mTvSleep             =(TextView)sportView.findViewById(R.id.tv_wriststrap_sleep);
		mTvTarget            =(TextView)sportView.findViewById(R.id.tv_wriststrap_sleep_time_target);
		mTvCompletion        =(TextView)sportView.findViewById(R.id.tv_wriststrap_sleep_completion);
		mTvSleepType         =(TextView)sportView.findViewById(R.id.tv_wriststap_sleep_type);
		mTvDeepTime          =(TextView)sportView.findViewById(R.id.tv_sleep_deep);
		mTvShallowTime       =(TextView)sportView.findViewById(R.id.tv_sleep_shallow);
		mProgressBar         =(DashedCircularProgress)sportView.findViewById(R.id.pb_wriststrap_sleep);
		// The stroke is 6dp, turned into pixels by DeviceInfo.dp2px.
		mProgressBar.setProgressStrokeWidth(DeviceInfo.dp2px(mContext, 6.0F));
	}
	
	
	
	
	
	/**
	 * Zero state: 0h00m slept, deep and shallow, target 8h00m and 0%. getDimension yields pixels,
	 * which are truncated to int for the spans.
	 */
	private  void  reset(){
	    int size36=(int) mContext.getResources().getDimension(R.dimen.sp36);
	    int size30=(int) mContext.getResources().getDimension(R.dimen.sp30);
	    int size16=(int) mContext.getResources().getDimension(R.dimen.sp16);
	    int size12=(int) mContext.getResources().getDimension(R.dimen.sp12);
		setTimeSpan(mTvSleep,0,0,size36,size16);
		mTvDeepTime.setText("0h00m");
		mTvShallowTime.setText("0h00m");
		setTimeSpan(mTvTarget,8,0,size30,size12);
		setTextSpan(mTvCompletion,0,"%",size30,size12);
	}
	
	
	
	public void  setResultView(BleWristStrapEntity mWristStrapEntity){
		// This runs before the null check, so it happens even when the entity has no sleep data.
		DetectKeeper.savetToday(mContext);
		BleWristStrapEntity.SleepEntity sleepEntity=mWristStrapEntity.getSleepEntity();
		if(sleepEntity!=null){
		    byte[] sleepBytes= sleepEntity.sleeps;
		    int deepSleepTemp=0;
		    int shallowTemp=0;
		    // Each byte is split by BleUtil.binaryToInt into an int array; entries equal to 1
		    // count as shallow, 2 as deep, and any other value is skipped.
		    for(int i=0;i< sleepBytes.length;i++){
		    	byte sleep=sleepBytes[i];
		    	int[] perSleep=BleUtil.binaryToInt(sleep);
		    	for(int j=0;j< perSleep.length;j++){
		    		switch (perSleep[j]) {
					case 1:
						shallowTemp++;
						break;
                    case 2:
    					deepSleepTemp++;
						break;
					default:
						break;
					
					}
		    		
		    	}
		    }
		    // The counts are written back into the entity, and getWebData reads them from there.
		    sleepEntity.deepSleep    = deepSleepTemp;
		    sleepEntity.shallowSleep = shallowTemp;
		    // Each counted entry is worth 10 minutes: 30 shallow and 18 deep entries give 300 +
		    // 180 = 480, so timeHour 8 and timeMin 0.
		    int deepSleep      =(int) (sleepEntity.deepSleep*10);
		    int shallowSleep   =(int) (sleepEntity.shallowSleep*10);
		    double      targetSleep    =   480;
		    int        timeHour       =   ((deepSleep+shallowSleep)/60);
		    int        timeMin        =   ((deepSleep+shallowSleep)%60);
		    String sleepStr0=null,sleepStr;
		    if(timeHour<1){
		    	sleepStr0="0h";	
		    }else{
		    	sleepStr0=timeHour+"h";
		    }
		    if(timeMin==0){
		    	sleepStr="0m";
		    }else{
		    	sleepStr=timeMin+"m";
		    }
		    String sleep=sleepStr0+sleepStr;
		    SpannableString distanceSpanTimew=  new SpannableString(sleep);
		    int size36=(int) mContext.getResources().getDimension(R.dimen.sp36);
		    int size30=(int) mContext.getResources().getDimension(R.dimen.sp30);
		    int size16=(int) mContext.getResources().getDimension(R.dimen.sp16);
		    int size12=(int) mContext.getResources().getDimension(R.dimen.sp12);
		    setTimeSpan(mTvSleep,timeHour,timeMin,size36,size16);
		    mTvDeepTime.setText(DeerDateUtil.getTimeStr(deepSleep));
		    mTvShallowTime.setText(DeerDateUtil.getTimeStr(shallowSleep));
		    setTimeSpan(mTvTarget,8,0,size30,size12);
		    // Ratio of slept minutes to 480, rounded half-up to two places; 250 minutes gives
		    // 0.5208, then 0.52, which is scaled by 100 and truncated to an int.
		    double completion=new BigDecimal(((deepSleep+shallowSleep)/targetSleep)).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		    // More than 480 minutes is capped so the display stops at 100%.
		    if(completion>1){
		    	completion=1;
		    }
		    setTextSpan(mTvCompletion,Double.valueOf((completion*100)).intValue(),"%",size30,size12);
		    
		   //缓存本次手环睡眠数据
			DeadList<BleWristStrapEntity> deadList=new DeadList<BleWristStrapEntity>(mContext, "cache_wriststap_sleep",1,null);
			// Clearing before adding leaves this entity first in the list, where setHistoryValue
			// finds it; a replay writes the same entry again.
			deadList.clear();//清除一个记录
			deadList.add(mWristStrapEntity);
		}else{
			reset();
		}
	}
	
	
	
	
	/**
	 * The text is the count followed by "%", with the number in the first size and the sign in the
	 * second; 52 gives "52%", with [0,2) large and [2,3) small.
	 */
	private void  setTextSpan(TextView tv,int  count,String endStr,int Size36,int size16){
		String countStr=count+"";
		SpannableString tvSleep=  new SpannableString(countStr+"%");
		tvSleep.setSpan(new AbsoluteSizeSpan(Size36, false), 0,countStr.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvSleep.setSpan(new AbsoluteSizeSpan(size16, false), countStr.length(), tvSleep.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(tvSleep);
		
	}
	/**
	 * Hours and zero-padded minutes, so 7 and 5 give "7h05m"; hours below 1 give "0h". The digits
	 * are large and the "h" and "m" small.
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
	    // The offsets rely on each part ending in its unit letter; for "12h30m" the ranges are
	    // [0,2), [2,3), [3,5) and [5,6).
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeBig, false), 0, timeStr0.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeSmall, false), timeStr0.length()-1,timeStr0.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeBig, false), timeStr0.length(),timeStr0.length()+timeStringSmall.length()-1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    timeSpan.setSpan(new AbsoluteSizeSpan(sizeSmall, false),timeStr0.length()+timeStringSmall.length()-1,timeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//1.start表示第一个需要改变字体的位置;2. end表示需要改变最后一个字体的位置+1;3.设置文字大小 4.表示前一个参数的单位是像素 
	    tvTime.setText(timeSpan);
	}

	

	/**
	 * A missing or empty cache shows the zero state.
	 */
	public void setHistoryValue() {
		DeadList<BleWristStrapEntity> deadList=new DeadList<BleWristStrapEntity>(mContext, "cache_wriststap_sleep",1,null);
	    if(deadList.getLinkedList()!=null&&!deadList.getLinkedList().isEmpty()){
		     int  dayIndex=DetectKeeper.fecthToday(mContext);
		   // A fecthToday value of 2 shows zeros even though a cached result exists; for 0,
		   // savetToday is called here before setResultView calls it again.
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

	/**
	 * Sends deep and shallow sleep in the same ×10 units shown on screen, using the counts stored
	 * by setResultView. A null sleep entity throws NullPointerException here.
	 */
	public HashMap<String, Object> getWebData(BleWristStrapEntity mWristStrapEntity) {
		BleWristStrapEntity.SleepEntity sleepEntity=mWristStrapEntity.getSleepEntity();
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		hashMap.put("sleepDeep", (sleepEntity.deepSleep*10));
		hashMap.put("sleepShallow",(sleepEntity.shallowSleep*10));
		return hashMap;
	}

	public DashedCircularProgress getProgressBar() {
		return mProgressBar;
	}

	public void setProgressClickListener(View.OnClickListener onClickListener) {
		mProgressBar.setOnClickListener(onClickListener);
		
	}
	
	/**
	 * 设置点击状态
	 */
	public void setProgressClickable(boolean value){
		mProgressBar.setClickable(value);
	}
	
}
