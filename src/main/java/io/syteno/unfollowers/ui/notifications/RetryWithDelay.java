/*
 * Retry policy whose signature fits RxJava's retryWhen: it maps the stream of errors through
 * RetryFunction, which reads the limits below and raises the count kept here.
 */
package io.syteno.unfollowers.ui.notifications;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

final class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    final SyncPresenter presenter;

    final int maxRetries = 5;
    final int retryDelayMillis = 2000;
    /**
     * Every RetryFunction this instance creates shares this count, and it is never reset, so one
     * instance allows five errors in total.
     */
    int retryCount = 0;

    RetryWithDelay(SyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        return observable.flatMap(new RetryFunction(this));
    }
}
