/*
 * Counts pages from the items list and uses each page's View as its own key object. That is why
 * isViewFromObject compares by identity and destroyItem can cast the object back to View to remove
 * it.
 */
package cn.valmetia.base.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BasePagerAdapter<DataType> extends PagerAdapter{

	
	
	/**
	 * Not assigned here; a subclass must fill it before the pager asks for a count.
	 */
	protected ArrayList<DataType> items;
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
