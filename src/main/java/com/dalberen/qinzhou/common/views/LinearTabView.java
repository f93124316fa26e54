/*
 * A horizontal LinearLayout of tab TextViews built once, in the constructor, from XML attributes.
 * The first tab starts selected. Clicking a tab swaps its background and text color to the
 * selected variants, resets the other tabs and then notifies a listener chosen by position.
 * Backgrounds, colors, width and comma-separated labels come from the LinearTabView styleable, and
 * each background field uses -1 to mean the built-in corner drawable. Labels can be changed later
 * with setLabels, but the number of tabs is fixed when the view is built.
 */
package com.dalberen.qinzhou.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LinearTabView extends LinearLayout implements View.OnClickListener {

	/**
	 * Tabs in left-to-right order. onClick and setLabels index into this list, and its order
	 * matches the order of the child views.
	 */
	private LinkedList<TextView> tvList = new LinkedList<TextView>();
	private List<OnLinearTabOnclickListener> listenerList = new ArrayList<OnLinearTabOnclickListener>();
	/**
	 * Number of tabs. initView and onClick branch on it, and the value 2 takes dedicated two-tab
	 * paths in both.
	 */
	private int tvNum = 2;
	private String[] labels = new String[]{"周","月"};
	/**
	 * Text shown on both tabs when labels has fewer than two entries. It starts empty.
	 */
	private String label= "";
	int colorGreen = Color.rgb(122, 188, 28);
	/**
	 * Background resource ids for unselected (Bg) and selected (SelBg) tabs at each position. -1
	 * means the matching built-in drawable is used.
	 */
	private int leftBg= -1;
	private int middleBg = -1;
	private int rightBg = -1;
	
	private int leftSelBg = -1;
	private int middleSelBg = -1;
	private int rightSelBg = -1;
	
	private int textSelColor = colorGreen;
	/**
	 * Unselected text color. The default -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
	 */
	private int textColor = -1;
	/**
	 * Tab width in pixels. It is read from XML with a fallback of 180.
	 */
	private float textWidth = -1;
	
	public LinearTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}
	
	public LinearTabView(Context context) {
		this(context,null,0);
	}
	
	public LinearTabView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	

	private void initView(AttributeSet attrs) {	
		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LinearTabView);
		initAttributes(attributes);
		
		setGravity(Gravity.CENTER);
		// widthDip is an int, so any fraction of textWidth in dp is dropped before the value is
		// turned back into the pixel width used by every tab.
		int widthDip = DeviceInfo.px2dp(getContext(), textWidth);
		int widthPx = DeviceInfo.dp2px(getContext(), widthDip);
		
		int size = getResources().getDimensionPixelOffset(R.dimen.d4);
		float size12= getResources().getDimension(R.dimen.sp12);
		// In the default branch every tab shares this one LayoutParams. The two-tab branch makes a
		// new one for the right tab, so only that tab gets the negative margin.
		LayoutParams tvParams = new LayoutParams(widthPx, LayoutParams.WRAP_CONTENT);
		switch (tvNum) {
		case 1:
			break;
		case 2:
			//left
			TextView tv = new TextView(getContext());
			if(leftSelBg == -1){
				tv.setBackgroundResource(R.drawable.left_conner_sel);
			}else{
				tv.setBackgroundResource(leftSelBg);
			}
			// If the XML label has no comma, labels holds one entry, and both tabs show label
			// instead.
			if(labels.length<2){
				tv.setText(label);
			}else{
				tv.setText(labels[0]);
			}
			tv.setTextColor(textSelColor);
			tv.setLayoutParams(tvParams);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(this);
			tv.setPadding(0, size, 0, size);
			
			// getDimension has already converted sp12 to pixels, so the size is applied in raw
			// pixels. Using SP again would scale it twice.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size12);
			
			//right
			
			TextView tvt = new TextView(getContext());
			
			if(rightBg == -1){
				tvt.setBackgroundResource(R.drawable.right_conner);
			}else{
				tvt.setBackgroundResource(rightBg);
			}
			
			tvParams = new LayoutParams(widthPx, LayoutParams.WRAP_CONTENT);
			// The negative left margin of d0_5 pulls the right tab over the left one, so they
			// overlap by that many pixels.
			tvParams.setMargins(-getResources().getDimensionPixelOffset(R.dimen.d0_5), 0, 0, 0);
			tvt.setLayoutParams(tvParams);
			if(labels.length<2){
				tvt.setText(label);
			}else{
				tvt.setText(labels[1]);
			}
			tvt.setTextColor(textColor);
			tvt.setGravity(Gravity.CENTER);
			tvt.setOnClickListener(this);
			tvt.setPadding(0, size, 0, size);
			
			tvt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size12);
			tvList.add(tv);
			tvList.add(tvt);
			break;
		default:
			// For tvNum of 3 or more, index 0 gets the selected left style, the last index the
			// unselected right style and the rest the middle style. Middle tabs keep the TextView
			// default text color until the first click. labels needs at least tvNum entries, or
			// labels[i] throws.
			for (int i = 0; i < tvNum; i++) {
				if(i==0){
					tv = new TextView(getContext());
					if(leftSelBg == -1){
						tv.setBackgroundResource(R.drawable.left_conner_sel);
					}else{
						tv.setBackgroundResource(leftSelBg);
					}
					tv.setText("test"+i+labels[i]);
					tv.setTextColor(textSelColor);
					
					tv.setLayoutParams(tvParams);
					tv.setGravity(Gravity.CENTER);
					tv.setOnClickListener(this);
					
					tvList.add(tv);
				}else if(i == tvNum - 1){
					tv = new TextView(getContext());
					if(rightBg == -1){
						tv.setBackgroundResource(R.drawable.right_conner);
					}else{
						tv.setBackgroundResource(rightBg);
					}
					tv.setText("test"+i+labels[i]);
					tv.setTextColor(textColor);
					tv.setLayoutParams(tvParams);
					tv.setGravity(Gravity.CENTER);
					tv.setOnClickListener(this);
					tvList.add(tv);
				}else{
					tv = new TextView(getContext());
					if(middleBg == -1){
						tv.setBackgroundResource(R.drawable.mid_conner);
					}else{
						tv.setBackgroundResource(middleBg);
					}
					tv.setText("test"+i+labels[i]);
					tv.setLayoutParams(tvParams);
					tv.setGravity(Gravity.CENTER);
					tv.setOnClickListener(this);
					tvList.add(tv);
				}
			}
			break;
		}
		// Tabs are added only after the switch, so the child order matches tvList order.
		for (int i = 0; i < tvList.size(); i++) {
			addView(tvList.get(i));
		}
	}
	
	
	/**
	 * Styleable entries are read by raw index. 0 to 5 are left, left-selected, middle,
	 * middle-selected, right and right-selected backgrounds; 6 and 7 are the text colors; 8 is the
	 * width; 9 is the labels. These indices must match the attribute order in
	 * R.styleable.LinearTabView.
	 */
	private void initAttributes(TypedArray attributes) {
		if(attributes==null){
			return;
		}
		leftBg = attributes.getResourceId(0, -1);
		leftSelBg = attributes.getResourceId(1, -1);
		rightBg = attributes.getResourceId(4, -1);
		rightSelBg = attributes.getResourceId(5, -1);
		middleBg = attributes.getResourceId(2, -1);
		middleSelBg = attributes.getResourceId(3, -1);
		textSelColor = attributes.getColor(7, getContext().getResources().getColor(R.color.main_txt_select));
		textColor = attributes.getColor(6, -1);
		textWidth = attributes.getDimension(8, 180);
		String labelTemp = attributes.getString(9);
		if(!TextUtils.isEmpty(labelTemp)){
			// "A,B" splits into two labels. split drops trailing empty strings, so "A," yields one
			// entry, and the two-tab path then falls back to label.
			labels = labelTemp.split(",");
		}
		
	}

	/**
	 * Gives the clicked tab the selected background and text color, gives the others the
	 * unselected style, then notifies a listener chosen by the tab's position.
	 */
	@Override
	public void onClick(View v) {
		if(tvNum == 2){
			TextView tv1 = tvList.get(0);
			TextView tv2 = tvList.get(1);
			// In the two-tab path, any view other than tv1 is treated as the right tab.
			if(v == tv1){
				if(leftSelBg == -1){
					tv1.setBackgroundResource(R.drawable.left_conner_sel);
				}else{
					tv1.setBackgroundResource(leftSelBg);
				}
				if(rightBg == -1){
					tv2.setBackgroundResource(R.drawable.right_conner);
				}else{
					tv2.setBackgroundResource(rightBg);
				}
				tv1.setTextColor(textSelColor);
				tv2.setTextColor(textColor);
				// A single registered listener serves both tabs. With two or more, index 0 serves
				// the left tab and index 1 the right. An empty list falls back to onClickListener.
				if(!listenerList.isEmpty()){
					if(listenerList.size()>1){
						listenerList.get(0).onClick();
					}else{
						listenerList.get(0).onClick();
					}
				}else{
					if(onClickListener!=null){
						onClickListener.onClick();
					}
				}
				
			}else{
				if(leftBg == -1){
					tv1.setBackgroundResource(R.drawable.left_conner);
				}else{
					tv1.setBackgroundResource(leftBg);
				}
				if(rightSelBg == -1){
					tv2.setBackgroundResource(R.drawable.right_conner_sel);
				}else{
					tv2.setBackgroundResource(rightSelBg);
				}
				tv1.setTextColor(textColor);
				tv2.setTextColor(textSelColor);
				if(!listenerList.isEmpty()){
					if(listenerList.size()>1){
						listenerList.get(1).onClick();
					}else{
						listenerList.get(0).onClick();
					}
				}else{
					if(onClickListener!=null){
						onClickListener.onClick();
					}
				}
			}
		}else{
			// For other tab counts a listener fires only for the clicked tab. With several
			// listeners it fires only if there is at least one per tab: for example, three tabs
			// with two listeners notify nobody. There is no onClickListener fallback here.
			for (int i = 0; i < tvList.size(); i++) {
				TextView tv = tvList.get(i);
				if(i==0){
					if(v == tv){
						if(leftSelBg == -1){
							tv.setBackgroundResource(R.drawable.left_conner_sel);
						}else{
							tv.setBackgroundResource(leftSelBg);
						}
						tv.setTextColor(textSelColor);
						if(!listenerList.isEmpty()){
							if(listenerList.size()>1){
								if(listenerList.size()>=tvList.size()){
									listenerList.get(i).onClick();
								}
							}else{
								listenerList.get(0).onClick();
							}
						}
					}else{
						if(leftBg == -1){
							tv.setBackgroundResource(R.drawable.left_conner);
						}else{
							tv.setBackgroundResource(leftBg);
						}
						tv.setTextColor(textColor);
					}
				}else if(i == tvList.size()-1){
					if(v == tv){
						if(rightSelBg == -1){
							tv.setBackgroundResource(R.drawable.right_conner_sel);
						}else{
							tv.setBackgroundResource(rightSelBg);
						}
						tv.setTextColor(textSelColor);
						if(!listenerList.isEmpty()){
							if(listenerList.size()>1){
								if(listenerList.size()>=tvList.size()){
									listenerList.get(i).onClick();
								}
							}else{
								listenerList.get(0).onClick();
							}
						}
					}else{
						if(rightBg == -1){
							tv.setBackgroundResource(R.drawable.right_conner);
						}else{
							tv.setBackgroundResource(rightBg);
						}
						tv.setTextColor(textColor);
					}
				}else{
					if(v == tv){
						if(middleSelBg == -1){
							tv.setBackgroundResource(R.drawable.mid_conner_sel);
						}else{
							tv.setBackgroundResource(middleSelBg);
						}
						tv.setTextColor(textSelColor);
						if(!listenerList.isEmpty()){
							if(listenerList.size()>1){
								if(listenerList.size()>=tvList.size()){
									listenerList.get(i).onClick();
								}
							}else{
								listenerList.get(0).onClick();
							}
						}
					}else{
						if(middleBg == -1){
							tv.setBackgroundResource(R.drawable.mid_conner);
						}else{
							tv.setBackgroundResource(middleBg);
						}
						tv.setTextColor(textColor);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the live list, so listeners the caller adds take effect on the next click.
	 */
	public List<OnLinearTabOnclickListener> getListenerList() {
		return listenerList;
	}

	/**
	 * Replaces the list itself. A null list makes setOnLinearTabClickListener and tab clicks throw
	 * NullPointerException.
	 */
	public void setListenerList(List<OnLinearTabOnclickListener> listenerList) {
		this.listenerList = listenerList;
	}
	
	/**
	 * Clears the current list, which may be one the caller passed in, so this listener alone
	 * serves every tab under the single-listener rule in onClick.
	 */
	public void setOnLinearTabClickListener(OnLinearTabOnclickListener listener){
		listenerList.clear();
		listenerList.add(listener);
	}
	
	public interface OnLinearTabOnclickListener{
		void onClick();
	}

	
	public int getLeftBg() {
		return leftBg;
	}

	public void setLeftBg(int leftBg) {
		this.leftBg = leftBg;
	}

	public int getMiddleBg() {
		return middleBg;
	}

	public void setMiddleBg(int middleBg) {
		this.middleBg = middleBg;
	}

	public int getRightBg() {
		return rightBg;
	}

	public void setRightBg(int rightBg) {
		this.rightBg = rightBg;
	}

	public int getLeftSelBg() {
		return leftSelBg;
	}

	public void setLeftSelBg(int leftSelBg) {
		this.leftSelBg = leftSelBg;
	}

	public int getMiddleSelBg() {
		return middleSelBg;
	}

	public void setMiddleSelBg(int middleSelBg) {
		this.middleSelBg = middleSelBg;
	}

	public int getRightSelBg() {
		return rightSelBg;
	}

	public void setRightSelBg(int rightSelBg) {
		this.rightSelBg = rightSelBg;
	}
	/**
	 * Fallback used only by the two-tab path, and only when listenerList is empty.
	 */
	private OnLinearTabOnclickListener onClickListener;
	
	/**
	 * Comma-separated form: "A,B" becomes two labels. Null or empty input is ignored.
	 */
	public void setLabels(String label){
		if(!TextUtils.isEmpty(label)){
			String[] labels = label.split(",");
			setLabels(labels);
		}
	}
	
	public void setLabels(String[] labels){
		if(labels == null || labels.length==0){
			return;
		}
		// Only one or two labels are applied, to the first tabs, and three or more are ignored.
		// The labels field is not updated. One label on a view with no tabs throws, because tvList
		// is empty.
		switch (labels.length) {
		case 1:
			tvList.get(0).setText(labels[0]);
			break;
		case 2:
			tvList.get(0).setText(labels[0]);
			tvList.get(1).setText(labels[1]);
			break;	

		default:
			break;
		}
	}

}
