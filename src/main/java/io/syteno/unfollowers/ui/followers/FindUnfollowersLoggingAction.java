/*
 * Works like the plain completion step, but first prints the current thread's name to standard
 * output, then reports a finished list load to the presenter.
 */
package io.syteno.unfollowers.ui.followers;

final class FindUnfollowersLoggingAction implements io.reactivex.functions.Action {
    final UnfollowersPresenter presenter;

    FindUnfollowersLoggingAction(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() throws Exception {
        System.out.println("doOnCompleted: (" + Thread.currentThread().getName() + ")");
        presenter.findUnfollowers();
    }
}
