package io.syteno.unfollowers.ui.followers;

final class FindUnfollowersAction implements io.a.d.a_2 {
    final UnfollowersPresenter presenter;

    FindUnfollowersAction(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a() throws Exception {
        presenter.findUnfollowers();
    }
}
