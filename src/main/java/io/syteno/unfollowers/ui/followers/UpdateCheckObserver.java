/*
 * Handles the response of an update check. It shows the update dialog only when the screen is
 * still attached, the HTTP call succeeded, the body reports success, id, version, app type,
 * changelog and download URL are all present, and the id parses to a number above 5. Any other
 * result returns silently, and stream errors are only printed.
 */
package io.syteno.unfollowers.ui.followers;

import io.syteno.unfollowers.data.model.UpdateResponse;

import retrofit2.Response;

final class UpdateCheckObserver extends io.reactivex.observers.DisposableObserver<Response<UpdateResponse>> {
    final UnfollowersPresenter presenter;

    UpdateCheckObserver(UnfollowersPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNext(Response<UpdateResponse> answer) {
        final HomeView view = presenter.getView();

        if(view == null) {
            return;
        }

        if (!answer.isSuccessful()) {
            return;
        }
        if (answer.body() == null) {
            return;
        }
        if (!answer.body().isSuccess()) {
            return;
        }

        // Nested data can be absent even in a successful body, so it is checked on its own.
        UpdateResponse.Data dataResponse = answer.body().getData();
        if (dataResponse == null) {
            return;
        }

        String updateId = dataResponse.getId();
        String version = dataResponse.getVersion();
        String appType = dataResponse.getAppType();
        String changeLog = dataResponse.getContent();
        String downloadUrl = dataResponse.getDownloadUrl();

        if(version == null) {
            return;
        }
        if(appType == null) {
            return;
        }
        if(changeLog == null) {
            return;
        }
        if(downloadUrl == null) {
            return;
        }
        if(updateId == null) {
            return;
        }

        // parseInt throws NumberFormatException for a non-numeric id; an id of "7" shows the
        // dialog and "5" does not.
        if (Integer.parseInt(updateId) <= 5) {// only updates with an id above 5 are offered
            return;
        }

        view.showUpdateDialog(version, appType, changeLog, downloadUrl);
    }

    @Override
    public void onError(Throwable e) {
        // An error is printed and nothing is shown to the user.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }
}
