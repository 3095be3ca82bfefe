/*
 * Declares the HTTP calls the app makes to its video and comment back end. Retrofit generates the
 * implementation, and each method only builds a Call; nothing is sent until the caller runs it
 * with execute or enqueue. In FormUrlEncoded methods the Field values go into a form body, the
 * Multipart upload sends separate parts, Query values go into the URL, and Path values fill the
 * braces in the route.
 */
package com.jaltenor.photolyricalstatus.retrofitClient;

import app.data.VideoListResponse;
import app.data.VideoResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Endpoints for the video and comment back end. Every call sends the "Token" header, and all but
 * saveUser parse the reply as VideoListResponse.
 */
public interface APIService
{
    /**
     * Sends the user and video ids as form fields. Retrofit rejects a FormUrlEncoded method that
     * has no Field, and every form method here has at least one.
     */
    @FormUrlEncoded
    @POST("video/videouserlike")
    Call<VideoListResponse> islike(@Header("Token") String token,
                                   @Field("user_id") String userId,
                                   @Field("video_id") String videoId);


    /**
     * The video id travels in the query string, so this GET has no body.
     */
    @GET("video/videolikecount")
    Call<VideoListResponse> likecount(@Header("Token") String token,
                                      @Query("video_id") String videoId);

    /**
     * The caller wraps each text value in its own RequestBody. The file part has no name in its
     * annotation, as Retrofit requires for a MultipartBody.Part, so the part must carry its own
     * form-data name and file name.
     */
    @Multipart
    @POST("video/uploadvideo")
    Call<VideoListResponse> videoupload(@Header("Token") String token,
                                        @Part("name") RequestBody name,
                                        @Part("desc") RequestBody desc,
                                        @Part("player_id") RequestBody playerId,
                                        @Part("device_token") RequestBody deviceToken,
                                        @Part("user_id") RequestBody userId,
                                        @Part MultipartBody.Part file);

    /**
     * The id, time and type arrive as plain strings; this interface does not parse or check them.
     */
    @FormUrlEncoded
    @POST("video/videocount")
    Call<VideoListResponse> countvideo(@Header("Token") String token,
                                       @Field("id") String id,
                                       @Field("time") String time,
                                       @Field("type") String type
    );

    @FormUrlEncoded
    @POST("video/videolike")
    Call<VideoListResponse> likevideo(@Header("Token") String token,
                                      @Field("user_id") String userId,
                                      @Field("video_id") String videoId);


    /**
     * Paging through comments: limit and start are ints that Retrofit turns into text in the
     * query.
     */
    @GET("comments/getcomments")
    Call<VideoListResponse> getComments(@Header("Token") String token,
                                         @Query("video_id") String videoId,
                                         @Query("limit") int limit,
                                         @Query("start") int start);

    /**
     * The comment id and user id replace the braces in the route and are URL-encoded there. The
     * call sends UserToken next to the shared Token.
     */
    @DELETE("comments/comment/{com_id}/{user_id}")
    Call<VideoListResponse> deletecomments(@Header("Token") String token,
                                           @Header("UserToken") String userToken,
                                           @Path("com_id") String com_id,
                                           @Path("user_id") String user_id);

    /**
     * Uses the same route as the delete call, but with PUT and the new text in the form body.
     */
    @FormUrlEncoded
    @PUT("comments/comment/{com_id}/{user_id}")
    Call<VideoListResponse> editcomments(@Header("Token") String token,
                                         @Header("UserToken") String userToken,
                                         @Path("com_id") String com_id,
                                         @Path("user_id") String user_id,
                                         @Field("comment") String comment);

    /**
     * The video and user ids go in the form body here, not in the route as in the edit and delete
     * calls.
     */
    @FormUrlEncoded
    @POST("comments/commentdata")
    Call<VideoListResponse> postComment(@Header("Token") String token,
                                           @Header("UserToken") String userToken,
                                           @Field("video_id") String videoId,
                                           @Field("user_id") String user_id,
                                           @Field("comment") String comment);

    /**
     * The Java parameter names differ from the names sent on the wire: user_id goes out as
     * social_id and image as profile. The reply is parsed as VideoResponse.
     */
    @FormUrlEncoded
    @POST("comments/userdata")
    Call<VideoResponse> saveUser(@Header("Token") String token,
                                   @Field("user_token") String user_token,
                                   @Field("social_id") String user_id,
                                   @Field("type") String type,
                                   @Field("name") String name,
                                   @Field("user_email") String email,
                                   @Field("profile") String image);

    /**
     * Paging uses iDisplayStart and iDisplayLength. The date argument is sent as "time", and
     * Retrofit leaves out any Query whose value is null.
     */
    @GET("video/videolist")
    Call<VideoListResponse> getVideoList(@Header("Token") String token,
                                        @Query("iDisplayStart") int iDisplayStart,
                                        @Query("iDisplayLength") int iDisplayLength,
                                        @Query("sSearch") String sSearch,
                                        @Query("cateid") String cateid,
                                        @Query("time") String date,
                                        @Query("orderBy") String orderBy);

    /**
     * Only the token and a "time" query are sent.
     */
    @GET("video/categorynew")
    Call<VideoListResponse> videoCategory(@Header("Token") String token,
                                          @Query("time") String date);

    /**
     * Sends the same three form fields as countvideo, to a different route.
     */
    @FormUrlEncoded
    @POST("video/magicvideocount")
    Call<VideoListResponse> magicvideocount(@Header("Token") String token,
                                            @Field("id") String id,
                                            @Field("time") String time,
                                            @Field("type") String type);
}
