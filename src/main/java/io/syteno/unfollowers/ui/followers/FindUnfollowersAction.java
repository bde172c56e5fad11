/*
 * Runs as an RxJava completion step that reports one finished list load to the presenter, whose
 * unfollower comparison runs from the second report on.
 */
package io.syteno.unfollowers.ui.followers;

final class FindUnfollowersAction implements io.reactivex.functions.Action {
    final UnfollowersPresenter presenter;

    FindUnfollowersAction(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() throws Exception {
        presenter.findUnfollowers();
    }
}
