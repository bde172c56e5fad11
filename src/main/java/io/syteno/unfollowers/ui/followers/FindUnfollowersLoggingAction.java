package io.syteno.unfollowers.ui.followers;

final class FindUnfollowersLoggingAction implements io.a.d.a_2 {
    final UnfollowersPresenter presenter;

    FindUnfollowersLoggingAction(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a() throws Exception {
        System.out.println("doOnCompleted: (" + Thread.currentThread().getName() + ")");
        presenter.findUnfollowers();
    }
}
