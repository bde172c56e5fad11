package io.syteno.unfollowers.ui.followers;

import io.a.d.g;
import io.a.l;
import io.a.q;
import io.syteno.unfollowers.data.remote.RetryWithDelay;

import java.util.concurrent.TimeUnit;

final class FollowingRetry extends RetryWithDelay {
    final UnfollowersPresenter presenter;

    FollowingRetry(UnfollowersPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public q<?> a(l<Throwable> throwableFlowable) throws Exception {
        return throwableFlowable
                .flatMap(new g() {
                    @Override
                    public Object a(Object o) {
                        Throwable throwable = (Throwable) o;
                        if (++retryCount < maxRetries) {
                            new StringBuilder("retry with delay: ").append(delayMillis);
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
                            return l.timer(delayMillis, TimeUnit.MILLISECONDS);
                        }
                        return l.error(throwable);
                    }
                });
    }
}
