/*
 * Reads a Retrofit error body and maps it into the requested type with Gson. Every failure yields
 * null instead of an exception, so callers must check for null.
 */
package io.syteno.unfollowers.util;

import com.google.gson.Gson;

import okhttp3.ResponseBody;
import okio.BufferedSource;

import retrofit2.Response;

public final class ResponseConverter {

    private ResponseConverter() {
    }

    /**
     * Parses the error body as type, or returns null when there is none or it does not parse. The
     * body is read from a copy of its buffer, so it can be parsed again.
     */
    public static <T> T parseErrorBody(Response<?> response, Class<T> type) {
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            BufferedSource source = errorBody.source();
            // This pulls the whole body into the source's buffer. At the end of the stream it
            // returns false rather than throwing, so a short body is still read.
            source.request(Long.MAX_VALUE);
            String json = source.buffer().clone().readUtf8();
            // For empty text Gson returns null, and JSON that does not fit the type throws, which
            // the catch below turns into null.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
