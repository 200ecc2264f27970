/*
 * Fills a grid of platform banners, each an image sized to almost the full screen width. The first
 * cell always shows a bundled default image, and the others load their bean's start logo through
 * the picture URL builder.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.qymain.QyMoocoMainBean;
import cn.valmetia.network.UrlFactory;
import cn.valmetia.util.ScreenUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class PlatformAdapter extends BaseListAdapter {
    private Context context;
    private List<String> platforms;

    public PlatformAdapter(Context context, List<? extends Object> objects) {
        super(context, objects);
        this.context = context;
        this.platforms = (List<String>) objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlatformHolder holder;
        if (convertView == null) {
            holder = new PlatformHolder();
            convertView = getInflater().inflate(R.layout.item_grid_platform, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_platform);
            convertView.setTag(holder);
        } else {
            holder = (PlatformHolder) convertView.getTag();
        }

        QyMoocoMainBean bean = (QyMoocoMainBean) getItems().get(position);
        // The width is the screen width minus 8 density-scaled pixels, and the height is 110 of
        // them: on a 1080-pixel screen at density 3 the banner is 1056 by 330 pixels.
        int w = (int) ((ScreenUtils.getScreenWidth() - 8 * ScreenUtils.getDensity()));
        int h = (int) (110 * ScreenUtils.getDensity());
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        //第一个平台显示默认图片
        if(position==0){
            Glide.with(context).load(R.drawable.mocoo_platform).into(holder.icon);
        }else {
            String url = UrlFactory.getInstance().getPictureUrl(bean.getStartLogo());
            Glide.with(context).load(url).into(holder.icon);
        }
        return convertView;
    }

    /**
     * Caches the single image view so it is looked up only when a cell is first inflated.
     */
    private class PlatformHolder {
        private ImageView icon;
    }
}
