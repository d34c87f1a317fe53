/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method maps to a path, either a
 * GET whose arguments become query parameters or a POST whose arguments become form-encoded body
 * fields. Each method returns a LiveQuery typed by the response class the converter parses into.
 * Retrofit resolves the paths against the base URL of the instance that creates this service. It
 * can only build these methods if a call adapter for LiveQuery is registered on that instance.
 * Several paths are reached by more than one method with different field sets, so the server tells
 * those calls apart only by which fields arrive.
 */
package com.ralrotro.silent.lite;

import com.ralrotro.silent.lite.net.pojo.ChoujiangResult;
import com.ralrotro.silent.lite.net.pojo.ConfigResult;
import com.ralrotro.silent.lite.net.pojo.FollowList;
import com.ralrotro.silent.lite.net.pojo.LockLengthList;
import com.ralrotro.silent.lite.net.pojo.LockTimesAndOrder;
import com.ralrotro.silent.lite.net.pojo.LoginResult;
import com.ralrotro.silent.lite.net.pojo.MakeAlipayOrderResult;
import com.ralrotro.silent.lite.net.pojo.MakeHuaweiOrderResult;
import com.ralrotro.silent.lite.net.pojo.MakeWXOrderResult;
import com.ralrotro.silent.lite.net.pojo.MsgList;
import com.ralrotro.silent.lite.net.pojo.Online;
import com.ralrotro.silent.lite.net.pojo.OpenMessageResult;
import com.ralrotro.silent.lite.net.pojo.PostResult;
import com.ralrotro.silent.lite.net.pojo.QueryMeResult;
import com.ralrotro.silent.lite.net.pojo.RankList;
import com.ralrotro.silent.lite.net.pojo.RecordWordList;
import com.ralrotro.silent.lite.net.pojo.RoomList;
import com.ralrotro.silent.lite.net.pojo.RoomListResult;
import com.ralrotro.silent.lite.net.pojo.RoomMemberList;
import com.ralrotro.silent.lite.net.pojo.RoomThingsList;
import com.ralrotro.silent.lite.net.pojo.RoomTypeResult;
import com.ralrotro.silent.lite.net.pojo.SplashResult;
import com.ralrotro.silent.lite.net.pojo.TimeAndRankPojo;
import com.ralrotro.silent.lite.net.pojo.TimeRankWord;
import com.ralrotro.silent.lite.net.pojo.UserInfoResult;
import com.ralrotro.silent.lite.net.pojo.UserList;
import com.ralrotro.silent.lite.net.pojo.VIPPage;
import com.ralrotro.silent.lite.net.pojo.VerifyCodeResult;
import com.ralrotro.silent.lite.net.pojo.WheelList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Methods have no bodies here; Retrofit builds each one at runtime through a proxy when the
 * service is created.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getVerify/v1")
    LiveQuery<VerifyCodeResult> sendVerifyCode(@Field("phone") String phone);

    /**
     * loginType is a primitive int and is always sent, while any of the four strings that is null
     * is left out of the body.
     */
    @FormUrlEncoded
    @POST("userLogin/v2")
    LiveQuery<LoginResult> login(@Field("loginType") int loginType, @Field("uid") String uid,
                                 @Field("username") String username, @Field("avatar") String avatar, @Field("gender") String gender);

    @FormUrlEncoded
    @POST("duihuanma/v1")
    LiveQuery<PostResult> redeemCode(@Field("duihuanma") String duihuanma);

    @POST("deleteQQ/v1")
    LiveQuery<PostResult> deleteQq();

    /**
     * Sends both typeOrder and forceAmount, while makeAlipayOrderByPrice posts to the same path
     * with only originalPrice, so the two calls differ solely in the fields the body holds.
     */
    @FormUrlEncoded
    @POST("makeAlipayOrder/v1")
    LiveQuery<MakeAlipayOrderResult> makeAlipayOrder(@Field("typeOrder") int type, @Field("forceAmount") int priceNeedInRMB);

    @GET("choujiang/v1")
    LiveQuery<ChoujiangResult> drawLottery();

    @GET("queryUsers/v1")
    LiveQuery<UserList> queryUsers(@Query("userLike") String userLike);

    @GET("roomTypeList/v1")
    LiveQuery<RoomTypeResult> getRoomTypes();

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL; queryWxOrder, checkVip and queryAlipayOrder do the same, unlike the
     * slash-less paths.
     */
    @GET("/queryHuaweiOrder/v1")
    LiveQuery<PostResult> queryHuaweiOrder();

    @FormUrlEncoded
    @POST("follow/v1")
    LiveQuery<PostResult> followUser(@Field("followedId") int followedId);

    /**
     * Same GET path as getRoomList but sends only ifMine, so the request carries none of
     * lastRoomId, roomType or sortMode.
     */
    @GET("roomList/v2")
    LiveQuery<RoomListResult> getRoomListPage(@Query("ifMine") int ifMine);

    @FormUrlEncoded
    @POST("getVoiceVerify/v1")
    LiveQuery<VerifyCodeResult> sendVoiceVerifyCode(@Field("phone") String phone);

    @GET("timeAndRank/v1")
    LiveQuery<TimeAndRankPojo> getTimeAndRank();

    @GET("queryRooms/v1")
    LiveQuery<RoomList> queryRooms(@Query("roomLike") String roomLike);

    /**
     * time travels as a String, so its format is whatever the caller builds; type is always sent,
     * while a null appName or appPkg is dropped from the form.
     */
    @FormUrlEncoded
    @POST("addRoomThing/v1")
    LiveQuery<PostResult> addRoomThing(@Field("time") String time, @Field("type") int type, @Field("appName") String appName, @Field("appPkg") String app_pkg);

    @GET("getVipPage/v3")
    LiveQuery<VIPPage> getVipPage();

    @POST("deleteWX/v1")
    LiveQuery<PostResult> deleteWx();

    @GET("/queryWXOrder/v1")
    LiveQuery<PostResult> queryWxOrder();

    @POST("readMsg/v1")
    LiveQuery<PostResult> readMsg();

    @FormUrlEncoded
    @POST("updateMobile/v1")
    LiveQuery<PostResult> updateMobile(@Field("mobile") String mobile);

    @GET("queryUserInfo/v2")
    LiveQuery<UserInfoResult> getUserInfo();

    @FormUrlEncoded
    @POST("passRoom/v1")
    LiveQuery<PostResult> passRoom(@Field("roomId") int roomId, @Field("password") String password);

    @FormUrlEncoded
    @POST("bindHuawei/v1")
    LiveQuery<PostResult> bindHuawei(@Field("huaweiId") String huaweiId);

    /**
     * Takes the same pair of fields as makeAlipayOrder and makeHuaweiOrder, but each of the three
     * posts to its own path and parses into its own result class.
     */
    @FormUrlEncoded
    @POST("makeWXOrder/v1")
    LiveQuery<MakeWXOrderResult> makeWxOrder(@Field("typeOrder") int type, @Field("forceAmount") int priceNeedInRMB);

    @FormUrlEncoded
    @POST("updateGender/v1")
    LiveQuery<PostResult> updateGender(@Field("gender") String gender);

    /**
     * All three parameters are primitives, so every request carries all three, which is what
     * separates it from getRoomListPage on the shared path.
     */
    @GET("roomList/v2")
    LiveQuery<RoomListResult> getRoomList(@Query("lastRoomId") int lastRoomId, @Query("roomType") int roomType, @Query("sortMode") int sortMode);

    @FormUrlEncoded
    @POST("makeHuaweiOrder/v1")
    LiveQuery<MakeHuaweiOrderResult> makeHuaweiOrder(@Field("typeOrder") int type, @Field("forceAmount") int priceNeedInRMB);

    @GET("queryMePage/v2")
    LiveQuery<QueryMeResult> getMePage();

    @GET("timeRankWord/v1")
    LiveQuery<TimeRankWord> getTimeRankWord(@Query("timeType") int timeType);

    @FormUrlEncoded
    @POST("outRoom/v1")
    LiveQuery<PostResult> leaveRoom(@Field("roomId") int roomId);

    /**
     * lastMsgId is sent as given on every call; getRecordWordList and getRoomThingsList take the
     * same kind of single last-id int parameter.
     */
    @GET("msgList/v1")
    LiveQuery<MsgList> getMsgList(@Query("lastMsgId") int lastMsgId);

    @GET("getOpenMessage/v1")
    LiveQuery<OpenMessageResult> getOpenMessage();

    @FormUrlEncoded
    @POST("bindVivo/v1")
    LiveQuery<PostResult> bindVivo(@Field("vivoId") String vivoId);

    @GET("recordWordList/v2")
    LiveQuery<RecordWordList> getRecordWordList(@Query("lastWordId") int lastWordId);

    /**
     * getRankList, getTimeRankWord and getFollowList each send timeType as an int query parameter,
     * so it is present on every request.
     */
    @GET("rankList/v1")
    LiveQuery<RankList> getRankList(@Query("timeType") int timeType);

    @GET("onlineCount/v1")
    LiveQuery<Online> getOnlineCount();

    @FormUrlEncoded
    @POST("addRoom/v1")
    LiveQuery<PostResult> addRoom(@Field("roomName") String roomName, @Field("password") String password, @Field("typeId") int typeId,
                                  @Field("introduction") String introduction);

    @FormUrlEncoded
    @POST("updateAvatar/v1")
    LiveQuery<PostResult> updateAvatar(@Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("bindWX/v1")
    LiveQuery<PostResult> bindWx(@Field("wxId") String wxId);

    @FormUrlEncoded
    @POST("record/v1")
    LiveQuery<PostResult> addRecord(@Field("length") int length, @Field("lockTimes") int lockTimes, @Field("word") String word);

    /**
     * Sends the room id together with lastRoomThingsId, both ints and therefore always present in
     * the query string.
     */
    @GET("roomThingsList/v1")
    LiveQuery<RoomThingsList> getRoomThingsList(@Query("roomId") int roomId, @Query("lastRoomThingsId") int lastRoomThingsId);

    @FormUrlEncoded
    @POST("report/v1")
    LiveQuery<PostResult> reportWord(@Field("wordId") int wordId);

    @GET("lockTimesAndOrder/v1")
    LiveQuery<LockTimesAndOrder> getLockTimesAndOrder();

    @GET("/ifVIP/v1")
    LiveQuery<PostResult> checkVip();

    @FormUrlEncoded
    @POST("updateUsername/v1")
    LiveQuery<PostResult> updateUsername(@Field("username") String username);

    @POST("deleteSINA/v1")
    LiveQuery<PostResult> deleteSina();

    /**
     * Posts to the same path as makeWxOrder but with originalPrice in place of typeOrder and
     * forceAmount.
     */
    @FormUrlEncoded
    @POST("makeWXOrder/v1")
    LiveQuery<MakeWXOrderResult> makeWxOrderByPrice(@Field("originalPrice") int priceNeedInRMB);

    @FormUrlEncoded
    @POST("unfollow/v1")
    LiveQuery<PostResult> unfollowUser(@Field("followedId") int followedId);

    @GET("config/v1")
    LiveQuery<ConfigResult> getConfig();

    /**
     * timeStamp is a long, which Retrofit writes into the form as its decimal string; startTime
     * stays a String formatted by the caller.
     */
    @FormUrlEncoded
    @POST("addOffRecord/v2")
    LiveQuery<PostResult> addOffRecord(@Field("startTime") String startTime, @Field("timeLength") int timeLength, @Field("timeStamp") long timeStamp);

    @FormUrlEncoded
    @POST("bindSINA/v1")
    LiveQuery<PostResult> bindSina(@Field("sinaId") String sinaId);

    @FormUrlEncoded
    @POST("makeHuaweiOrder/v1")
    LiveQuery<MakeHuaweiOrderResult> makeHuaweiOrderByPrice(@Field("originalPrice") int priceNeedInRMB);

    @GET("getSplash/v1")
    LiveQuery<SplashResult> getSplash();

    @FormUrlEncoded
    @POST("bindQQ/v1")
    LiveQuery<PostResult> bindQq(@Field("qqId") String qqId);

    @GET("followList/v1")
    LiveQuery<FollowList> getFollowList(@Query("timeType") int timeType);

    @FormUrlEncoded
    @POST("makeAlipayOrder/v1")
    LiveQuery<MakeAlipayOrderResult> makeAlipayOrderByPrice(@Field("originalPrice") int priceNeedInRMB);

    @POST("syncOnline/v1")
    LiveQuery<PostResult> syncOnline();

    @GET("lockLength/v1")
    LiveQuery<LockLengthList> getLockLengthList();

    @GET("wheelList/v1")
    LiveQuery<WheelList> getWheelList();

    @GET("/queryAlipayOrder/v1")
    LiveQuery<PostResult> queryAlipayOrder();

    /**
     * Retrofit ignores the Java parameter name; only the annotation value word names the form
     * field.
     */
    @FormUrlEncoded
    @POST("updateWord/v1")
    LiveQuery<PostResult> updateWord(@Field("word") String longTimeAgo);

    @GET("roomMemberList/v1")
    LiveQuery<RoomMemberList> getRoomMemberList(@Query("roomId") int roomId);

    @GET("offline/v1")
    LiveQuery<PostResult> goOffline();

    /**
     * Posts the same loginType and uid pair that login also takes, without the profile fields.
     */
    @FormUrlEncoded
    @POST("ifRegister/v1")
    LiveQuery<PostResult> checkRegistered(@Field("loginType") int loginType, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("addToRoom/v1")
    LiveQuery<PostResult> addToRoom(@Field("roomId") int roomId);

    /**
     * Tells the server the forced-quit order was paid; no fields, so it goes out with an empty body.
     */
    @POST("forceQuitPaid/v1")
    LiveQuery<PostResult> notifyForceQuitPaid();

}
