package io.syteno.unfollowers.ui.followers;

import io.reactivex.functions.Consumer;

final class FollowersErrorConsumer implements Consumer<Throwable> {
    final UnfollowersPresenter presenter;

    FollowersErrorConsumer(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable o) throws Exception {
        ((Throwable)o).printStackTrace();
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
