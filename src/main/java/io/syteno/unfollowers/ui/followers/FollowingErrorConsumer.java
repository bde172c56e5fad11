package io.syteno.unfollowers.ui.followers;

import io.a.d.f;

final class FollowingErrorConsumer implements f {
    final UnfollowersPresenter presenter;

    FollowingErrorConsumer(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object o) throws Exception {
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
