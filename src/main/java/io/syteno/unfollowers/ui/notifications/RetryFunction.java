package io.syteno.unfollowers.ui.notifications;

import io.a.d.g;
import io.a.l;

import java.util.concurrent.TimeUnit;

/**
 * Decides for each upstream error whether to retry. The count lives in the shared RetryWithDelay,
 * not here.
 */
final class RetryFunction implements g<Throwable, l<?>> {

    final RetryWithDelay retryWithDelay;

    RetryFunction(RetryWithDelay retryWithDelay) {
        this.retryWithDelay = retryWithDelay;
    }

    @Override
    public l<?> a(Throwable throwable) throws Exception {
        // Retry after two seconds until the fifth error, then pass the error on.
        if (++retryWithDelay.retryCount < 5) {
            return l.timer(2000L, TimeUnit.MILLISECONDS);
        }
        return l.error(throwable);
    }
}
