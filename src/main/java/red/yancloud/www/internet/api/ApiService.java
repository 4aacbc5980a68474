package red.yancloud.www.internet.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import red.yancloud.www.internet.bean.AllSearch;
import red.yancloud.www.internet.bean.BookCatalog;
import red.yancloud.www.internet.bean.BookInfo;
import red.yancloud.www.internet.bean.BookRecord;
import red.yancloud.www.internet.bean.BroadcastMessage;
import red.yancloud.www.internet.bean.Default;
import red.yancloud.www.internet.bean.DiffuseYanAn;
import red.yancloud.www.internet.bean.ExpertTeamMore;
import red.yancloud.www.internet.bean.FavoriteState;
import red.yancloud.www.internet.bean.FriendlyLink;
import red.yancloud.www.internet.bean.HotSearchEntryMore;
import red.yancloud.www.internet.bean.Login;
import red.yancloud.www.internet.bean.MyBookShelf;
import red.yancloud.www.internet.bean.MyCollect;
import red.yancloud.www.internet.bean.PaperInfo;
import red.yancloud.www.internet.bean.ReadBookType;
import red.yancloud.www.internet.bean.Really;
import red.yancloud.www.internet.bean.RedBag;
import red.yancloud.www.internet.bean.RedTravel;
import red.yancloud.www.internet.bean.RepositoryFirstLevelData;
import red.yancloud.www.internet.bean.RepositorySort;
import red.yancloud.www.internet.bean.RevolutionMemorial;
import red.yancloud.www.internet.bean.RevolutionMemorialType;
import red.yancloud.www.internet.bean.SpecialTopic;
import red.yancloud.www.internet.bean.SpecialTopicContent;
import red.yancloud.www.internet.bean.SpecialTopicMore;
import red.yancloud.www.internet.bean.SubjectNews;
import red.yancloud.www.internet.bean.VeteransHome;
import red.yancloud.www.internet.bean.VideoInfo;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Every endpoint posts to the same relative path "API", resolved against the Retrofit base URL.
 * The server can tell the calls apart only by the keys and values in the parameter map, not by the
 * path. A method whose return type is a bean has its body decoded by the converter registered on
 * the Retrofit instance. A method returning ResponseBody hands the raw body to the caller, who
 * must read or close it. Returning Observable requires an RxJava 2 call adapter on that Retrofit
 * instance, or calls fail. Each subscription sends its own request, so subscribing twice sends the
 * request twice. Retrofit rejects a null key or value in a FieldMap or QueryMap with
 * IllegalArgumentException. For get, a relative url is resolved against the base URL, and an
 * absolute one replaces it.
 */
public interface ApiService {

    /**
     * Get请求
     * @param url path
     * @param maps maps
     * @return Object
     */
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> maps);

    /**
     * 模拟上传 Text
     * @param ac
     * @param username
     * @param pwd
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<Login> postMultipart(@Field("ac") String ac, @Field("username") String username, @Field("pwd") String pwd);

    /**
     * This overload shares the name postMultipart with the one above and, like it, sends a
     * form-encoded body, here built from the map.
     * FormUrlEncoded is required here, because Retrofit refuses a FieldMap on a method without it.
     */
    @FormUrlEncoded
    @POST("API")
    Observable<Login> postMultipart(@FieldMap Map<String, String> maps);

    /**
     * Get请求
     * @param maps
     * @return
     */
    @GET("API")
    Observable<Login> getMultipart(@QueryMap Map<String, String> maps);

    /**
     * 【广告】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<BroadcastMessage> getEventNews(@FieldMap Map<String, String> maps);

    /**
     * 注册账号
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> register(@FieldMap Map<String, String> maps);

    /**
     * 登陆
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> login(@FieldMap Map<String, String> maps);

    /**
     * 用户信息/获取单个用户信息
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> user(@FieldMap Map<String, String> maps);

    /**
     * 获取用户收藏信息
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<MyCollect> myFavorite(@FieldMap Map<String, String> maps);

    /**
     * 批量取消收藏信息
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> myCollectDelete(@FieldMap Map<String, String> maps);

    /**
     * 收藏信息
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> addFavorite(@FieldMap Map<String, String> maps);

    /**
     * 获取队伍信息
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<Really> getReallyList(@FieldMap Map<String, String> maps);

    /**
     * 判断用户是否收藏
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<FavoriteState> getFavoriteState(@FieldMap Map<String, String> maps);

    /**
     * 【专家团信息】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ExpertTeamMore> getExpertTeamList(@FieldMap Map<String, String> maps);

    /**
     * 【5个行知】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ExpertTeamMore> getAuthorList(@FieldMap Map<String, String> maps);

    /**
     * 【专题】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<SpecialTopic> getSubject(@FieldMap Map<String, String> maps);

    /**
     * 【更多专题】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<SpecialTopicMore> getSubjectMore(@FieldMap Map<String, String> maps);

    /**
     * 【专题详情/专题别名】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<SpecialTopicContent> getSubjectTheme(@FieldMap Map<String, String> maps);

    /**
     * 【最新动态】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<SubjectNews> getSubjectNewsList(@FieldMap Map<String, String> maps);

    /**
     * This method has the same path, body encoding and result type as getSubjectNewsList. The two
     * calls differ only in the map entries each caller supplies.
     */
    @FormUrlEncoded
    @POST("API")
    Observable<SubjectNews> getSubjectNewsList1(@FieldMap Map<String, String> maps);

    /**
     * 【媒体传党】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> getMedia(@FieldMap Map<String, String> maps);

    /**
     * 【关于我们】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> getAbout(@FieldMap Map<String, String> maps);

    /**
     * 【旅行信息】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RedTravel> getTravel(@FieldMap Map<String, String> maps);

    /**
     * 获取旅行信息类型
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RevolutionMemorialType> travelType(@FieldMap Map<String, String> maps);

    /**
     * 【革命纪念地】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RevolutionMemorial> memorialList(@FieldMap Map<String, String> maps);


    /**
     * 【退伍军人之家】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<VeteransHome> getVeteransHomeList(@FieldMap Map<String, String> maps);

    /**
     * 【红包】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RedBag> getRedBagList(@FieldMap Map<String, String> maps);

    /**
     * 【党的光辉历程】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<DiffuseYanAn> getPaint(@FieldMap Map<String, String> maps);

    /**
     * 【视频】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<VideoInfo> getVideo(@FieldMap Map<String, String> maps);

    /**
     * 编辑用户资料
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<Login> editUser(@FieldMap Map<String, String> maps);

    /**
     * 获取阅读记录
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> booklist(@FieldMap Map<String, String> maps);

    /**
     * 编辑密码
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<Default> editPwd(@FieldMap Map<String, String> maps);

    /**
     * 获取用户书架/删除书籍
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<MyBookShelf> bookcase(@FieldMap Map<String, String> maps);

    /**
     * 保存用户阅读背景历史记录
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ReadBookType> bookConfig(@FieldMap Map<String, String> maps);

    /**
     * 获取第三方登陆参数
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> getThirdLogin(@FieldMap Map<String, String> maps);

    /**
     * 【最新/检索/最热】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<AllSearch> getAllSearchList(@FieldMap Map<String, String> maps);

    /**
     * 阅读记录
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<BookRecord> bookRecord(@FieldMap Map<String, String> maps);

    /**
     * 【有些图书】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<PaperInfo> paperInfo(@FieldMap Map<String, String> maps);

    /**
     * 【书籍目录】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<BookCatalog> catalog(@FieldMap Map<String, String> maps);

    /**
     * 【书籍详情】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<BookInfo> bookInfo(@FieldMap Map<String, String> maps);

    /**
     * 【书籍内容】
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> chapter(@FieldMap Map<String, String> maps);

    /**
     * 加入书籍
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<Default> addBookcase(@FieldMap Map<String, String> maps);

    /**
     * 删除书籍
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ReadBookType> myBookDelte(@FieldMap Map<String, String> maps);

    /**
     * 重庆知库
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RepositoryFirstLevelData> getZhiKuFirstLevelData(@FieldMap Map<String, String> maps);

    /**
     * 重庆知库二级目录
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RepositoryFirstLevelData> getZhiKuSecondLevelData(@FieldMap Map<String, String> maps);

    /**
     * 重庆知库分类和分类数目
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RepositorySort> getZhiKuSecondLevelSortData(@FieldMap Map<String, String> maps);
    /**
     * 重庆知库更多列表
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<RepositoryFirstLevelData> getMoreEntry(@FieldMap Map<String, String> maps);
    /**
     * 重庆知库热点条目
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<HotSearchEntryMore> getHotEntry(@FieldMap Map<String, String> maps);

    /**
     * 重庆知库搜索
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> getZhiKuSearch(@FieldMap Map<String, String> maps);

    /**
     * 重庆知库所有分类
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> getZhiKuAllSortData(@FieldMap Map<String, String> maps);

    /**
     * 重庆知库搜索书籍
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> getSearchBookList(@FieldMap Map<String, String> maps);

    /**
     * 获取友情链接
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<FriendlyLink> getFriendlyLinkList(@FieldMap Map<String, String> maps);

    /**
     * 获取版本信息
     * @param maps
     * @return
     */
    @FormUrlEncoded
    @POST("API")
    Observable<ResponseBody> updataVersion(@FieldMap Map<String, String> maps);
}
