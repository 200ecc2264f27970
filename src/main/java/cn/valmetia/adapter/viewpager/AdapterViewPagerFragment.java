/*
 * Feeds a ViewPager from a list of FragmentBase pages, holding the list by reference. getCount and
 * getItem read the current list, and setList swaps in a new list and calls notifyDataSetChanged.
 * Because getItemPosition returns POSITION_NONE for every page, each notify makes the pager drop
 * and rebuild all pages instead of reusing them.
 */
package cn.valmetia.adapter.viewpager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.valmetia.ui.fragment.base.FragmentBase;

import java.util.ArrayList;

public class AdapterViewPagerFragment extends FragmentStatePagerAdapter {

	private ArrayList<FragmentBase> mFragmentBaseArrayList;

	public AdapterViewPagerFragment(FragmentManager fragmentManager,ArrayList<FragmentBase> list) {
		super(fragmentManager);
		mFragmentBaseArrayList = list;
	}
	public void setList(ArrayList<FragmentBase> list){
		mFragmentBaseArrayList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mFragmentBaseArrayList.size();
	}
	@Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
	@Override
	public FragmentBase getItem(int pos) {
		return mFragmentBaseArrayList.get(pos);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// An IllegalStateException thrown by the superclass during page teardown is printed and
		// swallowed, so it does not crash the pager.
		try {
			super.destroyItem(container, position, object);
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
}
