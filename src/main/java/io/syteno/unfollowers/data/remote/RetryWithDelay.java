package io.syteno.unfollowers.data.remote;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * Retries a failed stream after a fixed 2000 ms delay.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    public final int maxRetries = 5;
    public final int delayMillis = 2000;
    public int retryCount = 0;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
        return attempts
                .flatMap((Function<Throwable, ObservableSource<?>>) throwable -> {
                    // The count is never reset, so it spans all errors of one instance. With 5 as
                    // the limit, four retries happen and the fifth error is passed on.
                    if (++retryCount < maxRetries) {
                        // When this Observable calls onNext, the original Observable will be retried (i.e. re-subscribed).
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    }

                    // Max retries hit. Just pass the error along.
                    return Observable.error(throwable);
                });
    }
}
