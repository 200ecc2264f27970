package cn.valmetia.network2;

import java.util.concurrent.TimeUnit;

import cn.valmetia.util.Logger;

import rx.c.e;

public class RetryWithDelay implements e<rx.c_2<? extends Throwable>, rx.c_2<?>> {

    private final int maxRetry;
    private final int delayMillis;
    private int retryCount;

    public RetryWithDelay(final int maxRetry,
                          final int delayMillis) {
        this.maxRetry = maxRetry;
        this.delayMillis = delayMillis;
    }

    @Override
    public rx.c_2<?> a(rx.c_2<? extends Throwable> attempts) {
        return attempts.b(new rx.c.e<Throwable, rx.c_2<?>>() {
            @Override
            public rx.c_2<?> a(Throwable throwable) {
                if (++retryCount <= maxRetry) {
                    Logger.logDebug("", "get error, it will try after " + delayMillis
                            + " millisecond, retry count " + retryCount);
                    return rx.c_2.a(delayMillis,
                            TimeUnit.MILLISECONDS);
                }
                return rx.c_2.b(throwable);
            }
        });
    }

}
