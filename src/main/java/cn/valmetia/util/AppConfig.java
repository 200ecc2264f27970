/*
 * Holds one shared instance that wraps two Glide memory-cache calls on the application context.
 * reset empties the memory cache completely. refresh trims it as far as Glide does when the app
 * goes into the background.
 */
package cn.valmetia.util;

import android.content.ComponentCallbacks2;

import cn.valmetia.application.BaseApplication;

import com.bumptech.glide.Glide;

/**
 * 图片缓存设置: keeps Glide's memory cache from serving a picture that has changed.
 */
public class AppConfig {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * 清空内存中的图片缓存 (call on the main thread)
     */
    public void reset() {
        Glide.get(BaseApplication.getInstance()).clearMemory();
    }

    /**
     * 缩减内存中的图片缓存 (call on the main thread)
     */
    public void refresh() {
        Glide.get(BaseApplication.getInstance()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
    }
}
