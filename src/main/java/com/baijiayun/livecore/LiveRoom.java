/*
 * Connects one user to one live room. enterRoom fetches the room info and both coupon lists
 * through Retrofit, then opens a WebSocket that feeds every parsed frame into one subject. The
 * feature view models built here read that subject through of(), which filters frames by
 * message_type and maps them to model classes. coupon_change frames first pass a cache check that
 * may refresh the coupon list, then reach a replaying subject shared with LiveShowVM. quitRoom
 * ends the internal subscriptions and closes the socket.
 */
package com.baijiayun.livecore;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livecore.models.LPCouponChangeModel;
import com.baijiayun.livecore.models.LPCouponInfoModel;
import com.baijiayun.livecore.models.LPPartnerConfig;
import com.baijiayun.livecore.models.LPProductModel;
import com.baijiayun.livecore.models.LPRedPacketModel;
import com.baijiayun.livecore.models.LPRoomInfoModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.network.LPRoomApi;
import com.baijiayun.livecore.network.retrofit.interceptor.HeaderInterceptor;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;
import com.baijiayun.livecore.viewmodels.ToolBoxVM;
import com.baijiayun.livecore.wrapper.LPRecorder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One user in one live room: server requests over HTTP and room signals over a WebSocket
 * ({"message_type": ..., fields of the model}). Results arrive on OkHttp threads.
 */
public class LiveRoom {
    private static final String TAG = "LiveRoom";
    private final Gson gson = new Gson();
    private final String serverUrl;
    private final long roomId;
    private final OkHttpClient client;
    private final LPRoomApi api;
    private final LPUserModel currentUser = new LPUserModel();
    private final LPRecorder recorder = new LPRecorder();
    /**
     * Holds all parsed frames. A PublishSubject replays nothing, so each of() subscriber sees only
     * frames that arrive after it subscribes.
     */
    private final PublishSubject<JsonObject> signals = PublishSubject.create();
    /**
     * Fed only by the coupon_change pipeline in openSignalChannel; LiveShowVM receives this same
     * instance and only exposes it.
     */
    private final BehaviorSubject<LPCouponChangeModel> couponChange = BehaviorSubject.create();
    /**
     * Holds the subscriptions made by openSignalChannel; quitRoom clears them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SpeakQueueVM speakQueueVM = new SpeakQueueVM(this);
    private final ToolBoxVM toolBoxVM = new ToolBoxVM(this);
    private final ChatVM chatVM = new ChatVM(this);
    private final OnlineUserVM onlineUserVM;
    private final LiveShowVM liveShowVM;
    /**
     * Replaced whole on entry. Because the model starts with a partner config, this default keeps
     * getRoomInfo and getPartnerConfig non-null before entry.
     */
    private volatile LPRoomInfoModel roomInfo = new LPRoomInfoModel();
    private volatile boolean classStarted;
    private volatile WebSocket webSocket;

    public LiveRoom(Context context, String serverUrl, long roomId, String userNumber, String userName, LPConstants.LPUserType type) {
        // Forces a trailing slash, which Retrofit requires of a base URL. For example, a base
        // ending in /live becomes /live/, so api/room/info resolves to /live/api/room/info instead
        // of replacing the live segment.
        this.serverUrl = serverUrl.endsWith("/") ? serverUrl : serverUrl + "/";
        this.roomId = roomId;
        currentUser.number = userNumber;
        currentUser.name = userName;
        currentUser.type = type;
        client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(context)).build();
        // createAsync runs each request on OkHttp's dispatcher rather than on the subscribing
        // thread.
        api = new Retrofit.Builder().baseUrl(this.serverUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build().create(LPRoomApi.class);
        onlineUserVM = new OnlineUserVM(this, api, roomId, userNumber);
        liveShowVM = new LiveShowVM(this, api, roomId, userNumber, couponChange);
    }

    /** Loads the room info, the coupon caches, then opens the signal channel; completes once it is open. */
    public Completable enterRoom() {
        // The steps run in order: room info, then both coupon lists in parallel, then the socket.
        // This fills the coupon cache before any coupon_change frame is checked against it. A
        // failure in any step errors the Completable and skips the remaining steps.
        return api.roomInfo(roomId, currentUser.number)
                .doOnNext(info -> {
                    // Keeps getPartnerConfig non-null even when the response carries a null
                    // partner config.
                    if (info.partnerConfig == null) info.partnerConfig = new LPPartnerConfig();
                    roomInfo = info;
                    classStarted = info.isClassStarted;
                })
                .ignoreElements()
                .andThen(Completable.mergeArray(liveShowVM.getObservableOfCouponAll().ignoreElements(),
                        liveShowVM.getObservableOfMyCouponList().ignoreElements()))
                .andThen(openSignalChannel());
    }

    private Completable openSignalChannel() {
        // Each subscription adds four internal subscriptions and opens a new socket. It errors
        // from onFailure.
        return Completable.create(emitter -> {
            // The internal pipelines subscribe before the socket exists, so none of them can miss
            // an early frame.
            disposables.add(getObservableOfClassStart().subscribe(j -> classStarted = true));
            disposables.add(getObservableOfClassEnd().subscribe(j -> classStarted = false));
            // A popup of a coupon not yet cached reloads the coupon list before it is passed on.
            disposables.add(of("coupon_change", LPCouponChangeModel.class)
                    .concatMap(c -> c.popupCouponId == null || c.popupCouponId.isEmpty() || isCached(c.popupCouponId)
                            ? Observable.just(c)
                            : reloadCouponAll().andThen(Observable.just(c)))
                    .subscribe(couponChange::onNext));
            // Each coupon_list_update frame refreshes the coupon cache. reloadCouponAll turns a
            // failed request into completion, so this subscription outlives the failure. Frames
            // that arrive close together may start overlapping reloads.
            disposables.add(of("coupon_list_update", JsonObject.class)
                    .flatMapCompletable(j -> reloadCouponAll())
                    .subscribe());
            // Appends a ws path segment and the room, user number and user type as query
            // parameters. It then rewrites only the leading "http", so http becomes ws and https
            // becomes wss.
            String url = HttpUrl.get(serverUrl).newBuilder().addPathSegment("ws")
                    .addQueryParameter("room_id", String.valueOf(roomId))
                    .addQueryParameter("user_number", currentUser.number)
                    .addQueryParameter("user_type", currentUser.type.name())
                    .build().toString().replaceFirst("^http", "ws");
            webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket ws, Response response) {
                    // user_in is queued before completion, so enterRoom's subscriber learns of
                    // success only after the announcement is queued.
                    send(ws, "user_in");
                    emitter.onComplete();
                }

                @Override
                public void onMessage(WebSocket ws, String text) {
                    JsonObject json;
                    try {
                        // Text that is not a JSON object, such as an array or malformed JSON, is
                        // logged and dropped instead of throwing. This means signals never
                        // receives an error, and every of() stream keeps running.
                        json = JsonParser.parseString(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        Log.e(TAG, "bad signal: " + text);
                        return;
                    }
                    signals.onNext(json);
                }

                @Override
                public void onFailure(WebSocket ws, Throwable t, Response response) {
                    Log.e(TAG, "signal channel failed: " + t);
                    // tryOnError reaches enterRoom only while it is still pending. A failure after
                    // the socket opens is only logged, and no further frames arrive on that
                    // socket.
                    emitter.tryOnError(t);
                }
            });
        });
    }

    /** Refreshes the coupon cache; a failed reload keeps the old list. */
    private Completable reloadCouponAll() { return liveShowVM.getObservableOfCouponAll().ignoreElements().onErrorComplete(); }

    /**
     * Scans the cached coupons for a couponBatchNo equal to the popup id; an empty cache gives
     * false.
     */
    private boolean isCached(String batchNo) {
        for (LPCouponInfoModel c : liveShowVM.getCouponAll()) if (batchNo.equals(c.couponBatchNo)) return true;
        return false;
    }

    private void send(WebSocket ws, String messageType) {
        // Each frame is the current user's Gson fields plus message_type, for example number,
        // name, type and groupId alongside "message_type":"user_in".
        JsonObject json = gson.toJsonTree(currentUser).getAsJsonObject();
        json.addProperty("message_type", messageType);
        ws.send(json.toString());
    }

    /** Closes the signal channel (telling the room this user left) and ends internal subscriptions. */
    public void quitRoom() {
        // Unlike dispose, clear leaves the composite usable, so a later enterRoom can add
        // subscriptions to it again.
        disposables.clear();
        // Taking the socket and nulling the field first makes a repeated quitRoom skip the send
        // and the close.
        WebSocket ws = webSocket;
        webSocket = null;
        if (ws != null) {
            // user_out is queued ahead of the close frame, so it is still sent.
            send(ws, "user_out");
            ws.close(1000, "quit");
        }
    }

    /** Room signals of one message_type, mapped into cls; frames that do not map are dropped. */
    public <T> Observable<T> of(String messageType, Class<T> cls) {
        return signals.filter(j -> j.has("message_type") && messageType.equals(j.get("message_type").getAsString()))
                .concatMap(j -> {
                    try {
                        return Observable.just(gson.fromJson(j, cls));
                    } catch (RuntimeException e) {
                        Log.e(TAG, "bad " + messageType + ": " + j);
                        return Observable.empty();
                    }
                });
    }

    /** True when a signal names this user, or names no one (it is then for everyone). */
    public boolean isForCurrentUser(String userNumber) {
        // For example, null or "" gives true, while "u2" gives false when this user is "u1".
        return TextUtils.isEmpty(userNumber) || userNumber.equals(currentUser.number);
    }

    public boolean isTeacherOrAssistant() {
        return currentUser.type == LPConstants.LPUserType.Teacher || currentUser.type == LPConstants.LPUserType.Assistant;
    }

    /**
     * The constructor leaves groupId at 0, so this stays false until groupId is set on the current
     * user.
     */
    public boolean isGroupTeacherOrAssistant() { return isTeacherOrAssistant() && currentUser.groupId > 0; }

    public boolean isClassStarted() { return classStarted; }

    public LPUserModel getCurrentUser() { return currentUser; }

    public LPRoomInfoModel getRoomInfo() { return roomInfo; }

    public LPPartnerConfig getPartnerConfig() { return roomInfo.partnerConfig; }

    public LPRecorder getRecorder() { return recorder; }

    public SpeakQueueVM getSpeakQueueVM() { return speakQueueVM; }

    public OnlineUserVM getOnlineUserVM() { return onlineUserVM; }

    public ToolBoxVM getToolBoxVM() { return toolBoxVM; }

    public ChatVM getChatVM() { return chatVM; }

    public LiveShowVM getLiveShowVM() { return liveShowVM; }

    public Observable<JsonObject> getObservableOfClassStart() { return of("class_start", JsonObject.class); }

    public Observable<JsonObject> getObservableOfClassEnd() { return of("class_end", JsonObject.class); }

    public Observable<LPRedPacketModel> getObservableOfRedPacket() { return of("red_packet", LPRedPacketModel.class); }

    /** The room's products (requested on each subscription). */
    public Observable<ArrayList<LPProductModel>> getObservableOfProductList() { return api.products(roomId, currentUser.number); }
}
