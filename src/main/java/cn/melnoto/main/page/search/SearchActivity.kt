/*
 * Runs the search screen: a text field feeds the view model, and the view model's live data then
 * decide which lists and pages are visible. Typing non-empty text asks for blurry matches, which
 * are shown in the bL list. Submitting by keyboard, button, suggestion or match records history,
 * starts a search, hides the bt list and shows the dZ pager. The two text watchers share the
 * suppressWatcher flag with the code that sets the field's text, which lets some of those
 * programmatic changes skip a blurry lookup. While AppState reports a logged-out user, the screen
 * also loads a banner and, after a delay, an interstitial ad.
 */
package cn.melnoto.main.page.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melnoto.main.R
import cn.melnoto.main.page.search.adapter.PopupWindowCommonAdapter
import cn.melnoto.main.page.search2.SearchAdapter
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.welvovel.base.AppState.instance as AppState
import com.welvovel.base.ads.BannerLoader
import com.welvovel.base.bean.BlurrySearchBean
import com.welvovel.base.bean.SearchListBean
import com.welvovel.base.ext.hideKeyboard
import com.welvovel.base.ui.BaseVmActivity
import com.welvovel.base.util.ActivityTracker
import com.welvovel.base.view.wiget.CommonTabAdapter
import com.welvovel.base.view.wiget.GestureForbidViewPager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter

/**
 * Holds two pages in the dZ pager: the hot fragment at index 0 and the result fragment at index 1.
 * onHotWordClicked and onBackPressed switch between them by these indexes.
 */
class SearchActivity : BaseVmActivity<SearchViewModel>() {



    override fun getLayoutId(): Int = R.layout.s
    lateinit var mHotFragment: SearchHotFragment
    lateinit var mResultFragment: SearchResultFragment
    private val suggestions = arrayListOf<String>()
    private lateinit var suggestionAdapter: PopupWindowCommonAdapter
    private var interstitialAd: ATInterstitial? = null
    /**
     * The order of this list sets the page indexes, so adding or reordering fragments changes what
     * onBackPressed treats as the first page.
     */
    private lateinit var fragments: ArrayList<Fragment>
    // Current input, passed to the blurry result binder
    var keyword: String = ""
    // Prevent TextWatcher from handling programmatic text changes
    var suppressWatcher: Boolean = false
    /**
     * History and hot words are requested first. Then, if the launch intent carried sea_data, that
     * text is recorded and searched at once. start() always puts sea_data, so a caller that passes
     * nothing gets the blank default, which TextUtils.isEmpty skips.
     */
    override fun initData() {
        mViewModel.refreshHistory()
        mViewModel.loadHotSearch()
        //获取搜索框填充数据
        val seaData = intent.getStringExtra("sea_data")
        if (!TextUtils.isEmpty(seaData)) {
            mViewModel.addHistory(seaData!!)
            mViewModel.startSearch(seaData!!)
        }
    }

    override fun initView() {
        if (AppState.isLoggedOut) {
            // interstitialAd stays null until this delay ends, so the safe calls in
            // showInterstitialAd and onBeanClick do nothing before then.
            GlobalScope.launch {
                delay(AppState.getLastTime())
                initInterstitialAd()
            }
            BannerLoader.loadBanner(this,findViewById(R.id.W),"YOUR_NATIVE_PLACEMENT_ID")
        }

        // Falls back to TYPE_HOT (1) when the intent has no type extra.
        mViewModel.searchType = intent.getIntExtra("type", TYPE_HOT)
        //创建fragment
        mHotFragment = SearchHotFragment()
        mResultFragment=SearchResultFragment()
        fragments=ArrayList()
        fragments.add(mHotFragment)
        fragments.add(mResultFragment)
        //分页adapter
        findViewById<GestureForbidViewPager>(R.id.dZ).adapter =
            CommonTabAdapter(supportFragmentManager,fragments,null)
        // A limit of 2, the page count, keeps both fragments alive while the user moves between
        // pages.
        findViewById<GestureForbidViewPager>(R.id.dZ).offscreenPageLimit = fragments.size
        findViewById<RecyclerView>(R.id.bt).

            layoutManager =
            LinearLayoutManager(mContext)
        suggestionAdapter = PopupWindowCommonAdapter(this, suggestions)
        findViewById<RecyclerView>(R.id.bt).

 adapter =suggestionAdapter
      findViewById<ImageView>(R.id.ak).setOnClickListener {
            onBackClicked(it)
        }


        // First watcher: non-empty text is stored in keyword for the blurry row binder and sent to
        // blurrySearch, while empty text hides the bL list.
        findViewById<EditText>(R.id.O).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The flag is not reset here. When the text becomes empty, the second watcher's
                // onTextChanged runs before this afterTextChanged and clears the flag, so an
                // emptied field still reaches the else branch.
                if (suppressWatcher) return
                if (s.toString().isNotEmpty()) {
                    // Capture the current keyword for binding into items
                    keyword = s.toString()
                    mViewModel.blurrySearch(s.toString())


                } else {
                    findViewById<RecyclerView>(R.id.bL).visibility = View.GONE
                }
            }
        })

        findViewById<TextView>(R.id.cv).setOnClickListener {
            onSearchClicked(it)
        }

        findViewById<ImageView>(R.id.by).setOnClickListener {
            onClearClicked(it)
        }


        // Handle keyboard search action
        findViewById<EditText>(R.id.O).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Only IME_ACTION_SEARCH is consumed, even when the query is empty, so the editor does
            // no default handling for it. Other actions return false and keep their default
            // behaviour.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val query = findViewById<EditText>(R.id.O).text.toString()
                    if (query.isNotEmpty()) {
                        AppState.setViewMode(1)
                        mViewModel.addHistory(query)
                        mViewModel.startSearch(query)
                                           findViewById<RecyclerView>(R.id.bt).visibility = View.GONE
                findViewById<GestureForbidViewPager>(R.id.dZ).visibility = View.VISIBLE
                    }
                    return true
                }
                return false
            }
        })
        // Second watcher: when the field empties, it resets suppressWatcher and brings the pager
        // back in place of the bt list. Non-empty text changes nothing here.
        findViewById<EditText>(R.id.O).addTextChangedListener( object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s) && s != null) {
                    if (suppressWatcher) return

                } else {
                    suppressWatcher = false
                    findViewById<RecyclerView>(R.id.bt).visibility = View.GONE
                    findViewById<GestureForbidViewPager>(R.id.dZ).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })



    }

    override fun viewModelClass(): Class<SearchViewModel> {
        return SearchViewModel::class.java
    }

    /**
     * Wires three live data sources to the screen: keyword fills the field and opens the result
     * page, searchLists fills the bt list, and blurrySuggestions fills the bL list.
     */
    override fun observe() {
        super.observe()
        mViewModel.keyword.observe(this) { keyword ->
            onHotWordClicked(keyword)
        }

        mViewModel.searchLists.observe(this) { liveResults ->
            showSuggestions(liveResults)
        }
        mViewModel.blurrySuggestions.observe(this) { list ->
           onBlurryResults(list)

        }
    }


    override fun getLightMode(): Boolean {
        return true

    }

    /**
     * The type codes are 1, 2 and 3, and each getter returns its constant unchanged.
     */
    companion object {
        val TYPE_HOT = 1
        val TYPE_RESULT = 2
        val TYPE_BLURRY = 3

        public   fun getTypeHot(): Int {
            return TYPE_HOT
        }

        public   fun getTypeResult(): Int {
            return TYPE_RESULT
        }

        public   fun getTypeBlurry(): Int {
            return TYPE_BLURRY
        }

        /**
         * Both extras are always written, so initData sees an empty sea_data string rather than a
         * missing one when none is given.
         */
        fun start(context: Context, type: Int, seaData:String="") {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("sea_data",seaData)
            context.startActivity(intent)
        }
    }

    /**
     * A null or empty list hides bL. Otherwise a new adapter is built on each update from the
     * non-null items and bound with the current keyword, so a list such as [a, null, b] shows two
     * rows.
     */
    private fun onBlurryResults(list: List<BlurrySearchBean?>?) {
        if (list == null || list.isEmpty()) {
            findViewById<RecyclerView>(R.id.bL).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.bL).visibility = View.VISIBLE
            val adapter = MultiTypeAdapter(list.filterNotNull())
            adapter.register(BlurrySearchBean::class.java, (object : SearchAdapter(keyword) {
                override fun onBeanClick(item: BlurrySearchBean?) {
                    // A load is started, but the ad is shown only if one is already ready.
                    // Otherwise the interstitial's load listener may show it later.
                    interstitialAd?.load()
                    if(interstitialAd?.isAdReady == true){
                        interstitialAd?.show(this@SearchActivity)
                    }
                    item?.let {
                        // A null vod_name is passed on as an empty string, both to history and to
                        // the search.
                        mViewModel.addHistory(it.vod_name ?: "")
                        mViewModel.startSearch(it.vod_name ?: "")
                        findViewById<RecyclerView>(R.id.bt).visibility = View.GONE
                        findViewById<GestureForbidViewPager>(R.id.dZ).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.bL).visibility = View.GONE
                    }
                }
            }) as ItemViewDelegate<BlurrySearchBean, *>)
            findViewById<RecyclerView>(R.id.bL).adapter = adapter
        }
    }

    /**
     * The flag is raised before setText, so the first watcher skips the blurry lookup for this
     * filled-in word. The caret then moves to the end of the text, and the pager switches to the
     * result page at index 1.
     */
    private fun onHotWordClicked(keyword:String) {
        suppressWatcher = true
        findViewById<EditText>(R.id.O).setText(keyword)
        findViewById<EditText>(R.id.O).setSelection(findViewById<EditText>(R.id.O).text.toString().length)
        findViewById<EditText>(R.id.O).hideKeyboard()
        findViewById<GestureForbidViewPager>(R.id.dZ).currentItem = 1
        findViewById<RecyclerView>(R.id.bL).visibility = View.GONE
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun showSuggestions(liveResults: List<SearchListBean>) {

        // Only a non-empty result swaps the pager for the bt list. An empty result still clears
        // the old items but leaves visibility as it was.
        if (liveResults.size != 0){
            findViewById<RecyclerView>(R.id.bt).visibility = View.VISIBLE
            findViewById<GestureForbidViewPager>(R.id.dZ).visibility = View.GONE
        }
        suggestions.clear()
        for (result in liveResults) {
            suggestions.add(result.suggestion)
        }
        suggestionAdapter.notifyDataSetChanged()

        // A click hides the list, records and searches the chosen text, then writes it into the
        // field. The flag is raised only after setText, so the first watcher handles that setText
        // with whatever flag value it had before.
        suggestionAdapter.setOnItemClickListener { position, s ->
            s?.let {
                  findViewById<RecyclerView>(R.id.bt).visibility = View.GONE
                  findViewById<GestureForbidViewPager>(R.id.dZ).visibility = View.VISIBLE
                        mViewModel.addHistory(it)
                mViewModel.startSearch(it)

                        findViewById<EditText>(R.id.O).setText(it)
                        suppressWatcher = true
            }
        }
    }


    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * Setting empty text also triggers the second watcher, which hides bt and shows the pager, and
     * the first watcher, which hides bL.
     */
    private fun onClearClicked(view: View) {
        findViewById<EditText>(R.id.O).setText("")
        suppressWatcher = false
    }

    /**
     * Calls load and then show only if an ad is ready. If none is ready yet, nothing is shown on
     * this call.
     */
    fun showInterstitialAd(){
        interstitialAd?.load()
        if(interstitialAd?.isAdReady == true){
            interstitialAd?.show(this)
        }


    }

    /**
     * The interstitial attempt runs before the empty check, so pressing the button with an empty
     * field still tries to show an ad.
     */
    private fun onSearchClicked(view: View) {
        showInterstitialAd()
        var key= findViewById<EditText>(R.id.O).text.toString()
        if (key.isNotEmpty()) {
            AppState.setViewMode(1)
            mViewModel.addHistory(key)
            mViewModel.startSearch(key)

            findViewById<RecyclerView>(R.id.bt).visibility = View.GONE
            findViewById<GestureForbidViewPager>(R.id.dZ).visibility = View.VISIBLE
        }
    }

    /**
     * On the hot page (index 0) back closes the screen. On the result page it first returns to
     * index 0, marks search active in the view model, clears the field and resets the flag.
     */
    override fun onBackPressed() {
     if(findViewById<GestureForbidViewPager>(R.id.dZ).currentItem==0){
         finish()
     }else{
      mViewModel.setSearchActive(true)
      findViewById<GestureForbidViewPager>(R.id.dZ).currentItem=0
      findViewById<EditText>(R.id.O).setText("")
      suppressWatcher = false
     }


    }

    /**
     * When the ad loads and is ready, it is shown only while ActivityTracker still reports this
     * activity as open. A load that finishes without a ready ad starts another load.
     */
    private fun initInterstitialAd() {
        interstitialAd = ATInterstitial(this, "YOUR_INTERSTITIAL_PLACEMENT_ID")
        interstitialAd?.load()
        interstitialAd?.setAdListener(object : ATInterstitialExListener {
            override fun onInterstitialAdLoaded() {
                if (interstitialAd?.isAdReady == true) {
                    // 只在本页面仍打开时展示
                    if ( ActivityTracker.getInstance().isActivityOpen(SearchActivity::class.java)){
                        interstitialAd?.show(this@SearchActivity)
                    }
                } else {
                    interstitialAd?.load()
                }
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {

            }

            override fun onInterstitialAdClicked(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdShow(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdClose(entity: ATAdInfo?) {


            }

            override fun onInterstitialAdVideoStart(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoEnd(entity: ATAdInfo?) {

            }

            override fun onInterstitialAdVideoError(error: AdError?) {

            }

            override fun onDeeplinkCallback(adInfo: ATAdInfo?, isSuccess: Boolean) {

            }

            override fun onDownloadConfirm(context: Context?, adInfo: ATAdInfo?, confirmInfo: ATNetworkConfirmInfo?) {

            }
        })
    }

    /**
     * Runs on every resume. Together with the child-count check, this puts back a banner after one
     * has closed and removed itself.
     */
    override fun onResume() {
        super.onResume()
        // A banner is added only while the container holds none.
        if (AppState.isLoggedOut && findViewById<FrameLayout>(R.id.c).childCount == 0) {
            initBannerAd()
        }
    }

    /**
     * The banner gets the full screen width and wraps its height. It is added to the c container
     * before it loads, and on close it removes itself, leaving the container empty for the check
     * in onResume.
     */
    private fun initBannerAd() {
        // 第一步：创建BannerAD对象
        val bannerView = ATBannerView(this)

        // 第二步：设置ID
        bannerView.setPlacementId("YOUR_BANNER_PLACEMENT_ID")

        // 第三步：设置容器大小
        val width = resources.displayMetrics.widthPixels
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        bannerView.layoutParams = FrameLayout.LayoutParams(width, height)
        findViewById<FrameLayout>(R.id.c).addView(bannerView)

        // 第四步：加载广告
        bannerView.loadAd()

        // 第五步：设置事件监听器
        bannerView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
            }

            override fun onBannerFailed(adError: AdError?) {
            }

            override fun onBannerClicked(entity: ATAdInfo?) {
            }

            override fun onBannerShow(entity: ATAdInfo?) {
            }

            override fun onBannerClose(entity: ATAdInfo?) {
                if (bannerView.parent != null) {
                    (bannerView.parent as ViewGroup).removeView(bannerView)
                }
            }

            override fun onBannerAutoRefreshed(entity: ATAdInfo?) {
            }

            override fun onBannerAutoRefreshFail(adError: AdError?) {
            }
        })

    }
}
