/*
 * Feeds a list of FragmentBase pages to AdapterViewPagerFragment through the given
 * FragmentManager; setFragments replaces that list through the base class's setList.
 */
package cn.valmetia.adapter2;

import android.support.v4.app.FragmentManager;

import cn.valmetia.adapter.viewpager.AdapterViewPagerFragment;
import cn.valmetia.ui.fragment.base.FragmentBase;

import java.util.ArrayList;

/**
 * Fragment 翻页适配器：即 AdapterViewPagerFragment，setFragments 换上新的 Fragment 列表。
 */
public class FragmentPageAdapter extends AdapterViewPagerFragment {

    public FragmentPageAdapter(FragmentManager fragmentManager, ArrayList<FragmentBase> fragments) {
        super(fragmentManager, fragments);
    }

    public void setFragments(ArrayList<FragmentBase> fragments) {
        setList(fragments);
    }
}
