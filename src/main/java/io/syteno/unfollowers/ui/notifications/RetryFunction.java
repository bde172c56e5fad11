/*
 * Decides for each error whether to wait and retry or to fail, using the counter kept on the
 * shared RetryWithDelay. The counter is pre-incremented and never reset here. Errors one to four
 * each get a 2000 ms timer, and every later error is re-emitted.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

final class RetryFunction implements Function<Throwable, Observable<?>> {

    final RetryWithDelay retryWithDelay;

    RetryFunction(RetryWithDelay retryWithDelay) {
        this.retryWithDelay = retryWithDelay;
    }

    @Override
    public Observable<?> apply(Throwable throwable) throws Exception {
        // Retry after two seconds until the fifth error, then pass the error on.
        if (++retryWithDelay.retryCount < retryWithDelay.maxRetries) {
            return Observable.timer(retryWithDelay.retryDelayMillis, TimeUnit.MILLISECONDS);
        }
        return Observable.error(throwable);
    }
}
