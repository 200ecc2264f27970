/*
 * Builds a guide pager from GuideViewBean items, one inflated item_guide_view layout per page.
 * Page positions map one to one onto the items, with no wrap-around as in the banner adapter. Each
 * page loads its picture with Glide from the item's id. Only pages whose type is 1 show the enter
 * button, and a tap on it calls GuideEnterListener if one has been set by then.
 */
package cn.valmetia.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BasePagerAdapter;
import cn.valmetia.bean.local.GuideViewBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 引导页适配器：每页一张图片，最后一页（type 为 1）有进入按钮，点击回调 GuideEnterListener。
 */
public class GuidePagerAdapter extends BasePagerAdapter<GuideViewBean> {
    private Context context;
    private GuideEnterListener listener;

    public GuidePagerAdapter(Context context, ArrayList<GuideViewBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position indexes items directly, so it must be below items.size().
        GuideViewBean item = items.get(position);
        // attachToRoot is false so the page is added to the container once, below, and not also by
        // the inflater.
        View page = LayoutInflater.from(context).inflate(R.layout.item_guide_view, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.iv_guide);
        Button enterButton = (Button) page.findViewById(R.id.btn_guide_enter);
        Glide.with(context).load(item.getId()).into(imageView);
        // Every type other than 1 hides the button, so only those pages can end the guide.
        if (item.getType() == 1) {
            enterButton.setVisibility(View.VISIBLE);
            enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setting it after the pages exist still
                    // takes effect.
                    if (listener != null) {
                        listener.onEnterClick();
                    }
                }
            });
        } else {
            enterButton.setVisibility(View.GONE);
        }
        // The inflated root is added here and returned as the key the pager keeps for this
        // position.
        container.addView(page);
        return page;
    }

    public void setListener(GuideEnterListener listener) {
        this.listener = listener;
    }

    /** 释放图片的内存缓存 */
    public void clearMemory() {
        // Clears Glide's in-memory cache for the whole app; Glide requires this on the main
        // thread.
        Glide.get(context).clearMemory();
    }

    public interface GuideEnterListener {
        void onEnterClick();
    }
}
