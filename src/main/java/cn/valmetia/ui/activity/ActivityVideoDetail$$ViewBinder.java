/*
 * Connects ActivityVideoDetail's view fields to its layout through ButterKnife: bind looks up ten
 * views by id in the source and assigns each, cast to its field's type, into the activity, and
 * unbind sets the same fields back to null. Both methods cover the same ten fields, so a field
 * added to one must be added to the other.
 */
package cn.valmetia.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.valmetia.R;
import cn.valmetia.widget.ccvideo.CCVideoLayout;

import com.gigamole.navigationtabstrip.NavigationTabStrip;

public class ActivityVideoDetail$$ViewBinder<T extends cn.valmetia.ui.activity.ActivityVideoDetail> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.ccVideoLayout = finder.castView((View) finder.findRequiredView(source, R.id.ccvideo_layout, "field 'ccVideoLayout'"), R.id.ccvideo_layout, "field 'ccVideoLayout'");
        target.ivBack = finder.castView((View) finder.findRequiredView(source, R.id.ivBack, "field 'ivBack'"), R.id.ivBack, "field 'ivBack'");
        target.btnPlay = finder.castView((View) finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay'"), R.id.btn_play, "field 'btnPlay'");
        target.layoutContent = finder.castView((View) finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'"), R.id.layout_content, "field 'layoutContent'");
        target.mNavigationTabStrip = finder.castView((View) finder.findRequiredView(source, R.id.nts_common, "field 'mNavigationTabStrip'"), R.id.nts_common, "field 'mNavigationTabStrip'");
        target.layoutTabView = finder.castView((View) finder.findRequiredView(source, R.id.layout_tab_view, "field 'layoutTabView'"), R.id.layout_tab_view, "field 'layoutTabView'");
        target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'"), R.id.viewpager, "field 'mViewPager'");
        target.layoutViewpager = finder.castView((View) finder.findRequiredView(source, R.id.layout_viewpager, "field 'layoutViewpager'"), R.id.layout_viewpager, "field 'layoutViewpager'");
        target.llPlay = finder.castView((View) finder.findRequiredView(source, R.id.ll_play, "field 'llPlay'"), R.id.ll_play, "field 'llPlay'");
        target.toolbar_head = finder.castView((View) finder.findRequiredView(source, R.id.toolbar_head, "field 'toolbar_head'"), R.id.toolbar_head, "field 'toolbar_head'");
    }

    @Override
    public void unbind(T target) {
        target.ccVideoLayout = null;
        target.ivBack = null;
        target.btnPlay = null;
        target.layoutContent = null;
        target.mNavigationTabStrip = null;
        target.layoutTabView = null;
        target.mViewPager = null;
        target.layoutViewpager = null;
        target.llPlay = null;
        target.toolbar_head = null;
    }
}
