package cn.valmetia.network2;

import android.text.TextUtils;

import b.ab;
import b.d;
import b.s;
import b.t;
import b.w;
import b.z;

import cn.valmetia.application.BaseApplication;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.util.NetworkUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.a.a.e;
import retrofit2.l;

public class ApiClient {

    private l mainRetrofit = null;
    private l secondaryRetrofit = null;
    private l tertiaryRetrofit = null;
    private w okHttpClient = null;

    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    private static class ApiClientHolder {
        private static final ApiClient instance = new ApiClient();
    }

    //私有化构造方法
    private ApiClient() {
        buildClient();//构建配置对象
        initRetrofits();//创建Retrofit对象
    }


    private void buildClient() {
        w.a_2 okExBuilder = new w.a_2();
        addCacheInterceptor(okExBuilder);//遵守缓存原则
        addTimingInterceptor(okExBuilder);//添加耗时拦截器
        addTokenInterceptor(okExBuilder);//添加token拦截
        configureTimeouts(okExBuilder);//超时时间设置
        addLoggingInterceptor(okExBuilder);//打印日志

        okHttpClient = okExBuilder.a();
    }

    private void initRetrofits() {
        mainRetrofit = new l.a_2()
                .a(ApiUrls.MAIN_BASE_URL)
                .a(okHttpClient)
                .a(e.a())
                .a(retrofit2.b.a.a_2.a(new Gson()))
                .a();


        secondaryRetrofit = new l.a_2()
                .a(ApiUrls.SECONDARY_BASE_URL)
                .a(okHttpClient)
                .a(e.a())
                .a(retrofit2.b.a.a_2.a(new Gson()))
                .a();

        tertiaryRetrofit = new l.a_2()
                .a(ApiUrls.TERTIARY_BASE_URL)
                .a(okHttpClient)
                .a(e.a())
                .a(retrofit2.b.a.a_2.a(new Gson()))
                .a();
    }

    /**
     * 按应用模式决定是否打印请求日志
     */
    private void addLoggingInterceptor(w.a_2 okExBuilder) {
        if(AppConfig.getInstance(BaseApplication.getInstance()).getAppMode() != 3){
            b.b.a_2 interceptor = new b.b.a_2();
            interceptor.a(b.b.a_2.a_3.BODY);
            okExBuilder.a(interceptor);
        }
    }

    /**
     * 遵守缓存原则
     */
    private void addCacheInterceptor(w.a_2 okExBuilder) {
        // 设置缓存路径
        File cacheFile = new File(AppConfig.cacheDir);
        // 设置缓存大小为５０Ｍ
        b.c_2 cache = new b.c_2(cacheFile, 50 * 1024 * 1024);
        // 定义拦截器给缓存后的response设置过期时间
        t cacheInterceptor = new t() {

            @Override
            public ab a(t.a_2 chain) throws IOException {
                z request = chain.a();
                // 如果无网络，则使用缓存
                if (!NetworkUtils.isNetworkConnected()) {
                    request = request.e()
                            .a(d.b_4)
                            .a();
                }
                ab response = chain.a(request);
                if (NetworkUtils.isNetworkConnected()) {
                    // 有网络时，不缓存
                    int maxAge = 0;
                    response.i()
                            .a("Cache-Control", "public, max-age=" + maxAge)
                            .a();
                }
                else {
                    // 无网络时，设置超时为４周
                    int maxStale = 60 * 60 * 24 * 28;
                    response.i()
                            .a("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .a();
                }
                return response;
            }
        };

        okExBuilder
                .a(cache)
                .a(cacheInterceptor);
    }

    /**
     * 打印请求耗时
     */
    private void addTimingInterceptor(w.a_2 okExBuilder) {
        okExBuilder.a(new TimingInterceptor());
    }

    /**
     * 统一添加token，上传时间
     */
    private void addTokenInterceptor(w.a_2 okExBuilder) {
        okExBuilder.a(new t() {
            @Override
            public ab a(t.a_2 chain) throws IOException {
                z request = chain.a();
                if (!TextUtils.isEmpty(UserConfig.getInstance(BaseApplication.getInstance()).getUserToken())) {
                    s requestBody= request.a().n()
                            .a("upload_time", System.currentTimeMillis() / 1000 + "")
                            .a("token", UserConfig.getInstance(BaseApplication.getInstance()).getUserToken())
                            .c();
                    request = request.e()
                            .a(requestBody).a();
                } else {
                    s requestBody= request.a().n()
                            .a("upload_time", System.currentTimeMillis() / 1000 + "")
                            .c();
                    request = request.e()
                            .a(requestBody).a();
                }
                return chain.a(request);
            }
        });
    }

    /**
     * 超时时间设置
     */
    private void configureTimeouts(w.a_2 okExBuilder) {
        okExBuilder.a(15, TimeUnit.SECONDS);
        okExBuilder.b(20, TimeUnit.SECONDS);
        okExBuilder.c(20, TimeUnit.SECONDS);
        okExBuilder.a(true);//错误重连
    }

    public l getMainRetrofit() {
        return mainRetrofit;
    }

    public l getSecondaryRetrofit() {
        return secondaryRetrofit;
    }

    public l getTertiaryRetrofit() {
        return tertiaryRetrofit;
    }

}
