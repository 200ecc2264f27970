/*
 * Shows banners as full-size, centre-cropped images in an endlessly repeating pager and reports
 * taps through BannerActionListener. The constructor stores the caller's list as the base class's
 * items. Once there is any banner, getCount reports Integer.MAX_VALUE pages, and instantiateItem
 * wraps each page position back into the list. Each page gets a fresh ImageView, loaded by Glide
 * from the URL that UrlFactory builds. setListener can be called at any time, because the click
 * handler reads the field on every tap.
 */
package cn.valmetia.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmetia.base.adapter.BasePagerAdapter;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.network.UrlFactory;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 广告轮播适配器：页数无限，第 position 页显示第 position % size 条广告的图片；
 * 点击指向课程（object_id）的广告回调 onCourseClick，其余回调 onBannerClick。
 */
public class BannerPagerAdapter extends BasePagerAdapter<BannerBean> {
    private Context context;
    private BannerActionListener listener;

    public BannerPagerAdapter(Context context, ArrayList<BannerBean> items) {
        this.context = context;
        this.items = items;
    }

    // 无限循环轮播（没有广告时没有页）
    @Override
    public int getCount() {
        // With an empty list the pager has no pages, so instantiateItem is not reached and its
        // modulo never divides by zero.
        return items.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo maps any page number onto a banner: with 3 banners, page 7 shows index 1 and
        // page 9 shows index 0.
        final BannerBean banner = items.get(position % items.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // A positive object_id marks a banner that opens a course; 0, the default when the
                // field is missing, and negative values go to onBannerClick.
                if (banner.getObject_id() > 0) {
                    listener.onCourseClick(banner);
                } else {
                    listener.onBannerClick(banner);
                }
            }
        });
        Glide.with(context).load(UrlFactory.getInstance().getPictureUrl(banner.getImage_url())).into(imageView);
        // Under PagerAdapter this method must add the page view itself; the returned view is the
        // key the pager keeps for this position.
        container.addView(imageView);
        return imageView;
    }

    public void setListener(BannerActionListener listener) {
        this.listener = listener;
    }

    /** 释放图片的内存缓存 */
    public void clearMemory() {
        // Clears Glide's whole in-memory cache for the app, not only this pager's images, and
        // Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    public interface BannerActionListener {
        void onBannerClick(BannerBean banner);

        void onCourseClick(BannerBean banner);
    }
}
