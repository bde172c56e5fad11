/*
 * Logs in with two chained requests. The first fetches session headers; their Set-Cookie values
 * give a Cookie header and a CSRF token. The second sends a signed login body, and on success the
 * returned cookies are stored as the app's session. Results go to a view held through a weak
 * reference, and every callback rechecks it and does nothing once it is gone. The repository's
 * shared headers field is rewritten at each step, so later repository requests carry whatever
 * cookie this flow set last.
 */
package io.syteno.unfollowers.ui.auth;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.syteno.unfollowers.UnfollowersApplication;
import io.syteno.unfollowers.data.InstagramRepository;
import io.syteno.unfollowers.data.model.LoginRequest;
import io.syteno.unfollowers.data.model.error.ErrorChallengeResponse;
import io.syteno.unfollowers.data.model.error.ErrorCheckpointResponse;
import io.syteno.unfollowers.data.model.error.ErrorFeedbackResponse;
import io.syteno.unfollowers.data.model.error.ErrorResponse;
import io.syteno.unfollowers.data.remote.RequestHeaders.CookieHeaders;
import io.syteno.unfollowers.data.remote.SessionCookies;
import io.syteno.unfollowers.util.HmacSigner;
import io.syteno.unfollowers.util.ResponseConverter;
import io.syteno.unfollowers.util.UuidHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public final class AuthPresenter {
    /**
     * Set and cleared by the activity, and read only through getView.
     */
    WeakReference<AuthView> view;
    /**
     * The chain of the current attempt, kept so that a new attempt or the activity's onDestroy can
     * dispose of it.
     */
    Disposable disposable;
    InstagramRepository repository;

    public AuthPresenter() {
        repository = InstagramRepository.getInstance();
    }

    @SuppressWarnings("unchecked")
    public final void login(final String username, final String password) {
        if (getView() == null) {
            return;
        }

        // Replaced before the first request, so any Cookie header left by an earlier attempt is
        // overwritten.
        repository.headers = CookieHeaders.create();

        // A second tap disposes of the first attempt's chain, so only the latest attempt delivers
        // results.
        if (disposable != null) {
            disposable.dispose();
        }

        // Each attempt sends a new UUID with the header request.
        String id = UuidHelper.generateUuid(true);
        // The chain runs the header request, then concatMap to the login request. Because
        // observeOn comes before concatMap, the mapper below runs on the main thread, including
        // building and signing the body. subscribeOn starts each request on the io scheduler.
        disposable = repository.service.fetchHeaders("signup", id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .concatMap(response -> {
                    // All Set-Cookie values from the first response are joined into one value.
                    // That value becomes the login call's Cookie header and also supplies the CSRF
                    // token for the body.
                    List<String> rawCookies = response.headers().values("Set-Cookie");
                    String cookie = SessionCookies.joinCookies(rawCookies);
                    repository.headers = CookieHeaders.create("Cookie", cookie);

                    Gson gson = new Gson();
                    String json = gson.toJson(new LoginRequest(
                            username,
                            password,
                            SessionCookies.getCsrfToken(cookie)));
                    Map<String, String> loginData = new HashMap<>();
                    // The JSON body is sent signed in the signed_body field, together with a key
                    // version field of "4".
                    loginData.put("signed_body", HmacSigner.sign(json));
                    loginData.put("ig_sig_key_version", "4");

                    return repository.service.login(loginData)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io());
                })
                .subscribeWith(new DisposableObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        final AuthView view = getView();

                        if (view != null) {
                            // Retrofit delivers non-2xx replies here as a Response, not through
                            // onError, so failures are decoded from the error body.
                            if (!response.isSuccessful()) {
                                ErrorResponse errorResponse = ResponseConverter.parseErrorBody(response, ErrorResponse.class);

                                int type;
                                String errorType = "";
                                if (errorResponse != null) {
                                    // The message selects a type. Types 0 to 2 reparse the body as
                                    // the matching error model and open the URL it carries. Type 5
                                    // reports a wrong password. Type 3, type 4 and unknown
                                    // messages (-1) take no specific action. In every case the
                                    // message is then shown and loading stops. For example,
                                    // "feedback_required" gives type 2, opens the feedback URL and
                                    // shows that text.
                                    errorType = errorResponse.getMessage();

                                    if (errorType != null) {
                                        switch (errorType) {
                                            case "checkpoint_required":
                                                type = 0;
                                                break;
                                            case "challenge_required":
                                                type = 1;
                                                break;
                                            case "feedback_required":
                                                type = 2;
                                                break;
                                            case "login_required":
                                                type = 3;
                                                break;
                                            case "Your account has been disabled for violating our terms. Learn how you may be able to restore your account.":
                                                type = 4;
                                                break;

                                            case "The password you entered is incorrect. Please try again.":
                                                type = 5;
                                                break;
                                            default:
                                                type = -1;
                                                break;
                                        }

                                        switch (type) {
                                            case 0:
                                                ErrorCheckpointResponse errorCheckpointResponse =
                                                        ResponseConverter.parseErrorBody(response, ErrorCheckpointResponse.class);
                                                if (errorCheckpointResponse != null) {

                                                    view.openUrl(errorCheckpointResponse.getCheckpointUrl());
                                                }
                                                break;
                                            case 1:
                                                ErrorChallengeResponse errorChallengeResponse =
                                                        ResponseConverter.parseErrorBody(response, ErrorChallengeResponse.class);
                                                if (errorChallengeResponse != null) {
                                                    view.openUrl(errorChallengeResponse.getChallenge().getUrl());
                                                }
                                                break;
                                            case 2:
                                                ErrorFeedbackResponse errorFeedbackResponse =
                                                        ResponseConverter.parseErrorBody(response, ErrorFeedbackResponse.class);
                                                if (errorFeedbackResponse != null) {
                                                    view.openUrl(errorFeedbackResponse.getFeedbackUrl());
                                                }
                                                break;
                                            case 5:
                                                view.onLoginFailed();
                                                break;
                                        }
                                    }
                                    // An error body that cannot be parsed, or one without a
                                    // message, ends up showing an empty message.
                                    if (errorType == null) {
                                        errorType = "";
                                    }
                                }
                                view.showMessage(true, errorType);
                                view.setLoading(false);
                                return;
                            }
                            final AuthView authView = getView();
                            if (authView != null) {
                                // The login response's cookies are saved as the session and placed
                                // on the repository headers for later requests, before the success
                                // callback runs.
                                List<String> rawCookies = response.headers().values("Set-Cookie");
                                String cookie = SessionCookies.joinCookies(rawCookies);
                                // Save session cookie
                                UnfollowersApplication
                                        .getInstance()
                                        .getRemoteDataSource()
                                        .setCookie(cookie);
                                repository.headers = CookieHeaders.create("Cookie", cookie);
                                authView.onLoginSucceeded();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        final AuthView view = getView();

                        if (view == null) {
                            return;
                        }
                        if (e instanceof HttpException) {
                            String errorMessage = parseErrorMessage(((HttpException) e)
                                    .response().errorBody());
                            view.showMessage(true, "Throwable " + errorMessage);
                        } else if (e instanceof SocketTimeoutException) {
                            view.showMessage(true, "timeout");
                        } else if (e instanceof IOException) {
                            view.showMessage(true, "network error");
                        } else {
                            view.showMessage(true, "Throwable " + e.getMessage());
                        }
                        view.setLoading(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        AuthView view = getView();

                        if (view == null) {
                            return;
                        }
                        // Completion only stops the loading indicator; the result was already
                        // handled in onNext.
                        view.setLoading(false);
                    }

                    private String parseErrorMessage(ResponseBody errorBody) {
                        try {
                            // A body that is not JSON, or that has no "message" field, yields the
                            // exception's own message instead.
                            return new JSONObject(errorBody.string()).getString("message");
                        } catch (Exception e) {
                            return e.getMessage();
                        }
                    }
                });
    }

    final AuthView getView() {
        // Returns null when no reference was set or when the referenced view has been cleared or
        // collected.
        return view != null && view.get() != null ? view.get() : null;
    }
}
