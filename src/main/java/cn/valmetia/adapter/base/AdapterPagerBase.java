/*
 * Fixes BasePagerAdapter's page type to BannerBean and adds a protected banner list, mDataLists,
 * which is a separate field from the base class's items.
 */
package cn.valmetia.adapter.base;

import cn.valmetia.base.adapter.BasePagerAdapter;
import cn.valmetia.bean.BannerBean;

import java.util.ArrayList;

/**
 * 图片翻页适配器基类：即 BasePagerAdapter（页面是 View），数据为广告列表 mDataLists。
 */
public abstract class AdapterPagerBase extends BasePagerAdapter<BannerBean> {

    protected ArrayList<BannerBean> mDataLists;
}
