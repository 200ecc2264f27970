/*
 * Backs a banner ViewPager that loops: it reports a near-endless page count and maps each page
 * back onto the banner list by remainder. Each page is a new ImageView whose picture Universal
 * Image Loader fetches from the URL ProtocolPicture builds, and a tap opens ActivityBanner with
 * that page's BannerBean.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valmetia.adapter.base.AdapterPagerBase;
import cn.valmetia.bean.BannerBean;
import cn.valmetia.interf.business.LoadingListener;
import cn.valmetia.protocol.ProtocolPicture;
import cn.valmetia.ui.activity.ActivityBanner;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

/**
 * 网络图片
 * 用于广告
 */
@SuppressWarnings("deprecation")
public class AdapterImageNetwork extends AdapterPagerBase {

    private Context mContext;

    /**
     * Shared by every page: memory and disk caching, EXIF orientation, exact scaling, RGB_565
     * bitmaps and an 800 ms fade-in.
     */
    private DisplayImageOptions options;

    public AdapterImageNetwork(Context context, ArrayList<BannerBean> listUrls) {
        this.mContext = context;
        // mDataLists belongs to the base class; the same list object is stored, so later edits to
        // it show in the pager.
        this.mDataLists = listUrls;
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(800))
                .build();
    }

    // 无限循环轮播
    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the user keep swiping without reaching an end;
        // instantiateItem uses a remainder to pick the actual banner.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // The remainder maps a page to a banner, e.g. with 3 banners page 7 gives 7 % 3 = 1, the
        // second one; the list must not be empty, because its size is the divisor.
        final BannerBean bannerBean = mDataLists.get(position % mDataLists.size());
        imageView.setOnClickListener(new PicOnClickListener(bannerBean));

        String mUrl = ProtocolPicture.getInstance().getUrlBanner(bannerBean.getImage_url());
        ImageLoader.getInstance().displayImage(mUrl, imageView, options, new LoadingListener(mContext));
        // The view is added to the container and also returned as the key for this page.
        container.addView(imageView);
        return imageView;
    }

    public void destroy() {
        // Only asks for a garbage collection; it releases nothing itself.
        System.gc();
    }

    private class PicOnClickListener implements View.OnClickListener {
        private BannerBean mBannerBean;

        public PicOnClickListener(BannerBean bannerBean) {
            mBannerBean = bannerBean;
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(mContext, ActivityBanner.class);
            // The BannerBean is passed as an intent extra, so it must be Serializable or
            // Parcelable.
            i.putExtra("intent_key_banner_info", mBannerBean);
            mContext.startActivity(i);
        }
    }
}
