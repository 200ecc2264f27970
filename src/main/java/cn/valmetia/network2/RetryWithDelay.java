/*
 * Retry policy for Observable.retryWhen: each error from the source becomes either a timer tick
 * after delayMillis, which makes retryWhen resubscribe, or, once maxRetry is used up, the error
 * passed on.
 */
package cn.valmetia.network2;

import java.util.concurrent.TimeUnit;

import cn.valmetia.util.Logger;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetry;
    private final int delayMillis;
    private int retryCount;

    public RetryWithDelay(final int maxRetry,
                          final int delayMillis) {
        this.maxRetry = maxRetry;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable throwable) {
                // With maxRetry 2, errors 1 and 2 are retried and error 3 fails; the count is kept
                // on the instance, so subscriptions sharing one object share the count.
                if (++retryCount <= maxRetry) {
                    Logger.logDebug("", "get error, it will try after " + delayMillis
                            + " millisecond, retry count " + retryCount);
                    return Observable.timer(delayMillis,
                            TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }

}
