/*
 * Acts as the last error handler for the followers load: it prints the stack trace and, if the
 * screen is still attached, ends the loading state and shows the message view with an empty text.
 */
package io.syteno.unfollowers.ui.followers;

import io.reactivex.functions.Consumer;

final class FollowersErrorConsumer implements Consumer<Throwable> {
    final UnfollowersPresenter presenter;

    FollowersErrorConsumer(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        final HomeView view = presenter.getView();
        if (view != null) {
            ((HomeController) view).getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setLoading(false);
                    view.showMessage(true, "");
                }
            });
        }
    }
}
