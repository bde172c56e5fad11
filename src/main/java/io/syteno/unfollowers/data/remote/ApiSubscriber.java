/*
 * Base Rx observer for Retrofit calls that emit a whole Response: it turns failures into messages
 * and URL prompts on a MessageView and passes success to subclasses through onSuccess. The view is
 * held weakly, so each callback first fetches it and returns quietly if it has been collected. A
 * non-2xx reply is parsed as an ErrorResponse, and three known messages trigger a second parse
 * into a richer error type to find a URL to open. Thrown errors such as timeouts arrive through
 * onError instead.
 */
package io.syteno.unfollowers.data.remote;

import io.syteno.unfollowers.util.ResponseConverter;
import io.syteno.unfollowers.data.model.error.ErrorChallengeResponse;
import io.syteno.unfollowers.data.model.error.ErrorCheckpointResponse;
import io.syteno.unfollowers.data.model.error.ErrorFeedbackResponse;
import io.syteno.unfollowers.data.model.error.ErrorResponse;
import io.syteno.unfollowers.ui.base.MessageView;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiSubscriber<T extends Response> extends DisposableObserver<T> {

    /**
     * A weak reference doesn't keep the view from being collected while a request is pending.
     */
    protected WeakReference<MessageView> viewRef;

    public ApiSubscriber(MessageView messageView) {
        this.viewRef = new WeakReference<>(messageView);
    }

    @Override
    public void onNext(T response) {
        MessageView view = viewRef.get();
        if (view == null) return;
        // isSuccessful is true for codes 200 to 299, so a 400 takes this branch and a 200 calls
        // onSuccess.
        if (!response.isSuccessful()) {
            String message = "";
            // Parses the body into the generic shape only to read message; each case below parses
            // again into its own type.
            ErrorResponse er = ResponseConverter.parseErrorBody(response, ErrorResponse.class);
            if (er != null) {
                message = er.getMessage();
                if (message != null) {
                    // Some errors carry a URL the user has to open to resolve them
                    switch (message) {
                        case "checkpoint_required":
                            ErrorCheckpointResponse cr = ResponseConverter.parseErrorBody(response, ErrorCheckpointResponse.class);
                            if (cr != null) {
                                view.openUrl(cr.getCheckpointUrl());
                            }
                            break;
                        case "challenge_required":
                            ErrorChallengeResponse cer = ResponseConverter.parseErrorBody(response, ErrorChallengeResponse.class);
                            if (cer != null) {
                                view.openUrl(cer.getChallenge().getUrl());
                            }
                            break;
                        case "feedback_required":
                            ErrorFeedbackResponse fr = ResponseConverter.parseErrorBody(response, ErrorFeedbackResponse.class);
                            if (fr != null) {
                                view.openUrl(fr.getFeedbackUrl());
                            }
                            break;
                    }
                }
                // Replaces a missing message with an empty string, the same result as when er is
                // null.
                if (message == null) {
                    message = "";
                }
            }
            // Within this branch, a failure ends with an error message and the loading indicator
            // switched off, even after a URL has been opened.
            view.showMessage(true, message);
            view.setLoading(false);
        } else {
            onSuccess();
        }
    }

    @Override
    public void onError(Throwable e) {
        MessageView view = viewRef.get();
        if (view == null) return;
        // The prefix survives only for HTTP and unknown errors; for example, an HttpException
        // whose body is {"message":"x"} yields "Throwable x".
        String msg = "Throwable ";

        if (e instanceof HttpException) {
            msg += parseErrorMessage(((HttpException) e).response().errorBody());
        } else if (e instanceof SocketTimeoutException) {
            msg = "timeout";
        } else if (e instanceof IOException) {
            msg = "network error";
        } else {
            msg += e.getMessage();
        }

        view.showMessage(true, msg);
        view.setLoading(false);
    }

    /**
     * Reads the body as JSON and returns its message key; any failure, such as non-JSON text or a
     * missing key, returns the exception's own message instead.
     */
    private static String parseErrorMessage(final ResponseBody responseBody) {
        try {
            final JSONObject json = new JSONObject(responseBody.string());
            return json.getString("message");
        } catch (final Exception e) {
            return e.getMessage();
        }
    }

    /**
     * Takes no argument, so the successful Response isn't passed on to the subclass.
     */
    protected abstract void onSuccess();
}
