/*
 * Retrofit interface for the backend, built in AppComponent with Gson conversion and RxJava 2
 * adapters. Each method maps to a path under the base URL, or to a caller-given address through
 * @Url. Each returns a Single, Observable or Completable that sends its request only when
 * subscribed.
 */
package app.mobile.core.data.api;

import java.util.List;
import java.util.Map;

import app.media.data.api.model.content.ContentItem;
import app.mobile.core.data.model.ImageAds;
import app.mobile.core.data.model.PreferenceList;
import app.mobile.core.data.model.content.VideoInfo;
import app.mobile.data.api.model.category.CategoryNode;

import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.Program;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The operator's backend. Calls past sign-in carry the session in the X-Session header.
 */
public interface ApiService {

    /**
     * Called before any session exists, so it goes out without X-Session. Its answer supplies the
     * session that later calls carry.
     */
    @GET("signin")
    Single<SignInResponse> signIn(@Query("device") String deviceId);

    /** Link table: key to absolute URL. */
    @GET("links")
    Single<Map<String, String>> getLinks();

    /** The category tree under a key, such as CategoryMenuKeys.MAIN. */
    @GET("categories")
    Single<List<CategoryNode>> getCategories(@Query("key") String key);

    /** The first count children of a node. */
    @GET("categories/{id}/children")
    Observable<List<CategoryNode>> getChildren(@Path("id") String id, @Query("count") int count);

    /**
     * Page-based listing of a category's items, with both values passed through as query
     * parameters.
     */
    @GET("categories/{id}/items")
    Single<List<ContentItem>> getItems(@Path("id") String id, @Query("page") int page, @Query("size") int size);

    /** The guide channels of a group. */
    @GET("guide/channels")
    Single<List<Channel>> getChannels(@Query("group") String groupId);

    /** A channel's programmes on a date (yyyy-MM-dd, local time). */
    @GET("guide/programs")
    Observable<List<Program>> getPrograms(@Query("channel") String channelId, @Query("date") String date);

    /** A catch-up channel's programmes of the day that lies daysAgo before today. */
    @GET("catchup/{channel}")
    Single<List<ContentItem>> getCatchup(@Path("channel") String channelId, @Query("day") int daysAgo);

    @GET
    Single<PreferenceList> getPreferences(@Url String href);

    /**
     * The enum is sent by its name, such as CATCHUP. The session also travels as a query parameter
     * here, besides the header.
     */
    @GET("stream")
    Single<VideoInfo> getContent(@Query("session") String sessionId, @Query("uri") String viewingUri,
                                 @Query("type") ContentItem.Type type);

    /**
     * The ad address is supplied whole by the caller.
     */
    @GET
    Single<ImageAds> requestImageAds(@Url String url);

    /** type is "load" or "click". */
    @POST("log/ads")
    Completable sendAdsLog(@Query("type") String type, @Query("user") String userId,
                           @Query("poster") String posterId, @Query("url") String url);

    /**
     * Completes on any 2xx answer, ignoring the body. Other statuses fail it with an error.
     */
    @POST("log/analytics")
    Completable sendAnalytics(@Query("event") String event, @Query("target") String target);

    /**
     * Like every call, it carries X-Session once a session exists.
     */
    @POST("push/token")
    Completable sendToken(@Query("token") String token);
}
