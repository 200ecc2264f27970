/*
 * OkHttp interceptor that times the rest of the chain for each request with System.nanoTime and
 * writes a debug line through Logger.
 */
package cn.valmetia.network2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import cn.valmetia.util.Logger;

import java.io.IOException;

public class TimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long time = System.nanoTime();
        Response response = chain.proceed(request);
        long end = System.nanoTime();
        // Dividing the nanosecond difference by 1e6 gives milliseconds as a double.
        Logger.logDebug(String.format("", response.request().url(), (end - time) / 1e6d));
        return response;
    }
}
