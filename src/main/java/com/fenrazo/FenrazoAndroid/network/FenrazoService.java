/*
 * Declares the REST calls as a Retrofit interface whose methods each return an RxJava Observable.
 * ServiceManager builds the implementation and supplies the base endpoint, so these paths are
 * relative to it. Filters travel as @QueryMap query strings or @FieldMap form bodies built by
 * ServiceManager.
 */
package com.fenrazo.FenrazoAndroid.network;

import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.User;
import com.fenrazo.FenrazoAndroid.network.response.EventResponse;
import com.fenrazo.FenrazoAndroid.network.response.FavoriteResponse;
import com.fenrazo.FenrazoAndroid.network.response.ThemeResponse;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface FenrazoService {

    @GET("/theme")
    Observable<ThemeResponse> getThemes(@Query("lat") double lat,
                                        @Query("lng") double lng);

    @GET("/broadcast/broadcast")
    Observable<EventResponse> getEvents(@QueryMap Map<String, String> filters);

    /**
     * Same path as getEvents; only the type Gson parses the body into differs.
     */
    @GET("/broadcast/broadcast")
    Observable<FavoriteResponse> getNumberFavorite(@QueryMap Map<String, String> filters);

    @GET("")
    Observable<EventResponse> loadMoreEvents();

    @GET("/broadcast/broadcast/{id}")
    Observable<Event> getEventDetail(@Path("id") int id);

    @POST("/shoopsuser")
    Observable<User> createUser();

    @FormUrlEncoded
    @PATCH("/shoopsuser/{id}")
    Observable<User> sendMail(@Path("id") int id, @FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("/logs/broadcast")
    Observable<Response> logs(@FieldMap Map<String, String> data);

    /**
     * Favorite and unfavorite are GET requests that return the raw Response, so callers read only
     * its status and not a parsed model.
     */
    @GET("/place/favorite/{id}")
    Observable<Response> logFavorite(@Path("id") int placeId);

    @GET("/place/unfavorite/{id}")
    Observable<Response> logUnFavorite(@Path("id") int placeId);
}
