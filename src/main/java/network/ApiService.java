/*
 * Declares the app's backend calls as a Retrofit interface, which ApiManager.getApiService turns
 * into one proxy on its shared client. Methods with @Field parameters are form-encoded POSTs whose
 * fields make up the request body, while the parameterless ones send a POST with no form. Each
 * returns an RxJava 3 Observable of BaseResponse around a payload bean, so a request is sent only
 * once something subscribes. Some paths are shared by several methods that differ only in the
 * fields they send; aapi/v1.image/getList, for example, is called with cate_id, query or is_hot.
 * Paths starting with a slash resolve from the host root, others against the base URL's path, and
 * the two give the same URL only while that base URL has no path of its own.
 */
package network;

import cn.galvevan.videomaker.bean.AliToken;
import cn.galvevan.videomaker.bean.ArticleDetailBean;
import cn.galvevan.videomaker.bean.AudioCategoryBean;
import cn.galvevan.videomaker.bean.BannerEntity;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.BindQQBean;
import cn.galvevan.videomaker.bean.CheckActivationCodeBean;
import cn.galvevan.videomaker.bean.CommentatorProfessionEntity;
import cn.galvevan.videomaker.bean.CommentatorStyleEntity;
import cn.galvevan.videomaker.bean.ConfigBean;
import cn.galvevan.videomaker.bean.CutoutLimitBean;
import cn.galvevan.videomaker.bean.DubbingEntity;
import cn.galvevan.videomaker.bean.FontMaterialEntity;
import cn.galvevan.videomaker.bean.FontMaterialTypeEntity;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.FreehandPicBgTypeEntity;
import cn.galvevan.videomaker.bean.GoodsBean;
import cn.galvevan.videomaker.bean.HandPaintLimitBean;
import cn.galvevan.videomaker.bean.HandStatusBean;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.bean.NewOrderBean;
import cn.galvevan.videomaker.bean.OSSTokenBean;
import cn.galvevan.videomaker.bean.PayBean;
import cn.galvevan.videomaker.bean.PeopleVoiceCategorysBean;
import cn.galvevan.videomaker.bean.PicMaterialTypeEntity;
import cn.galvevan.videomaker.bean.TodayTurnSurplusTimeEntity;
import cn.galvevan.videomaker.bean.UserInfoEntity;
import cn.galvevan.videomaker.bean.VideoTutorialEntity;
import cn.galvevan.videomaker.bean.VoicePeopleBean;
import cn.galvevan.videomaker.bean.WXAccessTokenInfo;
import cn.galvevan.videomaker.bean.YiTuResultBean;
import cn.galvevan.videomaker.bean.YiTuUploadBean;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import io.reactivex.rxjava3.core.Observable;

/**
 * Silences raw-type warnings for the methods returning BaseResponse<List>, such as the
 * setStatistics and saveYiTuResult calls, whose list element type is left unstated.
 */
@SuppressWarnings("rawtypes")
public interface ApiService {
    //获取用户信息
    @POST("/aapi/v1.user/getUserInfo")
    @FormUrlEncoded
    Observable<BaseResponse<UserInfoEntity>> getUserInfo(
            @Field("access_token") String token
    );

    //邮箱登录
    @POST("/aapi/v1.publics/email_login")
    @FormUrlEncoded
    Observable<BaseResponse<UserInfoEntity>> loginByEmail(
            @Field("email") String email,
            @Field("password") String password
    );

    //邮箱注册
    @POST("/aapi/v1.publics/email_register")
    @FormUrlEncoded
    Observable<BaseResponse<UserInfoEntity>> registerByEmail(
            @Field("email") String email,
            @Field("password") String password,
            @Field("channel") String channel,
            @Field("imei") String imei
    );

    //注册
    @POST("aapi/v1.publics/register")
    @FormUrlEncoded
    Observable<BaseResponse<UserInfoEntity>> register(
            @Field("tid") String openid,
            @Field("name") String nickname,
            @Field("type") int registerType,
            @Field("head_pic") String headPic,
            @Field("email") String email,
            @Field("channel") String channel,
            @Field("openid") String openId,
            @Field("imei") String imei
    );

    //图文教程
    @POST("aapi/v1.article/getList")
    @FormUrlEncoded
    Observable<BaseResponse<VideoTutorialEntity>> getArticleList(
            @Field("cate_id") int tutorialId,
            @Field("page") int pageNum,
            @Field("limit") int limit
    );

    //图文教程详情
    @POST("aapi/v1.article/details")
    @FormUrlEncoded
    Observable<BaseResponse<ArticleDetailBean>> getArticleDetails(
            @Field("id") int id
    );

    //查配音剩余可用时长
    @POST("aapi/v1.audio/checkTime")
    @FormUrlEncoded
    Observable<BaseResponse<TodayTurnSurplusTimeEntity>> checkAudioTime(
            @Field("device") String device,
            @Field("uid") String uid
    );

    //提交文字转语音结果
    @POST("aapi/v1.audio/saveResult")
    @FormUrlEncoded
    Observable<BaseResponse<String>> saveAudioResult(
            @Field("device") String device,
            @Field("task_id") String taskId,
            @Field("content") String content
    );

    //获取配音主播配置
    @POST("/aapi/v1.anchor/getAudioConfg")
    @FormUrlEncoded
    Observable<BaseResponse<List<VoicePeopleBean>>> getAnchorAudioConfig(
            @Field("access_token") String token,
            @Field("is_hot") int hot,
            @Field("cate_id") int cateId
    );

    //获取配音主播分类
    @POST("/aapi/v1.anchor/getCategorys")
    @FormUrlEncoded
    Observable<BaseResponse<List<PeopleVoiceCategorysBean>>> getAnchorCategories(
            @Field("access_token") String token
    );

    //通知后台记录主播音频统计
    @POST("/aapi/v1.anchor/setStatistics")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setAnchorStatistics(
            @Field("access_token") String token,
            @Field("id") int id,
            @Field("type") int type
    );

    //记录配音使用统计
    @POST("/aapi/v1.audio/setStatistics")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setAudioStatistics(
            @Field("id") int id,
            @Field("type") int type
    );

    //记录背景素材使用统计
    @POST("/aapi/v1.background/setStatistics")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setBackgroundStatistics(
            @Field("id") int id,
            @Field("type") int type
    );

    //记录字体使用统计
    @POST("/aapi/v1.typeface/setStatistics")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setFontStatistics(
            @Field("id") int id,
            @Field("type") int type
    );

    //记录播音员使用统计
    @POST("/aapi/v1.broadcast/setStatistics")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setBroadcastStatistics(
            @Field("id") int id,
            @Field("type") int type
    );

    //记录图片使用统计
    @POST("/aapi/v1.image/setStatistics")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setImageStatistics(
            @Field("id") int id,
            @Field("type") int type
    );

    //获取字体分类
    @POST("aapi/v1.typeface/getCategorys")
    Observable<BaseResponse<List<FontMaterialTypeEntity>>> getFontCategories();

    //获取字体素材
    @POST("aapi/v1.typeface/getList")
    Observable<BaseResponse<FontMaterialEntity>> getFontList();

    //获取图片分类(素材库)
    @POST("aapi/v1.image/getCategorys")
    Observable<BaseResponse<List<PicMaterialTypeEntity>>> getImageCategories();

    //获取图片素材里列表
    @POST("aapi/v1.image/getList")
    @FormUrlEncoded
    Observable<BaseResponse<MaterialEntity>> getImageList(
            @Field("cate_id") int cateId,
            @Field("page") int pageNum,
            @Field("limit") int limit
    );

    //搜索图片素材
    @POST("aapi/v1.image/getList")
    @FormUrlEncoded
    Observable<BaseResponse<MaterialEntity>> searchImages(
            @Field("query") String query,
            @Field("page") int pageNum,
            @Field("limit") int limit
    );

    //获取热门图片素材
    @POST("aapi/v1.image/getList")
    @FormUrlEncoded
    Observable<BaseResponse<MaterialEntity>> getHotImageList(
            @Field("is_hot") boolean isHot,
            @Field("page") int pageNum,
            @Field("limit") int limit
    );

    //获取广告位列表
    @POST("aapi/v1.ads/getList")
    @FormUrlEncoded
    Observable<BaseResponse<List<BannerEntity>>> getBannerList(
            @Field("category_code") String categoryCode
    );

    //获取配音分类
    @POST("aapi/v1.audio/getCategorys")
    @FormUrlEncoded
    Observable<BaseResponse<List<AudioCategoryBean>>> getAudioCategories(
            @Field("ids") String ids
    );

    //获取播音员分类
    @POST("aapi/v1.broadcast/getCategorys")
    @FormUrlEncoded
    Observable<BaseResponse<List<CommentatorProfessionEntity>>> getBroadcastCategories(
            @Field("ids") int ids
    );

    //获取播音员
    @POST("/aapi/v1.broadcast/getList")
    @FormUrlEncoded
    Observable<BaseResponse<CommentatorStyleEntity>> getBroadcastList(
            @Field("is_hot") int isHot,
            @Field("cate_id") int cateId,
            @Field("query") String query,
            @Field("page") int page,
            @Field("limit") int limit
    );

    //获取配音素材列表
    @POST("aapi/v1.audio/getList")
    @FormUrlEncoded
    Observable<BaseResponse<DubbingEntity>> getAudioList(
            @Field("cate_id") int cateId,
            @Field("page") int page,
            @Field("limit") int limit
    );

    //获取背景分类（手绘图片素材）
    @POST("aapi/v1.background/getCategorys")
    Observable<BaseResponse<List<FreehandPicBgTypeEntity>>> getBackgroundCategories();

    //按类型获取背景分类（手绘图片素材）
    @POST("aapi/v1.background/getCategorys")
    @FormUrlEncoded
    Observable<BaseResponse<List<FreehandPicBgTypeEntity>>> getBackgroundCategoriesByType(
            @Field("type") int type
    );

    //获取背景素材（手绘图片素材）
    @POST("/aapi/v1.background/getList")
    @FormUrlEncoded
    Observable<BaseResponse<FreehandPicBgEntity>> getBackgroundList(
            @Field("is_hot") int isHot,
            @Field("sid") int sid,
            @Field("type") int type,
            @Field("limit") int limit
    );

    //搜索背景素材（手绘图片素材）
    @POST("/aapi/v1.background/getList")
    @FormUrlEncoded
    Observable<BaseResponse<FreehandPicBgEntity>> searchBackgroundList(
            @Field("is_hot") int isHot,
            @Field("cate_id") int cateId,
            @Field("query") String query,
            @Field("color") int color,
            @Field("sid") int sid,
            @Field("type") int type,
            @Field("page") int page,
            @Field("limit") int limit
    );

    //获取背景素材（手绘图片素材）
    @POST("aapi/v1.background/getList")
    @FormUrlEncoded
    Observable<BaseResponse<FreehandPicBgEntity>> getBackgroundLimited(
            @Field("limit") int limit
    );

    //提交图片抠图
    @POST("/aapi/v1.trans/startV2")
    @FormUrlEncoded
    Observable<BaseResponse<HandPaintLimitBean>> startTransV2(
            @Field("access_token") String token,
            @Field("file") String fileUrl,
            @Field("filename") String fileName
    );

    //图片抠图V3
    @POST("/aapi/v1.trans/startV3")
    @FormUrlEncoded
    Observable<BaseResponse<HandPaintLimitBean>> startTransV3(
            @Field("access_token") String token
    );

    //图片抠图
    @POST("/aapi/v1.trans/start")
    @FormUrlEncoded
    Observable<BaseResponse<HandPaintLimitBean>> startTrans(
            @Field("access_token") String token
    );

    //获取抠图次数限制
    @POST("/aapi/v1.trans/matting")
    @FormUrlEncoded
    Observable<BaseResponse<CutoutLimitBean>> getMattingLimit(
            @Field("access_token") String token
    );

    //获取图片文件抠图状态
    @POST("/aapi/v1.trans/getStatus")
    @FormUrlEncoded
    Observable<BaseResponse<HandStatusBean>> getTransStatus(
            @Field("access_token") String token,
            @Field("task_id") String taskId
    );

    //保存抠图记录
    @POST("/aapi/v1.trans/saveMatting")
    @FormUrlEncoded
    Observable<BaseResponse<String>> saveMatting(
            @Field("access_token") String token,
            @Field("task_id") String taskId
    );

    //提交处理结果到服务器
    @POST("/aapi/v1.trans/saveResult")
    @FormUrlEncoded
    Observable<BaseResponse<String>> saveTransResult(
            @Field("access_token") String token,
            @Field("task_id") String taskId,
            @Field("minutes") int minutes
    );

    //获取图片文件抠图结果
    @POST("/aapi/v1.trans/getResult")
    @FormUrlEncoded
    Observable<BaseResponse<HandPaintLimitBean>> getTransResult(
            @Field("access_token") String token,
            @Field("task_id") String taskId
    );

    //获取阿里云TOKEN
    @POST("/aapi/v1.aliyun/speech")
    Observable<BaseResponse<AliToken>> getAliyunSpeechToken();

    /**
     * Only the channel is sent, with no access token, so app configuration can be requested before
     * any user has logged in.
     */
    @POST("/aapi/v1.app/page")
    @FormUrlEncoded
    Observable<BaseResponse<ConfigBean>> getAppConfig(
            @Field("channel") String channel
    );

    //获取阿里云TOKEN（V2）
    @POST("/aapi/v1.api/getAliyunTokenV2")
    @FormUrlEncoded
    Observable<BaseResponse<AliToken>> getAliyunTokenV2(
            @Field("access_token") String token,
            @Field("uid") String uuid,
            @Field("count") int count,
            @Field("token_expired") int token_expired
    );

    //上传亿图识别结果到服务器
    @POST("/aapi/v1.yitutech/saveYiTuResult")
    @FormUrlEncoded
    Observable<BaseResponse<List>> saveYiTuResult(
            @Field("access_token") String token,
            @Field("task_id") String taskId,
            @Field("content") String content,
            @Field("device") String device
    );

    //上传亿图识别结果到服务器
    @POST("/aapi/v1.words/saveYiTuResult")
    @FormUrlEncoded
    Observable<BaseResponse<List>> saveYiTuWords(
            @Field("access_token") String token,
            @Field("device") String device,
            @Field("duration") int duration,
            @Field("task_id") String taskId,
            @Field("content") String content
    );

    /**
     * The request body carries only the type field, and the reply is read into OSSTokenBean.
     */
    @POST("/aapi/v1.app/getAppToken")
    @FormUrlEncoded
    Observable<BaseResponse<OSSTokenBean>> getAppToken(
            @Field("type") String type
    );

    //注销用户
    @POST("/aapi/v1.user/cancelUser")
    @FormUrlEncoded
    Observable<BaseResponse<String>> cancelUser(
            @Field("access_token") String token
    );

    //提交图片给后台检测
    @POST("/aapi/v1.image_check/moderation")
    @FormUrlEncoded
    Observable<BaseResponse<String>> checkImageModeration(
            @Field("fileUrl") String fileUrl
    );

    //上报设备信息
    @POST("/aapi/v1.user/setDeviceInfo")
    @FormUrlEncoded
    Observable<BaseResponse<List>> setDeviceInfo(
            @Field("access_token") String token,
            @Field("info") String info
    );

    /**
     * Sends the wxcode value and reads the reply into WXAccessTokenInfo. The path has no leading
     * slash, so it resolves against the base URL's path rather than the host root.
     */
    @POST("aapi/v1.publics/getWeixinToken")
    @FormUrlEncoded
    Observable<BaseResponse<WXAccessTokenInfo>> fetchWeixinAccessToken(
            @Field("wxcode") String wxcode
    );

    //绑定QQ
    @POST("/aapi/v1.publics/bindPid")
    @FormUrlEncoded
    Observable<BaseResponse<BindQQBean>> bindPid(
            @Field("uid") String uid,
            @Field("qid") String qid,
            @Field("create_time") String createTime
    );

    //获取商品列表
    @POST("/aapi/v1.goods/getVipGoods")
    @FormUrlEncoded
    Observable<BaseResponse<List<GoodsBean>>> getVipGoods(
            @Field("access_token") String tid,
            @Field("region") String province,
            @Field("time_zone") String region
    );

    //生成订单
    @POST("/aapi/v1.order/addVipOrder")
    @FormUrlEncoded
    Observable<BaseResponse<PayBean>> addVipOrder(
            @Field("access_token") String tid,
            @Field("goods_id") int tid_shop,
            @Field("pay_type") int type,
            @Field("channel") String tid_order
    );

    //获取会员订单
    @POST("/aapi/v1.order/getVipOrder")
    @FormUrlEncoded
    Observable<BaseResponse<List<NewOrderBean>>> getVipOrders(
            @Field("access_token") String tid
    );

    //查询支付宝订单
    @POST("/aapi/v1.order/aliPayQuery")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> queryAliPayOrder(
            @Field("access_token") String tid,
            @Field("out_trade_no") String out_trade_no
    );

    //查询微信支付订单
    @POST("/aapi/v1.order/wxPayQuery")
    @FormUrlEncoded
    Observable<BaseResponse<Object>> queryWxPayOrder(
            @Field("access_token") String tid,
            @Field("out_trade_no") String out_trade_no
    );

    //邀请码激活
    @POST("/aapi/v1.order/activation")
    @FormUrlEncoded
    Observable<BaseResponse<CheckActivationCodeBean>> activateCode(
            @Field("access_token") String tid,
            @Field("invite_code") String invite_code
    );

    //获取亿图长语音识别结果
    @POST("/aapi/v1.yitutech/longresult")
    @FormUrlEncoded
    Observable<BaseResponse<YiTuResultBean>> getYiTuLongResult(
            @Field("access_token") String token,
            @Field("task_id") String taskId
    );

    //提交长语音识别任务
    @POST("/aapi/v1.yitutech/longspeech")
    @FormUrlEncoded
    Observable<BaseResponse<YiTuUploadBean>> getYiTuLongSpeech(
            @Field("access_token") String token,
            @Field("audio_url") String audioUrl,
            @Field("md5") String md5
    );
}
