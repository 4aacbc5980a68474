/*
 * Builds one shared Retrofit client on OkHttp, with Gson and RxJava2 adapters, and exposes one
 * public method per backend action. Each public method starts a string map holding a sign computed
 * from "ac=<action>". It then adds the action name and its own arguments and asks ApiService for
 * an Observable. setSubscribe then connects that Observable to the caller's Observer. The network
 * work runs on the RxJava io scheduler, and results and errors arrive on the Android main thread.
 * The static apiService is created while the class initializes, through the singleton, so the
 * order of the instance field initializers matters.
 */
package red.yancloud.www.internet.api;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import red.yancloud.www.common.Constants;
import red.yancloud.www.db.sharedpreference.UserInfoShardPreference;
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
import red.yancloud.www.util.AppUtils;
import red.yancloud.www.util.NetworkUtils;
import red.yancloud.www.util.PhoneUtils;
import red.yancloud.www.util.TimeFormatUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络访问api单例类
 */

public class RedCloudApis {

    /**
     * Initializing this static field calls getInstance, which makes SingletonHolder build the one
     * instance and run its field initializers. Every public method, instance or not, then goes
     * through this single ApiService proxy.
     */
    private static ApiService apiService = getInstance().create(ApiService.class);
    /**
     * The one HTTP client behind every request. Connect, write and read each time out after
     * Constants.DEFAULT_TIMEOUT seconds.
     */
    public final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Constants.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            // 不记录请求内容，避免密码等信息写入日志
            .addInterceptor(new HttpLoggingInterceptor().setLevel(
                    HttpLoggingInterceptor.Level.NONE))
            .build();

    //构造方法私有
    private RedCloudApis() {
    }

    /**
     * Must stay below okHttpClient, because instance field initializers run in textual order.
     * Moved above it, client(okHttpClient) would receive null. The base URL comes from the system
     * property redcloud.api.base, with a built-in fallback. Retrofit requires the base URL to end
     * with a slash, which the fallback does.
     */
    private final Retrofit retrofit = new Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("redcloud.api.base", "http://www.api-host.example/Yancloudapp/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();


    //在访问RedCloudApis时创建单例
    private static class SingletonHolder {
        /**
         * The JVM initializes this holder class lazily, on first access, and thread-safely. The
         * instance is therefore built exactly once, without explicit locking.
         */
        private static final RedCloudApis INSTANCE = new RedCloudApis();
    }

    //获取单例
    public static RedCloudApis getInstance() {
        // The first call here triggers the holder's initialization. In practice that happens when
        // apiService is initialized, before any public method can run.
        return RedCloudApis.SingletonHolder.INSTANCE;
    }

    //获取接口实例
    private <T> T create(Class<T> clazz) {
        // Returns a Retrofit dynamic proxy for the interface. In the code shown it is called only
        // once, for the static apiService.
        return retrofit.create(clazz);
    }


    /**
     * 格式化Post请求参数
     *
     * @param params
     * @return
     */
    private RequestBody formatParams(Object params) {
        // String.valueOf turns any object into text, so a null becomes the four characters "null"
        // and a number such as 12 becomes "12". The text goes into the body exactly as it is; no
        // JSON quoting is added, even though the media type says JSON.
        return RequestBody.create(String.valueOf(params), MediaType.parse("application/json; charset=utf-8"));
    }

    /***
     * 封装订阅事件：在io线程中获取数据，在主线程中接收结果
     *
     * @param observable
     * @param next
     * @param <T>
     */

    private static <T> void setSubscribe(Observable<T> observable, Observer<T> next) {
        // With two subscribeOn calls, the one nearest the source decides, so the request runs on
        // the io scheduler. observeOn moves onNext, onError and onComplete to the Android main
        // thread, so observers may touch views. Nothing is returned; the caller can only cancel
        // through the Disposable it gets in onSubscribe.
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next);
    }


    /**
     * 获得全局通用请求参数<br/>
     *
     * @return
     */
    private Map<String, RequestBody> getCommonRequestParamsMap(String what) {
        // Taken once in seconds, so every entry built below carries the same moment.
        String timestamp = String.valueOf(TimeFormatUtil.getCurrentDateTimeSeconds());
        Map<String, RequestBody> map = new HashMap<>();
        // Each value is wrapped by formatParams, so a null from any helper is sent as the text
        // "null". The sign is computed from the given string, and username and uid are read from
        // the stored preferences at the moment of the call.
        map.put("packagename", formatParams(AppUtils.getPackageName()));
        map.put("sign", formatParams(AppUtils.getSign(what)));
        map.put("source", formatParams(AppUtils.getChannel("UMENG_CHANNEL")));
        map.put("uuid", formatParams(PhoneUtils.getUUID()));
        // Site id sent as a fixed literal.
        map.put("siteid", formatParams("300"));
        map.put("timestamp", formatParams(timestamp));
        map.put("username", formatParams(UserInfoShardPreference.Companion.getInstance().getUserName()));
        map.put("imei", formatParams(PhoneUtils.getIMEI()));
        map.put("version", formatParams(AppUtils.getAppVersionCode()));
        map.put("ip", formatParams(NetworkUtils.getLocalIpAddress()));
        map.put("uid", formatParams(UserInfoShardPreference.Companion.getInstance().getUid()));
        return map;
    }


    /**
     * 获得全局通用请求参数<br/>
     *
     * @return
     */
    private Map<String, String> getCommonRequestParamsStringMap(String what) {
        // Holds only the sign. Each caller passes "ac=<name>" here and then puts the same name
        // under "ac", for example "ac=login" and "login". When changing an action, keep the two in
        // step, because the sign is computed from this string and not from the finished map.
        Map<String, String> map = new HashMap<>();
        map.put("sign", AppUtils.getSign(what));
        return map;
    }

    /**
     * Post请求
     *
     * @param username
     * @param pwd
     * @param mObserver
     */
    public void post(String username, String pwd, Observer<Login> mObserver) {
        // Sends the same three entries as get and login; only the ApiService method called
        // differs.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=login");

        // HashMap.put overwrites on a duplicate key, so adding an entry named "sign" here would
        // replace the signature computed above.
        params.put("ac", "login");
        params.put("username", username);
        params.put("pwd", pwd);
        setSubscribe(apiService.postMultipart(params), mObserver);
    }

    /**
     * Get请求
     *
     * @param username
     * @param pwd
     * @param mObserver
     */
    public void get(String username, String pwd, Observer<Login> mObserver) {
        // Same map as post, routed through the GET variant of the interface.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=login");
        params.put("ac", "login");
        params.put("username", username);
        params.put("pwd", pwd);
        setSubscribe(apiService.getMultipart(params), mObserver);
    }

    /**
     * Post请求
     *
     * @param username
     * @param pwd
     * @param mObserver
     */
    public void login(String username, String pwd, Observer<ResponseBody> mObserver) {
        // Unlike post, the observer receives the raw ResponseBody and must parse it itself.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=login");
        params.put("ac", "login");
        params.put("username", username);
        params.put("pwd", pwd);
        setSubscribe(apiService.login(params), mObserver);
    }


    /**
     * Post请求
     *
     * @param username
     * @param pwd
     * @param email
     * @param uCode
     * @param mObserver
     */
    public void register(String username, String pwd, String email, String uCode, Observer<ResponseBody> mObserver) {

        // The four user fields go into the map as passed; nothing is checked locally before
        // sending.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=register");
        params.put("ac", "register");
        params.put("username", username);
        params.put("pwd", pwd);
        params.put("email", email);
        params.put("uCode", uCode);
        setSubscribe(apiService.register(params), mObserver);
    }


    /**
     * 个人书架
     *
     * @param uid
     * @param page
     * @param limit
     * @param mObserver
     */
    public void bookcase(String uid, String page, String limit, Observer<MyBookShelf> mObserver) {
        // Paging values are strings and sent unchanged, so the caller formats numbers, e.g. page
        // "1" and limit "10".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=bookcase");
        params.put("ac", "bookcase");
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.bookcase(params), mObserver);
    }


    /**
     * 书籍分类列表
     *
     * @param uid
     * @param page
     * @param limit
     * @param tid
     * @param mObserver
     */
    public void bookList(String uid, String page, String limit, String tid, Observer<ResponseBody> mObserver) {
        // Shares the "booklist" action with getSearchBookList. This variant adds uid and sends no
        // keyword; the two go through different ApiService methods.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=booklist");
        params.put("ac", "booklist");
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", limit);
        params.put("tid", tid);
        setSubscribe(apiService.booklist(params), mObserver);
    }


    /**
     * 我的收藏列表
     *
     * @param uid
     * @param page
     * @param limit
     * @param mObserver
     */
    public void myFavorite(String uid, String page, String limit, Observer<MyCollect> mObserver) {
        Map<String, String> params = getCommonRequestParamsStringMap("ac=myFavorite");
        params.put("ac", "myFavorite");
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.myFavorite(params), mObserver);
    }


    /**
     * 获取书籍章节内容
     *
     * @param uid
     * @param cid
     * @param bookId
     * @param mObserver
     */
    public void chapter(String uid, String cid, String bookId, Observer<ResponseBody> mObserver) {
        // The chapter is identified by cid and its book by bookId; the observer gets the raw body.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=chapter");
        params.put("ac", "chapter");
        params.put("uid", uid);
        params.put("cid", cid);
        params.put("bookId", bookId);
        setSubscribe(apiService.chapter(params), mObserver);
    }

    /**
     * 书籍详情(直接跳转到内容)
     *
     * @param uid
     * @param bid
     */
    public void bookInfo(String uid, String bid, Observer<BookInfo> mObserver) {
        // The action name is infoByBookId, while the book id travels under the key "bid".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=infoByBookId");
        params.put("ac", "infoByBookId");
        params.put("uid", uid);
        params.put("bid", bid);
        setSubscribe(apiService.bookInfo(params), mObserver);
    }


    /**
     * 期刊内容(直接跳转到内容)
     *
     * @param uid
     * @param pid
     */
    public void paperInfo(String uid, String pid, Observer<PaperInfo> mObserver) {
        // Same pattern as bookInfo, with the periodical id under "pid" and a typed PaperInfo
        // result.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=infoByPaperId");
        params.put("ac", "infoByPaperId");
        params.put("uid", uid);
        params.put("pid", pid);
        setSubscribe(apiService.paperInfo(params), mObserver);
    }


    /**
     * 目录列表
     *
     * @param bid
     * @param page
     * @param limit
     * @param mObserver
     */
    public void catalog(String bid, String page, String limit, Observer<BookCatalog> mObserver) {
        // The catalog request carries no uid, only the book id and paging.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=catalog");
        params.put("ac", "catalog");
        params.put("bid", bid);
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.catalog(params), mObserver);
    }


    /**
     * 获取红色旅游列表
     *
     * @param id
     * @param pid
     * @param keyword
     * @param page
     * @param limit
     * @param mObserver
     */
    public void getTravel(String page, String limit, String id, String pid, String keyword, Observer<RedTravel> mObserver) {
        // Parameter order differs from the javadoc: page and limit come first. Insertion order
        // into the HashMap has no effect on the request.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getTravel");
        params.put("ac", "getTravel");
        params.put("page", page);
        params.put("limit", limit);
        params.put("id", id);
        params.put("pid", pid);
        params.put("keyword", keyword);

        setSubscribe(apiService.getTravel(params), mObserver);

    }

    /**
     * Sends only the sign and the action, with no filters.
     */
    public void travelType(Observer<RevolutionMemorialType> mObserver) {
        Map<String, String> params = getCommonRequestParamsStringMap("ac=travelType");
        params.put("ac", "travelType");
        setSubscribe(apiService.travelType(params), mObserver);
    }

    /**
     * Region and search text travel as "area" and "word", not "id" and "keyword" like most list
     * calls here.
     */
    public void memorialList(String page, String limit, String area, String word, Observer<RevolutionMemorial> mObserver) {
        Map<String, String> params = getCommonRequestParamsStringMap("ac=memorialList");
        params.put("ac", "memorialList");
        params.put("page", page);
        params.put("limit", limit);
        params.put("area", area);
        params.put("word", word);
        setSubscribe(apiService.memorialList(params), mObserver);
    }

    /**
     * Sends only the sign and the action; the result is typed as ReadBookType.
     */
    public void bookConfig(Observer<ReadBookType> mObserver) {
        Map<String, String> params = getCommonRequestParamsStringMap("ac=bookConfig");
        params.put("ac", "bookConfig");
        setSubscribe(apiService.bookConfig(params), mObserver);
    }

    public void myCollectDelete(String uid, String id, Observer<ResponseBody> mObserver) {
        // The action name "myfavdel" differs from the method name; the sign must be computed from
        // "ac=myfavdel".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=myfavdel");
        params.put("ac", "myfavdel");
        params.put("uid", uid);
        params.put("id", id);
        setSubscribe(apiService.myCollectDelete(params), mObserver);
    }

    public void myBookDelte(String uid, String bookId, Observer<ReadBookType> mObserver) {
        // Delete from the shelf by uid and bookId. The result reuses the ReadBookType model.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=mybookdel");
        params.put("ac", "mybookdel");
        params.put("uid", uid);
        params.put("bookId", bookId);
        setSubscribe(apiService.myBookDelte(params), mObserver);
    }

    /**
     * 我的书架||期刊阅读记录
     */
    public void bookRecord(String uid, String page, String limit, Observer<BookRecord> mObserver) {
        // Shared paging pattern: uid, page and limit alongside the action.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=bookRecord");
        params.put("ac", "bookRecord");
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.bookRecord(params), mObserver);
    }


    /**
     * 添加书籍到书架
     */
    public void addBookcase(String uid, String bookid, String firstbookchapterid, Observer<Default> mObserver) {
        // The book id travels under the lower-case key "bookid", while chapter uses "bookId". Keep
        // each key exactly as spelled.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=addBookcase");
        params.put("ac", "addBookcase");
        params.put("uid", uid);
        params.put("bookid", bookid);
        params.put("firstbookchapterid", firstbookchapterid);
        setSubscribe(apiService.addBookcase(params), mObserver);
    }


    /**
     * 修改密码
     *
     * @param uid        用户ID
     * @param oldpass    旧密码
     * @param newpass    新密码
     * @param isnewpass  确认新密码
     * @param mObserver
     */
    public void editPwd(String uid, String oldpass, String newpass, String isnewpass, Observer<Default> mObserver) {
        // Both newpass and isnewpass are sent as given; this method does not compare them.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=editPwd");
        params.put("ac", "editPwd");
        params.put("uid", uid);
        params.put("oldpass", oldpass);
        params.put("newpass", newpass);
        params.put("isnewpass", isnewpass);
        setSubscribe(apiService.editPwd(params), mObserver);
    }

    /**
     * 修改学习组织和区域代码
     *
     * @param uid
     * @param name
     * @param province
     * @param city
     * @param district
     * @param organization
     * @param mObserver
     */
    public void editUser(String uid, String name, String province, String city, String district, String organization, Observer<Login> mObserver) {
        // All five profile fields are sent on every call, so null arguments reach the request as
        // nulls in the map.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=editUser");
        params.put("ac", "editUser");
        params.put("uid", uid);
        params.put("name", name);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("organization", organization);
        setSubscribe(apiService.editUser(params), mObserver);
    }


    /**
     * @param uid
     * @param mObserver
     */
    public void userInfo(String uid, Observer<ResponseBody> mObserver) {
        // The action is named "user". The observer receives the raw body.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=user");
        params.put("ac", "user");
        params.put("uid", uid);
        setSubscribe(apiService.user(params), mObserver);
    }


    //-------------------------------------------------知库相关-------------------------------------


    /**
     * 知库全部分类
     */
    public void getZhiKuAllSortData(Observer<ResponseBody> mObserver) {
        // All knowledge-base calls share the action getZhikuData; they are told apart by the "url"
        // entry, which here is a fixed address for the full catalog.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getZhikuData");
        params.put("ac", "getZhikuData");
        params.put("url", "http://kb.api-host.example/index.php?r=yancloudapp/yancloudapp/allcatalog");
        setSubscribe(apiService.getZhiKuAllSortData(params), mObserver);
    }


    /**
     * 上传版本号
     *
     * @param build
     * @param mObserver
     */
    public void updataVersion(String build, Observer<ResponseBody> mObserver) {
        // apptype is always "android"; only the build value varies between calls.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=version");
        params.put("ac", "version");
        params.put("build", build);
        params.put("apptype", "android");
        setSubscribe(apiService.updataVersion(params), mObserver);
    }


    /**
     * 获取知库一级分页数据
     *
     * @param page
     * @param pageSize
     * @param cid
     * @param mObserver
     */
    public void getZhiKuFirstLevelData(String page, String pageSize, String cid, Observer<RepositoryFirstLevelData> mObserver) {

        // The url is concatenated from the arguments. For example cid "7", page "2" and pageSize
        // "10" give a query ending "&cid=7&page=2&pagesize=10". The route is also sent separately
        // as "r".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getZhikuData");
        params.put("ac", "getZhikuData");
        params.put("r", "yancloudapp/yancloudapp/zhilist");
        params.put("url", "http://kb.api-host.example/index.php?r=yancloudapp/yancloudapp/zhilist&cid=" + cid + "&page=" + page + "&pagesize=" + pageSize);
        setSubscribe(apiService.getZhiKuFirstLevelData(params), mObserver);

    }


    /**
     * 知库二级分页数据
     *
     * @param page
     * @param pageSize
     * @param id
     * @param mObserver
     */
    public void getZhiKuSecondLevelData(String page, String pageSize, String id, Observer<RepositoryFirstLevelData> mObserver) {

        // Same as the first-level call, except that the url filters by "id" instead of "cid".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getZhikuData");
        params.put("ac", "getZhikuData");
        params.put("r", "yancloudapp/yancloudapp/zhilist");
        params.put("url", "http://kb.api-host.example/index.php?r=yancloudapp/yancloudapp/zhilist&id=" + id + "&page=" + page + "&pagesize=" + pageSize);
        setSubscribe(apiService.getZhiKuSecondLevelData(params), mObserver);

    }


    /**
     * 知库指定二级分类
     *
     * @param cid
     * @param mObserver
     */
    public void getZhiKuSecondLevelSortData(String page, String pageSize, String cid, Observer<RepositorySort> mObserver) {
        // Here page and pagesize are separate map entries, not part of the url, which carries only
        // cid.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getZhikuData");
        params.put("ac", "getZhikuData");
        params.put("url", "http://kb.api-host.example/index.php?r=yancloudapp/yancloudapp/secondcatalog&cid=" + cid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        setSubscribe(apiService.getZhiKuSecondLevelSortData(params), mObserver);
    }


    /**
     * 获取红色大搜索
     */
    public void getEventNews(String page, String pagesize, Observer<BroadcastMessage> mObserver) {
        // Paging uses the key "pagesize", not "limit".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getEventNews");
        params.put("ac", "getEventNews");
        params.put("page", page);
        params.put("pagesize", pagesize);
        setSubscribe(apiService.getEventNews(params), mObserver);
    }


    /**
     * 书籍搜索
     */
    public void getSearchBookList(String tid, String keyword, String page, String limit, Observer<ResponseBody> mObserver) {
        // Reuses the "booklist" action with tid and keyword filters, and no uid.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=booklist");
        params.put("ac", "booklist");
        params.put("tid", tid);
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.getSearchBookList(params), mObserver);
    }


    /**
     * 获取研之真列表
     *
     * @param id        0：全部
     * @param keyword   搜索关键字
     * @param page      页码，默认1
     * @param limit     每页条数，默认10
     * @param mObserver
     */
    public void getReallyList(String id, String keyword, String page, String limit, Observer<Really> mObserver) {
        // id and keyword are added before "ac"; HashMap order has no effect on the sent
        // parameters.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getReally");
        params.put("id", id);
        params.put("keyword", keyword);
        params.put("ac", "getReally");
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.getReallyList(params), mObserver);
    }

    /**
     * 获取理论研究/学术成果列表
     *
     * @param id        0表示全部，1表示理论研究，2表示学术成果，默认0
     * @param keyword   搜索关键字
     * @param page      页码，默认1
     * @param limit     每页条数，默认10
     * @param mObserver
     */
    public void getSubjectNewsList(String id, String keyword, String page, String limit, Observer<SubjectNews> mObserver) {
        // id picks the category as listed in the javadoc; the value is sent as a string, e.g. "0".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getSubjectNews");
        params.put("id", id);
        params.put("keyword", keyword);
        params.put("ac", "getSubjectNews");
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.getSubjectNewsList(params), mObserver);
    }

    /**
     * 全局检索
     *
     * @param id        0:表示全部,1表示阐释,2表示动态,3表示声音，4表示视频，默认0
     * @param keyword   搜索关键字
     * @param page      页数，默认1
     * @param limit     每页条数，默认10
     * @param mObserver
     */
    public void getAllSearchList(String id, String keyword, String page, String limit, Observer<AllSearch> mObserver) {
        // id selects the content kind per the javadoc; paging defaults apply only if the caller
        // passes them, since nothing is defaulted here.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getAllSearch");
        params.put("id", id);
        params.put("keyword", keyword);
        params.put("ac", "getAllSearch");
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.getAllSearchList(params), mObserver);
    }


    /**
     * 获取理论研究/学术成果列表(仅供接口名使用)
     *
     * @param id        0表示全部，1表示理论研究，2表示学术成果，默认0
     * @param keyword   搜索关键字
     * @param page      页码，默认1
     * @param limit     每页条数，默认10
     * @param mObserver
     */
    public void getSubjectNewsList1(String id, String keyword, String page, String limit, Observer<SubjectNews> mObserver) {
        // The sign and the action both use "getSubjectNews1", so this hits a different action from
        // getSubjectNewsList despite the same parameters.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getSubjectNews1");
        params.put("id", id);
        params.put("keyword", keyword);
        params.put("ac", "getSubjectNews1");
        params.put("page", page);
        params.put("limit", limit);
        setSubscribe(apiService.getSubjectNewsList1(params), mObserver);
    }


    /**
     * 友情链接
     *
     * @param mObserver
     */
    public void getFriendlyLinkList(Observer<FriendlyLink> mObserver) {
        // Sends only the sign and the action.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getFriendlyLink");
        params.put("ac", "getFriendlyLink");
        setSubscribe(apiService.getFriendlyLinkList(params), mObserver);
    }


    /**
     * 知库搜索
     *
     * @param page
     * @param pageSize
     * @param keywords
     * @param mObserver
     */
    public void getZhiKuSearch(String page, String pageSize, String keywords, Observer<ResponseBody> mObserver) {

        // The keywords are appended to the url text exactly as passed. Paging goes in separate
        // entries, as in the second-level sort call.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getZhikuData");
        params.put("ac", "getZhikuData");
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("url", "http://kb.api-host.example/index.php?r=yancloudapp/yancloudapp/search&keywords=" + keywords);
        setSubscribe(apiService.getZhiKuSearch(params), mObserver);
    }


    /**
     * 获取读书红包列表
     *
     * @param id        0：全部
     * @param keyword   搜索关键字
     * @param page      页码，默认1
     * @param limit     每页条数，默认10
     * @param mObserver
     */
    public void getRedBagList(String page, String limit, String id, String keyword, Observer<RedBag> mObserver) {
        // The action is spelled "getRedsbag", and the sign string must match it exactly.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getRedsbag");
        params.put("ac", "getRedsbag");
        params.put("page", page);
        params.put("limit", limit);
        params.put("id", id);
        params.put("keyword", keyword);
        setSubscribe(apiService.getRedBagList(params), mObserver);
    }


    /**
     * 老兵之家
     *
     * @param id    0：全部
     * @param keyword
     * @param page  页数，默认值1
     * @param limit 每页条数，默认10
     */
    public void getVeteransHomeList(String page, String limit, String id, String keyword, Observer<VeteransHome> mObserver) {
        // Same four filters as the red-bag list, under the action "getVeteranshome".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getVeteranshome");
        params.put("ac", "getVeteranshome");
        params.put("page", page);
        params.put("limit", limit);
        params.put("id", id);
        params.put("keyword", keyword);
        setSubscribe(apiService.getVeteransHomeList(params), mObserver);
    }


    /**
     * 获取热门词条
     */
    public void getHotEntryList(String page, String pagesize, Observer<HotSearchEntryMore> mObserver) {
        // Calls ApiService.getHotEntry; the public name differs from the interface method name.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getHotEntry");
        params.put("ac", "getHotEntry");
        params.put("page", page);
        params.put("pagesize", pagesize);
        setSubscribe(apiService.getHotEntry(params), mObserver);
    }

    /**
     * 获取更多词条
     */
    public void getMoreEntryList(String page, String pagesize, Observer<RepositoryFirstLevelData> mObserver) {
        // Uses the "pagesize" key and reuses the RepositoryFirstLevelData model of the
        // knowledge-base lists.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getMoreEntry");
        params.put("ac", "getMoreEntry");
        params.put("page", page);
        params.put("pagesize", pagesize);
        setSubscribe(apiService.getMoreEntry(params), mObserver);
    }


    /**
     * 获取专家团队列表
     *
     * @param page
     * @param pagesize
     * @param mObserver
     */
    public void getExpertTeamList(String page, String pagesize, Observer<ExpertTeamMore> mObserver) {
        // The action name "getMjList" differs from the method name; keep the sign string equal to
        // it.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getMjList");
        params.put("ac", "getMjList");
        params.put("page", page);
        params.put("pagesize", pagesize);
        setSubscribe(apiService.getExpertTeamList(params), mObserver);
    }


    /**
     * 获取首席专家列表
     *
     * @param page
     * @param pagesize
     * @param mObserver
     */
    public void getAuthorList(String page, String pagesize, Observer<ExpertTeamMore> mObserver) {
        // Same paging keys and result model as getExpertTeamList, with a different action.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getAuthorList");
        params.put("ac", "getAuthorList");
        params.put("page", page);
        params.put("pagesize", pagesize);
        setSubscribe(apiService.getAuthorList(params), mObserver);
    }


    /**
     * 获取专题文集
     * @param page
     * @param limit
     * @param id
     * @param keyword
     * @param mObserver
     */
    public void getSubject(String page, String limit, String id, String keyword, Observer<SpecialTopic> mObserver) {
        // Paging uses "limit" here, not "pagesize".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getSubject");
        params.put("ac", "getSubject");
        params.put("page", page);
        params.put("limit", limit);
        params.put("id", id);
        params.put("keyword", keyword);
        setSubscribe(apiService.getSubject(params), mObserver);
    }


    /**
     * 专题主题
     * @param id                主题ID
     * @param mObserver
     */
    public void getSubjectTheme(String id, Observer<SpecialTopicContent> mObserver) {
        // Only the theme id is sent besides the action.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getSubjectTheme");
        params.put("ac", "getSubjectTheme");
        params.put("id", id);
        setSubscribe(apiService.getSubjectTheme(params), mObserver);
    }


    /**
     * 获取专题文集更多
     * @param page          页码
     * @param limit         每页条数
     * @param id            专题id
     * @param typeid        专题分类 1期刊 2电子书
     * @param mObserver
     */
    public void getSubjectMore(String page,String limit,String id,String typeid, Observer<SpecialTopicMore> mObserver) {
        // typeid selects the collection kind per the javadoc, e.g. "1" or "2", and is sent as
        // given.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getSubjectMore");
        params.put("ac", "getSubjectMore");
        params.put("page", page);
        params.put("limit", limit);
        params.put("id", id);
        params.put("typeid", typeid);
        setSubscribe(apiService.getSubjectMore(params), mObserver);
    }


    /**
     * 获取多媒体
     * @param uid
     * @param page
     * @param limit
     * @param type          1：图书   2：期刊   3：多媒体
     * @param type1         1：图谱    2：音频   3：视频
     * @param keyword       搜索关键字(注演老人，新民主主义革命时期)
     * @param mObserver
     */
    public void getMedia(String uid,String page, String limit, String type, String type1, String keyword, Observer<ResponseBody> mObserver) {
        // type and type1 are two separate filters, both sent as strings. The observer receives the
        // raw body.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getMedia");
        params.put("ac", "getMedia");
        params.put("uid", uid);
        params.put("page", page);
        params.put("limit", limit);
        params.put("type", type);
        params.put("type1", type1);
        params.put("keyword", keyword);
        setSubscribe(apiService.getMedia(params), mObserver);
    }


    /**
     * 获取视频弹幕（部分）
     * @param id
     * @param mObserver
     */
    public void getVideo(String id, Observer<VideoInfo> mObserver) {
        // Only the video id is sent besides the action.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getVideo");
        params.put("ac", "getVideo");
        params.put("id", id);
        setSubscribe(apiService.getVideo(params), mObserver);
    }

    /**
     * 研安播画
     * @param id
     * @param page
     * @param limit
     * @param keyword
     * @param mObserver
     */
    public void getPaint(String page, String limit,String id,String keyword, Observer<DiffuseYanAn> mObserver) {
        // The same four filters as the other list calls, under "getPaint".
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getPaint");
        params.put("ac", "getPaint");
        params.put("page", page);
        params.put("limit", limit);
        params.put("id", id);
        params.put("keyword", keyword);
        setSubscribe(apiService.getPaint(params), mObserver);
    }


    /**
     * 获取红包等收藏情况
     * @param id
     * @param model     1：红包    2研之真   3老兵之家
     * @param mObserver
     */
    public void getFavoriteState(String uid,String id,String model, Observer<FavoriteState> mObserver) {
        // model chooses the content kind per the javadoc; the result reports the state for that
        // uid and id.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getFavoriteState");
        params.put("ac", "getFavoriteState");
        params.put("uid", uid);
        params.put("id", id);
        params.put("model", model);
        setSubscribe(apiService.getFavoriteState(params), mObserver);
    }


    /**
     * 添加收藏
     * @param uid
     * @param title
     * @param id
     * @param model
     * @param mObserver
     */
    public void addFavorite(String uid,String title,String id,String model, Observer<ResponseBody> mObserver) {
        // model takes the same values as in getFavoriteState, and the title is sent alongside the
        // id.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=addFavorite");
        params.put("ac", "addFavorite");
        params.put("uid", uid);
        params.put("title", title);
        params.put("id", id);
        params.put("model", model);
        setSubscribe(apiService.addFavorite(params), mObserver);
    }


    /**
     * 第三方登录
     *
     * @param username
     * @param openid
     * @param headimgurl
     * @param thirdLoginType
     * @param province
     * @param city
     * @param area
     * @param sex               0:女 1:男
     * @param mObserver
     */
    public void getThirdLogin(String username,String openid, String headimgurl, String thirdLoginType, String province, String city, String area,String sex, Observer<ResponseBody> mObserver) {
        // The Java argument thirdLoginType is sent under the key "third_login_type"; all the other
        // keys match their argument names.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getThirdLogin");
        params.put("ac", "getThirdLogin");
        params.put("username", username);
        params.put("openid", openid);
        params.put("headimgurl", headimgurl);
        params.put("third_login_type", thirdLoginType);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("sex", sex);
        setSubscribe(apiService.getThirdLogin(params), mObserver);
    }







    /***
     * 获取关于页面
     */
    public void getAbout (  Observer<ResponseBody> mObserver) {
        // Sends only the sign and the action; the observer parses the raw body.
        Map<String, String> params = getCommonRequestParamsStringMap("ac=getAbout");
        params.put("ac", "getAbout");
        setSubscribe(apiService.getAbout(params), mObserver);
    }

}
