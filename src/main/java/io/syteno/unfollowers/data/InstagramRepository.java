/*
 * Builds one Retrofit client for the API and forwards each call to its InstaService, returning the
 * Observable untouched. An OkHttp interceptor reads the public headers field on every request, so
 * reassigning that field changes what later requests send without rebuilding the client. The
 * instance is created lazily on the first getInstance(), and the base URL property is read only at
 * that moment, so setting it afterwards has no effect.
 */
package io.syteno.unfollowers.data;

import io.reactivex.Observable;
import io.syteno.unfollowers.data.model.FriendshipsResponse;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;
import io.syteno.unfollowers.data.model.UserInfoResponse;
import io.syteno.unfollowers.data.remote.InstaService;
import io.syteno.unfollowers.data.remote.RequestHeaders.CookieHeaders;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single entry point to the API. Callers swap headers at any time; every request sends the headers
 * current at that moment. No schedulers are applied here.
 */
public final class InstagramRepository {

    /**
     * System property holding the API base URL. It must end in "/".
     */
    public static final String BASE_URL_PROPERTY = "io.syteno.unfollowers.api";

    private static InstagramRepository instance;

    /**
     * Read by the interceptor on each request; null is allowed and simply adds no extra headers.
     */
    public Headers headers = CookieHeaders.create();
    public InstaService service;

    private InstagramRepository() {
        // Falls back to the default URL when the property is unset; Retrofit rejects a base URL
        // that does not end in "/".
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "https://i.instagram.com/api/v1/");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // Copied to a local once, so a single request never mixes two header sets if
                    // the field is swapped while the loop runs.
                    Headers current = headers;
                    if (current != null) {
                        for (int i = 0; i < current.size(); i++) {
                            // addHeader appends, so a name the request already carries is sent
                            // twice rather than replaced.
                            builder.addHeader(current.name(i), current.value(i));
                        }
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(InstaService.class);
    }

    /**
     * Synchronized so two threads racing on first use cannot build two clients.
     */
    public static synchronized InstagramRepository getInstance() {
        if (instance == null) {
            instance = new InstagramRepository();
        }
        return instance;
    }

    /**
     * The paginators start from the cursor "", but the first page needs a null max_id.
     */
    public Observable<Response<FriendshipsResponse>> fetchFollowers(String userId, String maxId, String rankToken) {
        // Example: a paginator passing "" sends null for max_id, while any other cursor, such as
        // "abc", is sent as given, and null passes through unchanged.
        if ("".equals(maxId)) {
            maxId = null;
        }
        return service.getFollowers(userId, maxId, "overview", true, rankToken);
    }

    public Observable<Response<UserInfoResponse>> fetchUserInfo(String userId) {
        return service.getUserInfo(userId);
    }

    public Observable<Response<FriendshipsUserResponse>> follow(String userId, Map<String, String> fields) {
        return service.postFollow(userId, fields);
    }

    public Observable<Response<FriendshipsUserResponse>> unfollow(String userId, Map<String, String> fields) {
        return service.postUnfollow(userId, fields);
    }
}
