/*
 * Runs one search request per book site on a thread pool and reports progress to a Handler.
 * startSearch posts WHAT_START, then submits a SearchRunnable for each site. Each task turns the
 * site's search_rule JSON into a SearchRuleBean, puts the search key into the URL or parameters,
 * and sends a Jsoup GET or POST. The tasks share mCount, which each one increments whether it
 * succeeds or throws, and WHAT_END is posted once that count reaches the number of sites. release
 * cancels the tasks, shuts the pool down and drops the handler, so no further messages reach it.
 */
package cn.melnoto.main.page.search.searchmanager;

import android.os.Handler;
import android.text.TextUtils;

import cn.melnoto.main.util.pool.ThreadPoolUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.welvovel.base.bean.BookSiteBean;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ConnectTimeoutException;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 搜索管理器
 */
public class BookSearchManager {

    public static final int WHAT_START = 0;//开始搜索回调
    public static final int WHAT_BOOK = 1;//单条数据回调哦
    public static final int WHAT_END = 2;//结束搜索回调哦

    private Handler mHandler;//handler回调哦

    private ExecutorService runPool;//线程池

    private AtomicInteger mCount;//已结束搜索的站点数

    /**
     * One Future per submitted site, kept so clearPool can cancel them; only startSearch and
     * clearPool touch this list.
     */
    List<Future> futures;

    /**
     * Its size is the count mCount must reach before WHAT_END is posted; with an empty list no
     * task runs, so only WHAT_START is ever sent.
     */
    private List<BookSiteBean> mWebsiteList;
    /**
     * Search key that replaces the "###" placeholder or is appended to the URL.
     */
    private String mkey;

    public BookSearchManager(List<BookSiteBean> websiteList, String key, Handler handler) {

        this.mCount = new AtomicInteger();
        this.runPool = ThreadPoolUtil.getPool();
        futures = new ArrayList<>();
        this.mWebsiteList = websiteList;
        this.mkey = key;
        this.mHandler = handler;


    }

    public void clearPool() {
        for (int i = 0; i < futures.size(); i++) {
            // cancel(true) also interrupts tasks already running, which can surface in run as an
            // InterruptedIOException.
            futures.get(i).cancel(true);
        }
        futures.clear();
        // runPool is fixed in the constructor, so after shutdownNow this instance takes no more
        // tasks and a later startSearch fails with RejectedExecutionException.
        runPool.shutdownNow();
    }

    //销毁
    public void release() {
        clearPool();
        // Drops messages already queued but not yet handled, so a pending WHAT_END is discarded;
        // with mHandler null, tasks still running skip their sends.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void startSearch(){
        if (mHandler != null) {
            // Sent on the calling thread before any task is submitted, so it is queued ahead of
            // WHAT_END.
            mHandler.sendEmptyMessage(WHAT_START);//发送开始搜索的消息
        }
        for (int i = 0; i < mWebsiteList.size(); i++) {
            Future<?> future = runPool.submit(new SearchRunnable(mWebsiteList.get(i)));
            futures.add(future);
        }

    }

    /**
     * Searches a single site; every outcome of run feeds the shared mCount.
     */
    class SearchRunnable implements Runnable {

        BookSiteBean bookSiteBean;

        public SearchRunnable(BookSiteBean bookSiteBean) {
            this.bookSiteBean = bookSiteBean;
        }

        @Override
        public void run() {
            try {
                SearchRuleBean searchRuleBean = GsonUtils.fromJson(bookSiteBean.getSearch_rule(), SearchRuleBean.class);
                HashMap<String, String> params = new HashMap<>();
                // A rule without params makes size() throw below, and the site is then counted as
                // failed in the catch.
                List<SearchRuleBean.ParamsDTO> paramsDTOS = searchRuleBean.getParams();

                for (int i = 0; i < paramsDTOS.size(); i++) {
                    // A "###" in the URL takes the key the first time round; after that a parameter
                    // whose value is "###" takes it (added to the URL when it has no name), and every
                    // other parameter is sent with its fixed value.
                    if ("###".equals(paramsDTOS.get(i).getParamsValue()) || searchRuleBean.getUrl().contains("###") ) {
                        if (searchRuleBean.getUrl().contains("###")) {
                            String url = searchRuleBean.getUrl();
                            url = url.replace("###", mkey);
                            searchRuleBean.setUrl(url);
                        } else if (TextUtils.isEmpty(paramsDTOS.get(i).getParamsKey())) {
                            String concat = searchRuleBean.getUrl() + mkey;
                            searchRuleBean.setUrl(concat);
                        } else {
                            params.put(paramsDTOS.get(i).getParamsKey(), mkey);
                        }
                        // Skips the fixed put below, which would otherwise overwrite the key with
                        // the literal "###".
                        if ("###".equals(paramsDTOS.get(i).getParamsValue())) continue;
                    }
                    //其他的
                    params.put(paramsDTOS.get(i).getParamsKey(), paramsDTOS.get(i).getParamsValue());
                }

                if (paramsDTOS.size() == 0) {
                    String url = searchRuleBean.getUrl();
                    if (url.contains("###")) {
                        url = url.replace("###", mkey);
                    }else{
                        url = url+ mkey;
                    }
                    searchRuleBean.setUrl(url);
                }

                HashMap<String, String> cookies = new HashMap<>();
                List<SearchRuleBean.CookiesDTO> cookiesList = searchRuleBean.getCookies();
                if (cookiesList != null) {
                    for (int i = 0; i < cookiesList.size(); i++) {
                        // Duplicate cookie names keep the last value, because HashMap.put
                        // overwrites.
                        cookies.put(cookiesList.get(i).getName(), cookiesList.get(i).getVaule());
                    }
                }
                // Replaces the process-wide default socket factory for HttpsURLConnection, and
                // does so again in every task.
                new SSLHelper().init();

                // Jsoup sends params as the query string on GET and as a form body on POST.
                Connection connection = Jsoup.connect(searchRuleBean.getUrl())
                        .data(params)
                        .cookies(cookies)
                        ;
                if (!TextUtils.isEmpty(searchRuleBean.getUserAgent())) {
                    connection.userAgent(searchRuleBean.getUserAgent());
                }
                if (!TextUtils.isEmpty(searchRuleBean.getReqCharset())) {
                    connection.postDataCharset(searchRuleBean.getReqCharset());
                }
                // Only the exact lowercase "post" selects POST; null or any other value gives GET.
                // Non-success statuses and timeouts throw here and reach the catches.
                if ("post".equals(searchRuleBean.getReqType())){
                    connection.post();
                }else {
                    connection.get();
                }
                SearchRuleBean.RuleLinkListDTO ruleLinkListDTO = GsonUtils.fromJson(searchRuleBean.getRuleLinkList(), SearchRuleBean.RuleLinkListDTO.class);




                // Each of the three paths increments mCount for its site, so the count reaches the
                // list size only after every task has ended. Example: with 3 sites, the task whose
                // increment gives 3 sees 3 >= 3 and posts WHAT_END.
                mCount.incrementAndGet();//累加就可以了
                LogUtils.d(mCount.get());
                if (mCount.get() >= mWebsiteList.size() && mHandler != null) {//最后一条
                    mHandler.sendEmptyMessage(WHAT_END);
                }

            } catch (InterruptedIOException interruptedIOException) {
                //超时会抛出 InterruptedIOException
                mCount.incrementAndGet();
                LogUtils.e(mCount.get(), mWebsiteList.size(), interruptedIOException.toString(), interruptedIOException.getMessage(), bookSiteBean.getTitle());
                // Here WHAT_END is posted only when the error is a connect or socket timeout; any
                // other InterruptedIOException, such as one caused by cancellation, is counted but
                // posts nothing.
                if (mCount.get() >= mWebsiteList.size() && (interruptedIOException instanceof ConnectTimeoutException || interruptedIOException instanceof SocketTimeoutException)) {//最后一条
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(WHAT_END);
                    }
                }
            } catch (Exception e) {
                // Any other failure, such as a bad rule or an HTTP error, still counts the site so
                // the end message can fire.
                mCount.incrementAndGet();
                LogUtils.e(mCount.get(), mWebsiteList.size(), e.toString(), e.getMessage(), bookSiteBean.getTitle());
                if (mCount.get() >= mWebsiteList.size() && mHandler != null) {//最后一条
                    mHandler.sendEmptyMessage(WHAT_END);
                }
            }
        }
    }

    //设置默认 SSL 工厂（使用系统默认的证书校验）
    public class SSLHelper {
        public String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 9.0; Windows NT 5.0)";

        public void init() {
            try {
                // If the TLS context cannot be created or initialised, the empty catch leaves the
                // existing default factory unchanged.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                // Affects every HttpsURLConnection opened afterwards in the process, not only this
                // search.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
            }
        }
    }
}
