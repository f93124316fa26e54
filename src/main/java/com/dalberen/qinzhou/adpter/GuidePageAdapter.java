/*
 * Supplies guide pages to a ViewPager, one full ImageView per drawable listed in a resource array.
 * The constructor reads that array once into an array of resource ids. When the pager asks for a
 * page, a new ImageView is built and added to the container, and destroying the page removes that
 * same view. Because the page object returned is the view itself, isViewFromObject compares the
 * two by identity.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalberen.qinzhou.R;

import java.util.HashMap;

public class GuidePageAdapter extends PagerAdapter {
	
	private Context mContext;
	private HashMap<Integer, ImageView> mImageMap;
	private int[] mDarawablesId;

	public GuidePageAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		//从xml中得到引导页图片
		TypedArray arrays=mContext.getResources().obtainTypedArray(R.array.array_guide_page);
		int length=arrays.length();
		mDarawablesId=new int[length];
		for (int i = 0; i < length; i++) {
			// An entry that is not a resource yields -1 as its id.
			mDarawablesId[i]=arrays.getResourceId(i, -1);
		}
		// The TypedArray is released after all ids have been copied out and must not be read
		// afterwards.
		arrays.recycle();
		mImageMap=new HashMap<Integer, ImageView>();
	}

	@Override
	public int getCount() {
		return mDarawablesId==null?0:mDarawablesId.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	/**相当于onBindViewHolder->bindview
	 *
	 * @param container ViewPager
	 * @param position 当前的索引位置
	 * @return 绘制当前索引的View
     */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is made for every page request, and none is reused.
		ImageView iv=new ImageView(mContext);
		iv.setImageResource(mDarawablesId[position]);
		if(mImageMap.containsKey(position)) {

		}
		
		container.addView(iv);
		return iv;
	}

	/**相当于RecycleView的onviewRecycled,当被标记将要摧毁时，被调用
	 *这里把对应的object就是仅仅索引为position的child移除
	 * @param container
	 * @param position
	 * @param object
     */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view=(View)object;
		container.removeView(view);
	}

}
