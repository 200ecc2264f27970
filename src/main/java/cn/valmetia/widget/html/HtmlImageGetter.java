/*
 * Supplies drawables for Html.fromHtml. Each image source gets an empty ImageHolder at once while
 * Glide fetches the bitmap. When the bitmap arrives, the holder is sized and given the bitmap
 * drawable, and the TextView's text is set again so the layout makes room for it.
 */
package cn.valmetia.widget.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Html.fromHtml 的图片加载器：&lt;img&gt; 先占一个空位，图片从网络加载完成后显示在 TextView 里
 * （宽于 TextView 时按宽度缩放）。
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private Context context;
    private TextView textView;

    public HtmlImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Final because the Glide callback fills in this same returned object later.
        final ImageHolder holder = new ImageHolder();
        Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Content width: a view 500 px wide with 20 px padding on each side leaves 460.
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                // Before layout the TextView's width is 0, so maxWidth is not positive and the
                // image keeps its own size.
                if (maxWidth > 0 && width > maxWidth) {
                    // Keeps the aspect ratio: a 920 x 400 bitmap in 460 px becomes 460 x 200.
                    // Multiplying before dividing loses less to integer division.
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                // The holder's bounds set the space reserved in the text; the inner drawable's
                // bounds set where it paints.
                holder.setBounds(0, 0, width, height);
                holder.image = drawable;
                // 重新设置文字，让 TextView 按图片的大小重新排版
                textView.setText(textView.getText());
            }
        });
        return holder;
    }

    /** 图片加载完成前的占位，加载完成后绘制图片 */
    private static class ImageHolder extends BitmapDrawable {
        /**
         * Null until the bitmap arrives, so draw paints nothing until then. A load that never
         * completes leaves a blank placeholder with zero bounds.
         */
        private Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
