/*
 * Declares the server's HTTP endpoints as Retrofit methods, which ApiClient turns into a live
 * implementation. Most calls POST a Map body serialised by the registered converter and return an
 * ApiCall of a typed bean, while a few GET with query or path values. Relative paths are joined to
 * the configured base URL, paths starting with a slash are joined to the host root, and the three
 * @Url methods take any address. The adapter that wraps each call is chosen by return type from
 * the registered call adapter factories.
 */
package com.garvera.winner.common.http;

import com.garvera.winner.common.bean.AdConfigBean;
import com.garvera.winner.common.bean.AppBean;
import com.garvera.winner.common.bean.AppTaskBean;
import com.garvera.winner.common.bean.BaoquGameBean;
import com.garvera.winner.common.bean.BubbleBean;
import com.garvera.winner.common.bean.CardStateBean;
import com.garvera.winner.common.bean.CheckInBean;
import com.garvera.winner.common.bean.CoinDetailBean;
import com.garvera.winner.common.bean.CommonResultBean;
import com.garvera.winner.common.bean.ConfigBean;
import com.garvera.winner.common.bean.DoubleRewardBean;
import com.garvera.winner.common.bean.EggsBean;
import com.garvera.winner.common.bean.EveryDayMission;
import com.garvera.winner.common.bean.EveryNineResult;
import com.garvera.winner.common.bean.FaceBookShow;
import com.garvera.winner.common.bean.GifCofigBean;
import com.garvera.winner.common.bean.GiftCard;
import com.garvera.winner.common.bean.HomeDataBean;
import com.garvera.winner.common.bean.InviteBean;
import com.garvera.winner.common.bean.LoginBean;
import com.garvera.winner.common.bean.LottoCardBean;
import com.garvera.winner.common.bean.LottoRecordBean;
import com.garvera.winner.common.bean.LottoRuleBean;
import com.garvera.winner.common.bean.LottoUpdateBean;
import com.garvera.winner.common.bean.LottoWinRecordBean;
import com.garvera.winner.common.bean.LottoYourRecordBean;
import com.garvera.winner.common.bean.LuckWheelConfigBean;
import com.garvera.winner.common.bean.LuckWheelWidBean;
import com.garvera.winner.common.bean.MarqueeLightBean;
import com.garvera.winner.common.bean.MegaBean;
import com.garvera.winner.common.bean.MegaDrawingBean;
import com.garvera.winner.common.bean.MegaResult;
import com.garvera.winner.common.bean.MessageBean;
import com.garvera.winner.common.bean.MissionRewardBean;
import com.garvera.winner.common.bean.NoResultBean;
import com.garvera.winner.common.bean.OfferWallBean;
import com.garvera.winner.common.bean.RankBean;
import com.garvera.winner.common.bean.RecentWinnerBean;
import com.garvera.winner.common.bean.RewardBean;
import com.garvera.winner.common.bean.RewardIntBean;
import com.garvera.winner.common.bean.SavingPotBean;
import com.garvera.winner.common.bean.SavingPotGetBean;
import com.garvera.winner.common.bean.ServerTimeBean;
import com.garvera.winner.common.bean.ShareBean;
import com.garvera.winner.common.bean.ShareConfigBean;
import com.garvera.winner.common.bean.StatusBean;
import com.garvera.winner.common.bean.SubmitInviteCodeResultBean;
import com.garvera.winner.common.bean.TokenBean;
import com.garvera.winner.common.bean.UIStatusBean;
import com.garvera.winner.common.bean.UpdateBean;
import com.garvera.winner.common.bean.WheelDataBean;
import com.garvera.winner.common.bean.WheelPickDataBean;
import com.garvera.winner.common.bean.WithDrawBean;
import com.garvera.winner.common.bean.WithDrawSuccessBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method's annotation fixes the verb and path; a request carries only the values its
 * parameters supply, plus the headers HeaderInterceptor adds to every request.
 */
public interface ApiService {
    @GET("user/status")
    ApiCall<StatusBean> getStatus();

    /**
     * Posts to user/register rather than a token path; the reply is decoded as a TokenBean.
     */
    @POST("user/register")
    ApiCall<TokenBean> getToken(@Body Map<String, Object> map);

    @POST("user/login")
    ApiCall<LoginBean> login(@Body Map<String, Object> map);

    @POST("user/counter")
    ApiCall<NoResultBean> counter(@Body Map<String, Object> map);

    /**
     * version_code is a primitive int, so it is always sent; for example 57 becomes
     * cards?version_code=57.
     */
    @GET("cards")
    ApiCall<HomeDataBean> getCards(@Query("version_code") int version_code);

    @POST("cards/lottery")
    ApiCall<LottoRuleBean> getLottoRule(@Body Map<String, Object> map);

    /**
     * Both lottery queries here post a body and differ only in path and result bean.
     */
    @POST("game/lottery/result")
    ApiCall<LottoWinRecordBean> getLottoWinResult(@Body Map<String, Object> map);

    @POST("game/lottery/record")
    ApiCall<LottoRecordBean> getLottoRecord(@Body Map<String, Object> map);

    @GET("game/lottery/picked")
    ApiCall<LottoYourRecordBean> getLotteryPicked();

    @GET("game/lottery/list")
    ApiCall<LottoCardBean> getLottoList();


    @POST("game/lottery")
    ApiCall<LottoUpdateBean> setLottoChoose(@Body Map<String, Object> map);

    /**
     * The version string fills the {version} segment URL-encoded; Retrofit throws if it is null,
     * so callers must pass a value.
     */
    @GET("version/{version}")
    ApiCall<AppBean> getVersion(@Path("version") String version);

    @GET("user/invite")
    ApiCall<InviteBean> getInvite();

    @POST("user/feedback")
    ApiCall<NoResultBean> feedback(@Body Map<String, Object> map);

    @POST("user/withdraw")
    ApiCall<WithDrawSuccessBean> withDraw(@Body Map<String, Object> map);

    @GET("time")
    ApiCall<ServerTimeBean> getServerTime();

    @GET("user/marquee/light")
    ApiCall<MarqueeLightBean> getMarqueeLight();

    /**
     * A null String query is left out of the URL, while the two int page values are always sent;
     * for example version null, userId "7", 1 and 20 gives
     * user/message?user_id=7&page_name=1&page_size=20.
     */
    @GET("user/message")
    ApiCall<MessageBean> getMessages(@Query("version") String version,
                                     @Query("user_id") String userId,
                                     @Query("page_name")int page_name,
                                     @Query("page_size")int page_size);


    @GET("user/recent/winners")
    ApiCall<RecentWinnerBean> getWinners(@Query("version") String version);

    @POST("game/scratcher")
    ApiCall<CardStateBean> setResult(@Body Map<String, Object> map);

    /**
     * Uses POST but declares no body parameter, so nothing from the caller goes into the request
     * body.
     */
    @POST("game/mission/list")
    ApiCall<AppTaskBean> missionsList();

    @POST("game/mission/reward")
    ApiCall<MissionRewardBean> obtainMissionReward(@Body Map<String, Object> map);

    @POST("game/wheel")
    ApiCall<WheelPickDataBean> getGameWheel(@Body Map<String, Object> map);

    @GET("cards/wheel")
    ApiCall<WheelDataBean> getCardWheel();

    @POST("user/wheel/play/v2")
    ApiCall<LuckWheelWidBean> playLuckWheel(@Body Map<String, Object> map);

    /**
     * A leading slash makes this resolve from the host root: with a base URL whose path is /api/,
     * it goes to /user/common/config/v2 on that host, whereas a relative path such as
     * user/invite/v2 goes to /api/user/invite/v2. Under the default base URL, whose path is just
     * /, both forms land in the same place.
     */
    @POST("/user/common/config/v2")
    ApiCall<ConfigBean> getAppConfig(@Body Map<String, Object> map);

    /**
     * Same InviteBean result as getInvite, but from the v2 path.
     */
    @GET("user/invite/v2")
    ApiCall<InviteBean> getInviteInfo();

    @POST("/user/invite/code/v2")
    ApiCall<SubmitInviteCodeResultBean> submitInviteCode(@Body Map<String, Object> map);

    @GET("user/withdraw/record/callback")
    ApiCall<NoResultBean> withDrawCallBack();

    @GET("user/withdraw/config")
    ApiCall<WithDrawBean> getWithdrawConfig();

    @GET("user/share/config")
    ApiCall<ShareConfigBean> getShareConfig();

    @POST("user/share/get")
    ApiCall<ShareBean> getShareContent(@Body Map<String, Object> map);

    @POST("game/mission/newguide/reward")
    ApiCall<MissionRewardBean> obtainStarterReward(@Body Map<String, Object> map);

    @POST("offer/wall/reward")
    ApiCall<OfferWallBean> offerWallReward(@Body Map<String, Object> map);

    @GET("user/wheel/config/v2")
    ApiCall<LuckWheelConfigBean> getLuckWheelConfig();

    @POST("user/guide")
    ApiCall<NoResultBean> getGuide(@Body Map<String, Object> map);

    @POST
    ApiCall<String> post(@Url String url, @Body Map<String, Object> map);

    @GET
    ApiCall<String> get(@Url String url);

    @Streaming
    @GET
    DownloadRequest download(@Url String url);

    /**
     * Resolved from the host root like getAppConfig, so any path in the base URL is ignored.
     */
    @POST("/app/version")
    ApiCall<UpdateBean> getUpdate(@Body Map<String, Object> map);

    @POST("game/signin/list")
    ApiCall<CheckInBean> checkInList(@Body Map<String, Object> map);

    @POST("game/signin/reward")
    ApiCall<MissionRewardBean> checkInReward(@Body Map<String, Object> map);

    @POST("game/signin/reward/double")
    ApiCall<MissionRewardBean> checkInDoubleReward(@Body Map<String, Object> map);

    @POST("task/bubble")
    ApiCall<BubbleBean> fetchBubbleList(@Body Map<String, Object> map);

    @POST("task/bubble/reward")
    ApiCall<CommonResultBean> fetchBubbleReward(@Body Map<String, Object> map);

    @POST("ad/ext/reward")
    ApiCall<CommonResultBean> addExtraCoins(@Body Map<String, Object> map);

    @POST("user/reward")
    ApiCall<RewardIntBean> reWardInt(@Body Map<String, Object> map);

    /**
     * cardId fills the path and the other three values become queries; for example cardId 4, ts
     * "100", ui 1 and unique_id 9 give v2/cards/scratcher/4?ts=100&ui=1&unique_id=9. A null ts is
     * dropped from the query.
     */
    @GET("v2/cards/scratcher/{cardId}")
    ApiCall<RewardBean> getReward(@Path("cardId") int cardId, @Query("ts") String ts, @Query("ui") int ui, @Query("unique_id") long unique_id);

    /**
     * The trailing slash is kept, so the request goes to exactly /v3/cards/scratcher/ from the
     * host root.
     */
    @POST("/v3/cards/scratcher/")
    ApiCall<RewardBean> postReward(@Body Map<String, Object> map);

    /**
     * Same endpoint and verb as getAppConfig; only the bean the reply is decoded into differs.
     */
    @POST("/user/common/config/v2")
    ApiCall<AdConfigBean> getAdConfig(@Body Map<String, Object> map);

    @POST("/user/rank/list")
    ApiCall<RankBean> rankList(@Body Map<String, Object> map);

    @POST("big/dog")
    ApiCall<NoResultBean> bigDog(@Body Map<String, Object> map);


    @POST("user/ui/status")
    ApiCall<UIStatusBean> checkUIStatus(@Body Map<String, Object> map);

    /**
     * Returns the same bean type as getLuckWheelConfig, but from the status path instead of the
     * config path.
     */
    @GET("user/wheel/status/v2")
    ApiCall<LuckWheelConfigBean> getLuckWheelStatus();

    @POST("/user/invite/reward")
    ApiCall<NoResultBean> inviteReward(@Body Map<String, Object> map);

    @POST("user/cards/get")
    ApiCall<CommonResultBean> getGiftCard(@Body Map<String, Object> map);

    /**
     * Posts to user/cards/list and decodes a single GiftCard object as the whole reply.
     */
    @POST("user/cards/list")
    ApiCall<GiftCard> fetchGiftCards(@Body Map<String, Object> map);

    @POST("coin/water")
    ApiCall<CoinDetailBean> coinDetail(@Body Map<String, Object> map);

    @POST("/user/check/status")
    ApiCall<NoResultBean> checkStatus(@Body Map<String, Object> map);

    @POST("game/baoqu")
    ApiCall<BaoquGameBean> baoquReward(@Body Map<String, Object> map);

    @POST("user/wheel/double/reward")
    ApiCall<DoubleRewardBean> doubleReward(@Body Map<String, Object> map);

    @POST("user/report")
    ApiCall<NoResultBean> setInstallRefer(@Body Map<String, Object> map);

    /**
     * Every path in the eggs, everyday, megam and savingpot groups starts with a slash, so each is
     * resolved from the host root.
     */
    @POST("/eggs/ad")
    ApiCall<EggsBean> showEggsAd(@Body Map<String, Object> map);

    @POST("/eggs/list")
    ApiCall<EggsBean> getEggList(@Body Map<String, Object> map);

    @POST("/eggs/reward")
    ApiCall<CommonResultBean> eggsReward(@Body Map<String, Object> map);

    @POST("app/effects/config")
    ApiCall<GifCofigBean> gifConfig(@Body Map<String, Object> map);

    @POST("/everyday/mission")
    ApiCall<EveryDayMission> everyDayMissionList(@Body Map<String, Object> map);

    /**
     * Posts to the set sub-path and returns a different bean from the list call above.
     */
    @POST("/everyday/mission/set")
    ApiCall<EveryNineResult> everyDayMission(@Body Map<String, Object> map);

    @POST("/game/scratcher/treasure/reward")
    ApiCall<CommonResultBean> treasureReward(@Body Map<String, Object> map);

    @POST("/game/scratcher/double")
    ApiCall<DoubleRewardBean> scratcherDouble(@Body Map<String, Object> map);

    @POST("/game/wheel/treasure/reward")
    ApiCall<CommonResultBean> treasureWheelReward(@Body Map<String, Object> map);

    @POST("/game/lottery/reselect")
    ApiCall<NoResultBean> lotteryReselect(@Body Map<String, Object> map);

    @POST("/megam/mission/list")
    ApiCall<MegaBean> megaList(@Body Map<String, Object> map);

    @POST("/megam/mission/query/result")
    ApiCall<MegaResult> megaQueryResult(@Body Map<String, Object> map);

    @POST("/megam/mission/previous/drawings")
    ApiCall<MegaDrawingBean> megaDrawings(@Body Map<String, Object> map);

    /**
     * savingpot and savingpotCards both decode into SavingPotBean, while savingpotGet has its own
     * result type.
     */
    @POST("/savingpot/init")
    ApiCall<SavingPotBean> savingpot(@Body Map<String, Object> map);

    @POST("/savingpot/get")
    ApiCall<SavingPotGetBean> savingpotGet(@Body Map<String, Object> map);

    @POST("/savingpot/cards")
    ApiCall<SavingPotBean> savingpotCards(@Body Map<String, Object> map);

    @POST("/savingpot/box")
    ApiCall<CommonResultBean> savingpotBox(@Body Map<String, Object> map);

    /**
     * The result type is the nested MegaItem of MegaBean, not MegaBean itself.
     */
    @POST("/megam/mission/selected/number")
    ApiCall<MegaBean.MegaItem> megaSelectNumber(@Body Map<String, Object> map);

    /**
     * A POST with no body parameter, like missionsList.
     */
    @POST("/user/facebook/show")
    ApiCall<FaceBookShow> withdrawCheckFaceBook();
}
