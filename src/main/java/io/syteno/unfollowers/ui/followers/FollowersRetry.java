/*
 * Sets the retry policy for the followers load, using the retryCount, maxRetries and delayMillis
 * it inherits from RetryWithDelay. Each error raises the counter; while it stays below maxRetries
 * the screen is put back into loading with the message hidden and a retry follows after
 * delayMillis, otherwise the error is passed on. The counter is kept across the whole life of one
 * instance.
 */
package io.syteno.unfollowers.ui.followers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.syteno.unfollowers.data.remote.RetryWithDelay;

import java.util.concurrent.TimeUnit;

final class FollowersRetry extends RetryWithDelay {
    final UnfollowersPresenter presenter;

    FollowersRetry(UnfollowersPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
        return attempts
                .flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) {
                        // Pre-increment counts this error first: with maxRetries at 3 and the
                        // counter starting at 0, errors one and two are retried and the third is
                        // passed on.
                        if (++retryCount < maxRetries) {
                            final HomeView view = presenter.getView();
                            if(view != null) {
                                ((HomeController) view).getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setLoading(true);
                                        view.showMessage(false, "");
                                    }
                                });
                            }
                            // The timer emits once after delayMillis, and that emission asks for
                            // another attempt; the error returned below ends the retries instead.
                            return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(throwable);
                    }
                });
    }
}
