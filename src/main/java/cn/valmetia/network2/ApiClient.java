/*
 * Builds one shared OkHttp client and three Retrofit instances on top of it, one per base URL,
 * each using the RxJava call adapter and Gson. The constructor runs once through the holder class.
 * It builds the client before the Retrofits because each Retrofit is given that client.
 * Application interceptors run in the order they are added: cache handling first, then timing,
 * then optional logging. The token interceptor is a network interceptor, so it runs only for
 * requests that actually go out. Callers pick a Retrofit by getter and create their service
 * interfaces from it.
 */
package cn.valmetia.network2;

import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import cn.valmetia.application.BaseApplication;
import cn.valmetia.config.AppConfig;
import cn.valmetia.config.UserConfig;
import cn.valmetia.network.ApiUrls;
import cn.valmetia.util.NetworkUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private Retrofit mainRetrofit = null;
    private Retrofit secondaryRetrofit = null;
    private Retrofit tertiaryRetrofit = null;
    private OkHttpClient okHttpClient = null;

    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    /**
     * The JVM initialises this holder on the first getInstance call, so creation is lazy and
     * thread-safe without any locking.
     */
    private static class ApiClientHolder {
        private static final ApiClient instance = new ApiClient();
    }

    //私有化构造方法
    private ApiClient() {
        buildClient();//构建配置对象
        initRetrofits();//创建Retrofit对象
    }


    private void buildClient() {
        // Application interceptors run in the order added here, so the cache interceptor wraps the
        // timing and logging ones; reordering these calls changes what each one sees.
        OkHttpClient.Builder okExBuilder = new OkHttpClient.Builder();
        addCacheInterceptor(okExBuilder);//遵守缓存原则
        addTimingInterceptor(okExBuilder);//添加耗时拦截器
        addTokenInterceptor(okExBuilder);//添加token拦截
        configureTimeouts(okExBuilder);//超时时间设置
        addLoggingInterceptor(okExBuilder);//打印日志

        okHttpClient = okExBuilder.build();
    }

    /**
     * All three share okHttpClient, so the cache, timeouts and interceptors are the same for every
     * base URL; only the host and path prefix differ.
     */
    private void initRetrofits() {
        mainRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.MAIN_BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();


        secondaryRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.SECONDARY_BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        tertiaryRetrofit = new Retrofit.Builder()
                .baseUrl(ApiUrls.TERTIARY_BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    /**
     * 按应用模式决定是否打印请求日志
     */
    private void addLoggingInterceptor(OkHttpClient.Builder okExBuilder) {
        // Mode 3 turns request logging off; any other mode logs full headers and bodies.
        if(AppConfig.getInstance(BaseApplication.getInstance()).getAppMode() != 3){
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okExBuilder.addInterceptor(interceptor);
        }
    }

    /**
     * 遵守缓存原则
     */
    private void addCacheInterceptor(OkHttpClient.Builder okExBuilder) {
        // 设置缓存路径
        File cacheFile = new File(AppConfig.cacheDir);
        // 设置缓存大小为５０Ｍ
        Cache cache = new Cache(cacheFile, 50 * 1024 * 1024);
        // 定义拦截器给缓存后的response设置过期时间
        Interceptor cacheInterceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // 如果无网络，则使用缓存
                if (!NetworkUtils.isNetworkConnected()) {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                }
                Response response = chain.proceed(request);
                // Connectivity is checked again after the call, so if it changes mid-request the
                // headers follow the later state.
                if (NetworkUtils.isNetworkConnected()) {
                    // 有网络时，不缓存
                    int maxAge = 0;
                    response = response.newBuilder()
                            .header("Cache-Control", "public, max-age=" + maxAge)
                            .build();
                }
                else {
                    // 无网络时，设置超时为４周
                    int maxStale = 60 * 60 * 24 * 28;
                    response = response.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                            .build();
                }
                return response;
            }
        };

        // The cache is attached to the client itself; the interceptor only rewrites Cache-Control,
        // so OkHttp does the storage and lookup.
        okExBuilder
                .cache(cache)
                .addInterceptor(cacheInterceptor);
    }

    /**
     * 打印请求耗时
     */
    private void addTimingInterceptor(OkHttpClient.Builder okExBuilder) {
        okExBuilder.addInterceptor(new TimingInterceptor());
    }

    /**
     * 统一添加token，上传时间
     * (on the way to the network only, so the cache keeps each response under its URL without them)
     */
    private void addTokenInterceptor(OkHttpClient.Builder okExBuilder) {
        okExBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // upload_time is the current epoch time in whole seconds; the token is read from
                // UserConfig and added only when it is non-empty.
                if (!TextUtils.isEmpty(UserConfig.getInstance(BaseApplication.getInstance()).getUserToken())) {
                    // addQueryParameter appends rather than replaces, so a URL that already has
                    // these names gets a second copy of each.
                    HttpUrl requestBody= request.url().newBuilder()
                            .addQueryParameter("upload_time", System.currentTimeMillis() / 1000 + "")
                            .addQueryParameter("token", UserConfig.getInstance(BaseApplication.getInstance()).getUserToken())
                            .build();
                    request = request.newBuilder()
                            .url(requestBody).build();
                } else {
                    HttpUrl requestBody= request.url().newBuilder()
                            .addQueryParameter("upload_time", System.currentTimeMillis() / 1000 + "")
                            .build();
                    request = request.newBuilder()
                            .url(requestBody).build();
                }
                // Putting the original request back on the response means callers see the URL
                // without the token or upload_time.
                return chain.proceed(request).newBuilder().request(chain.request()).build();
            }
        });
    }

    /**
     * 超时时间设置
     */
    private void configureTimeouts(OkHttpClient.Builder okExBuilder) {
        // Connecting may take up to 15 s, and up to 20 s of inactivity is allowed on each read or
        // write.
        okExBuilder.connectTimeout(15, TimeUnit.SECONDS);
        okExBuilder.readTimeout(20, TimeUnit.SECONDS);
        okExBuilder.writeTimeout(20, TimeUnit.SECONDS);
        okExBuilder.retryOnConnectionFailure(true);//错误重连
    }

    public Retrofit getMainRetrofit() {
        return mainRetrofit;
    }

    public Retrofit getSecondaryRetrofit() {
        return secondaryRetrofit;
    }

    public Retrofit getTertiaryRetrofit() {
        return tertiaryRetrofit;
    }

}
