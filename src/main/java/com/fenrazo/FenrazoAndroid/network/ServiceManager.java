/*
 * Wraps one Retrofit RestAdapter over FenrazoService in a lazily created singleton and turns typed
 * arguments into the string maps the interface expects. Each request passes through an interceptor
 * that adds auth headers from SessionManager at send time. Several event queries route through a
 * private getEvents that forces page_size and live before delegating. Results are the service's
 * Observables passed back unchanged, except getEventDetail for non-positive ids and loadMoreEvent
 * for URLs without a query.
 */
package com.fenrazo.FenrazoAndroid.network;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrazo.FenrazoAndroid.managers.SessionManager;
import com.fenrazo.FenrazoAndroid.models.Event;
import com.fenrazo.FenrazoAndroid.models.User;
import com.fenrazo.FenrazoAndroid.network.response.EventResponse;
import com.fenrazo.FenrazoAndroid.network.response.FavoriteResponse;
import com.fenrazo.FenrazoAndroid.network.response.ThemeResponse;

import io.realm.RealmObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import rx.Observable;

public class ServiceManager {
    public static final String AUTHORIZATION = "Authorization";
    public static final String XPROVIDER = "X-Provider";
    /**
     * Format pattern for the Authorization value: token abc becomes "Token abc".
     */
    public static final String TOKEN = "Token %s";
    public static final String FENRAZO = "fenrazo";
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    /**
     * Read once when the class loads. The system property fenrazo.endpoint overrides the default,
     * but setting it later has no effect.
     */
    public static final String ENDPOINT = System.getProperty("fenrazo.endpoint", HTTPS_PREFIX + "api.events-app.example/api");
    public static final String IMAGE_BASE_URL = HTTP_PREFIX + "media.events-app.example:80/media/";

    /**
     * Sent as the string "20" wherever page_size is set.
     */
    public static final int PAGE_SIZE = 20;

    private static ServiceManager singleInstance;

    private FenrazoService mService;

    /**
     * Runs on each request, so a token saved after startup applies without rebuilding the adapter.
     * If TextUtils.isEmpty finds the token null or "", neither header is added, so X-Provider
     * travels only together with Authorization.
     */
    RequestInterceptor mRequestInterceptor = request -> {
        String authToken = SessionManager.getInstance().getToken();
        if(!TextUtils.isEmpty(authToken)) {
            request.addHeader(AUTHORIZATION, String.format(TOKEN, authToken));
            request.addHeader(XPROVIDER, FENRAZO);
        }
    };

    public static ServiceManager getInstance() {
        if(singleInstance==null) singleInstance = new ServiceManager();
        return singleInstance;
    }

    /**
     * The private constructor means the only way to get an instance is getInstance, which builds
     * the adapter once.
     */
    private ServiceManager() {
        mService = getServiceFromEndpoint();
    }

    private FenrazoService getServiceFromEndpoint() {
        // Skips fields declared on RealmObject itself, so Realm model subclasses serialize only
        // their own fields. No whole class is skipped.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .create();

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(mRequestInterceptor)
                .build();

        // BASIC keeps the Authorization header out of the logs
        adapter.setLogLevel(RestAdapter.LogLevel.BASIC);

        return adapter.create(FenrazoService.class);
    }

    public Observable<EventResponse> loadMoreEvent(String url) {
        String[] values = url.split("\\?");

        // A URL with no "?" skips the request, and the method returns null instead of an
        // Observable.
        if(values!=null && values.length>1) {
            url = values[1];
            Map<String, String> map = new HashMap<>();
            values = url.split("&");
            if(values!=null) {
                for(int i=0; i<values.length; i++) {
                    String[] strArr = values[i].split("=");
                    // A key that appears twice keeps its last value. Values are used as they
                    // appear in the URL, without decoding.
                    map.put(strArr[0], strArr[1]);
                }

                return getEvents(map);
            }
        }
        return null;
    }

    public Observable<User> createUser() {
        return mService.createUser();
    }

    public Observable<User> sendMail(int userId, String mail) {
        Map<String, String> data = new HashMap<>();
        data.put("email", mail);
        return mService.sendMail(userId, data);
    }

    public Observable<ThemeResponse> getThemes(double lat, double lng) {
        return mService.getThemes(lat, lng);
    }

    /**
     * A contentCategory of 0 or less omits the category filter. page_size and live are set again
     * by the private getEvents.
     */
    public Observable<EventResponse> getEvents(int contentCategory, double lat, double lng) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("page_size", String.valueOf(PAGE_SIZE));
        if (contentCategory > 0) {
            queryMap.put("content_category", String.valueOf(contentCategory));
        }
        queryMap.put("live", "true");
        queryMap.put("ordering", "-priority");
        queryMap.put("lat", String.valueOf(lat));
        queryMap.put("lng", String.valueOf(lng));
        return getEvents(queryMap);
    }

    /**
     * Unlike getEvents, this method adds no content_category filter, but the private getEvents
     * still adds live=true.
     */
    public Observable<EventResponse> getEventsForTheme(int theme, double lat, double lng) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("page_size", String.valueOf(PAGE_SIZE));
        queryMap.put("theme", String.valueOf(theme));
        queryMap.put("ordering", "-priority");
        queryMap.put("lat", String.valueOf(lat));
        queryMap.put("lng", String.valueOf(lng));
        return getEvents(queryMap);
    }

    /**
     * Overwrites any caller-supplied page_size or live, so a page_size parsed from a next-page URL
     * becomes 20.
     */
    private Observable<EventResponse> getEvents(Map<String, String> queryMap) {
        queryMap.put("page_size", String.valueOf(PAGE_SIZE));
        queryMap.put("live", "true");
        return mService.getEvents(queryMap);
    }

    /**
     * For ids of 0 or less, no request is made. The Observable emits one empty Event whose fields
     * are all defaults.
     */
    public Observable<Event> getEventDetail(int id) {
        if (id > 0) {
            return mService.getEventDetail(id);
        }
        return Observable.just(new Event());
    }

    public Observable<EventResponse> getEvents(int place) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("page_size", String.valueOf(PAGE_SIZE));
        queryMap.put("live", "true");
        // This second put replaces the "20" set above, so the request asks for 3 events for the
        // place.
        queryMap.put("page_size", "3");
        queryMap.put("places", String.valueOf(place));
        return mService.getEvents(queryMap);
    }

    /**
     * Sets no page_size, so the page size is whatever the server defaults to.
     */
    public Observable<EventResponse> getHighlights(double lat, double lng) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("highlight", "true");
        queryMap.put("live", "true");
        queryMap.put("ordering", "-priority");
        queryMap.put("lat", String.valueOf(lat));
        queryMap.put("lng", String.valueOf(lng));
        return mService.getEvents(queryMap);
    }

    public Observable<FavoriteResponse> getNumberFavorite(List<Integer> places) {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("page_size", String.valueOf(PAGE_SIZE));
        queryMap.put("live", "true");
        // Joins the ids with commas, for example [4, 7, 9] becomes "4,7,9". An empty list sends an
        // empty places value.
        queryMap.put("places", TextUtils.join(",", places));
        queryMap.put("detailed", "false");
        return mService.getNumberFavorite(queryMap);
    }

    /**
     * Sent as form fields broadcast and action in a POST body, not as query parameters.
     */
    public Observable<Response> logs(int broadcast, String action) {
        Map<String, String> map = new HashMap<>();
        map.put("broadcast", String.valueOf(broadcast));
        map.put("action", action);
        return mService.logs(map);
    }

    public Observable<Response> logFavorite(int id) {
        return mService.logFavorite(id);
    }

    public Observable<Response> logUnFavorite(int id) {
        return mService.logUnFavorite(id);
    }

}
