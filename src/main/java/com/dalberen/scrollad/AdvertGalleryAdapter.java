/*
 * Feeds a gallery of adverts that wraps round without end when there are two or more, by reporting
 * a huge count and taking each position modulo the real size. Subclasses override initView to draw
 * each advert.
 */
package com.dalberen.scrollad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 
 * 名称 ： AdvertGalleryAdapter
 * 描述 ： 滚动广告的适配器，多于一条时无限循环（position 对条数取模）。子类重写 initView 显示每条广告。
 *
 */
public class AdvertGalleryAdapter extends BaseAdapter {

	protected Context context;

	protected List<?> data;

	public AdvertGalleryAdapter(Context context, List<?> data) {
		this.context = context;
		this.data = data;
	}

	/** 广告的实际条数 */
	public int getSize() {
		return data.size();
	}

	@Override
	public int getCount() {
		// With one advert or none the real count is used, so a single advert never repeats and an
		// empty list shows nothing.
		return getSize() > 1 ? Integer.MAX_VALUE : getSize();
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 adverts, position 7 shows advert 1.
		return data.get(position % data.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	/** 默认把广告显示成文字 */
	protected View initView(int position, View convertView, ViewGroup parent) {
		// The default view reuses convertView when it is a TextView.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		textView.setText(String.valueOf(getItem(position)));
		return textView;
	}
}
