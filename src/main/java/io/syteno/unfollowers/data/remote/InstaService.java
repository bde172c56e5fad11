/*
 * Retrofit interface declaring the network calls: follow and unfollow, friendship status, paged
 * followers and following lists, user info, login, a header fetch, and two absolute-URL calls for
 * updates and promotions. Relative paths resolve against the base URL of the Retrofit instance,
 * while the last two full URLs are used as given. Every method returns an Observable of the whole
 * Response, so HTTP failures arrive in onNext with a non-2xx code, which ApiSubscriber expects.
 */
package io.syteno.unfollowers.data.remote;

import io.reactivex.Observable;
import io.syteno.unfollowers.data.model.BaseResponse;
import io.syteno.unfollowers.data.model.FriendshipsResponse;
import io.syteno.unfollowers.data.model.FriendshipsUserResponse;
import io.syteno.unfollowers.data.model.LoginResponse;
import io.syteno.unfollowers.data.model.PromoteResponse;
import io.syteno.unfollowers.data.model.UpdateResponse;
import io.syteno.unfollowers.data.model.UserInfoResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InstaService {

    /**
     * Form-encoded POST, where fields supplies the body pairs and userId fills the path.
     */
    @POST("friendships/create/{user_id}/")
    @FormUrlEncoded
    Observable<Response<FriendshipsUserResponse>> postFollow(@Path("user_id") String userId,
                                                       @FieldMap Map<String, String> fields);


    @POST("friendships/destroy/{user_id}/")
    @FormUrlEncoded
    Observable<Response<FriendshipsUserResponse>> postUnfollow(@Path("user_id") String userId,
                                                         @FieldMap Map<String, String> fields);

    @GET("friendships/show/{user_id}/")
    Observable<Response<FriendshipsUserResponse>> getFriendshipsUser(@Path("user_id") String userId);

    /**
     * Retrofit leaves a null maxId out of the URL; otherwise it takes next_max_id from an earlier
     * FriendshipsResponse.
     */
    @GET("friendships/{user_id}/followers/")
    Observable<Response<FriendshipsResponse>> getFollowers(@Path("user_id") String userId,
                                                  @Query("max_id") String maxId,
                                                  @Query("module") String module,
                                                  @Query("support_new_api") boolean support_new_api,
                                                  @Query("rank_token") String rank_token);

    /**
     * Takes the same query parameters and returns the same reply type as getFollowers.
     */
    @GET("friendships/{user_id}/following/")
    Observable<Response<FriendshipsResponse>> getFollowing(@Path("user_id") String userId,
                                                    @Query("max_id") String maxId,
                                                    @Query("module") String module,
                                                    @Query("support_new_api") boolean support_new_api,
                                                    @Query("rank_token") String rank_token);


    @GET("users/{user_id}/info/")
    Observable<Response<UserInfoResponse>> getUserInfo(@Path("user_id") String userId);

    /**
     * FormUrlEncoded is required for FieldMap, and the annotation order doesn't matter.
     */
    @FormUrlEncoded
    @POST("accounts/login/")
    Observable<Response<LoginResponse>> login(@FieldMap Map<String, String> fields);

    /**
     * The body maps only the base status; headers such as Set-Cookie come from the Response
     * itself.
     */
    @GET("si/fetch_headers/")
    Observable<Response<BaseResponse>> fetchHeaders(@Query("challenge_type") String challenge_type,
                                                   @Query("guid") String guid);
    /**
     * An absolute URL overrides the base URL for this call only.
     */
    @GET("https://app.app-vendor.example/v1/update/?appId=256")
    Observable<Response<UpdateResponse>> getUpdate();

    @GET("https://promote.app-vendor.example/v1/app/?appId=256")
    Observable<Response<PromoteResponse>> getApp();
}
