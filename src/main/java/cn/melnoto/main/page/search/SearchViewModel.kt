/*
 * Runs one of three kinds of search, chosen by searchType, and publishes the results through
 * LiveData. The hot type calls the API in a coroutine job, while the blurry and result types pass
 * a site list from the app config to a BookSearchManager. That manager's messages return on the
 * main thread through SearchHandler, which updates books and searchState. startSearch first calls
 * setSearchActive to stop the running search of the current type. History words are stored under a
 * separate key per type and reread after each change.
 */
package cn.melnoto.main.page.search

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import cn.melnoto.main.page.search.searchmanager.Book
import cn.melnoto.main.page.search.searchmanager.BookSearchManager
import com.welvovel.base.AppState.instance as AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.BlurrySearchBean
import com.welvovel.base.bean.NewSearchBean
import com.welvovel.base.bean.SearchBean
import com.welvovel.base.bean.SearchListBean
import com.welvovel.base.bean.SearchResultBean
import com.welvovel.base.prefs.SearchHistory.instance as SearchHistory
import com.welvovel.base.ui.BaseViewModel
import com.welvovel.base.util.WeakDelegateKt.weak
import kotlinx.coroutines.Job

class SearchViewModel : BaseViewModel() {

    /**
     * Selects the branch in startSearch, setSearchActive, getHistoryKey and loadHotSearch. If it
     * changes while a search runs, setSearchActive stops work for the new type, not the old one.
     */
    var searchType = SearchActivity.TYPE_HOT
    val searchState = MutableLiveData(stateOn)
    /**
     * Kept only for the hot type, so setSearchActive can cancel it.
     */
    private var searchJob: Job? = null
    val historyWords = MutableLiveData<List<String>>(mutableListOf())

    private var bookSearchManager: BookSearchManager? = null
    val searchSuggestions = MutableLiveData<List<SearchBean>>(mutableListOf())
    val searchLists = MutableLiveData<List<SearchListBean>>(mutableListOf())
    val blurrySuggestions = MutableLiveData<List<BlurrySearchBean>>(mutableListOf())
    val searchResults = MutableLiveData<List<SearchResultBean>>(mutableListOf())
    /**
     * SearchHandler adds to this list in place, then assigns the list back to itself so observers
     * are notified.
     */
    val books = MutableLiveData<MutableList<Book>>(mutableListOf())
    val hotSearch = MutableLiveData<NewSearchBean>()
    val keyword = MutableLiveData<String>()

    fun startSearch(word: String, page: Int = 1) {
        AppState.searchText = word
        // The page asked for: a new search (no page given) starts again at 1.
        AppState.viewMode = page
        setSearchActive(true)
        keyword.value = word
        // Both result lists are emptied before the new request, so an earlier search's results
        // never show with the new ones.
        searchResults.value = mutableListOf()
        books.value = mutableListOf()
        when (searchType) {
            SearchActivity.TYPE_HOT -> {
                // The job is stored so a later setSearchActive or startSearch can cancel it.
                searchJob = launch(
                    block = {
                        searchState.value = stateLoading
                        val res = ApiClient.instance.apiService.search(word, page = page)
                        searchResults.value = res.apiData()
                        searchState.value = stateError
                    },
                    onError = {
                        searchState.value = stateError
                    }
                )
            }

            SearchActivity.TYPE_BLURRY -> {
                // Returns with searchState left at stateOn and the lists already cleared.
                if (AppState.appConfig == null) return
                if (AppState.appConfig!!.mh_site_list == null) return
                // Releases any manager still held, for example one left after searchType moved
                // from blurry to result, before it is replaced.
                bookSearchManager?.release()
                bookSearchManager = BookSearchManager(
                    AppState.appConfig!!.mh_site_list,
                    word,
                    SearchHandler(this)
                )
                // The handler is created before this call, so every start, book and end message
                // reaches this view model.
                bookSearchManager!!.startSearch()
            }

            SearchActivity.TYPE_RESULT -> {
                if (AppState.appConfig == null) return
                if (AppState.appConfig!!.xs_site_list == null) return
                bookSearchManager?.release()
                bookSearchManager = BookSearchManager(
                    AppState.appConfig!!.xs_site_list,
                    word,
                    SearchHandler(this)
                )
                bookSearchManager!!.startSearch()
            }
        }
    }

    /**
     * Stops the current type's work, then posts stateOn for true or stateOff for false.
     */
    fun setSearchActive(active: Boolean) {
        if (searchType == SearchActivity.TYPE_HOT) {
            searchJob?.cancel()
        } else if (searchType == SearchActivity.TYPE_BLURRY) {
            bookSearchManager?.release()
            bookSearchManager = null
        } else if (searchType == SearchActivity.TYPE_RESULT) {
            bookSearchManager?.release()
            bookSearchManager = null
        }

        searchState.value = if (active) {
            stateOn
        } else {
            stateOff
        }
    }

    /**
     * Failures are ignored, so blurrySuggestions keeps its previous list.
     */
    fun blurrySearch(value: String) {
        launch(
            block = {
                val res = ApiClient.instance.apiService.getSearchDown(value)
                blurrySuggestions.value = res.apiData()
            },
            onError = {

            }
        )
    }

    /**
     * Adds the word under the current type's key and rereads that list into historyWords.
     */
    fun addHistory(word: String) {
        SearchHistory.addHistory(word, getHistoryKey())
        refreshHistory()
    }

    fun clearHistory() {
        SearchHistory.clearHistory(getHistoryKey())
        refreshHistory()
    }

    /**
     * Any unknown type falls back to the same key as the hot type.
     */
    fun getHistoryKey(): String {
        return if (searchType == SearchActivity.TYPE_HOT) {
            "key_history_video"
        } else if (searchType == SearchActivity.TYPE_RESULT) {
            "key_history_novel"
        } else if (searchType == SearchActivity.TYPE_BLURRY) {
            "key_history_cartoon"
        } else {
            "key_history_video"
        }
    }

    fun refreshHistory() {
        historyWords.value =
            SearchHistory.getHistory(getHistoryKey())
    }

    /**
     * The hot type fills hotSearch, and every other type fills searchSuggestions; both calls pass
     * searchType.
     */
    fun loadHotSearch() {
        launch(
            block = {
                if (searchType != SearchActivity.TYPE_HOT) {
                    val res = ApiClient.instance.apiService.getHotSearchList(searchType)
                    searchSuggestions.value = res.apiData()
                } else {
                    val res = ApiClient.instance.apiService.getHotSearch(searchType)
                    hotSearch.value = res.apiData()
                }
            },
            onError = {}
        )
    }

    /**
     * Bound to the main looper, so handleMessage can set LiveData values directly instead of
     * posting them.
     */
    class SearchHandler(val viewModel: SearchViewModel) : Handler(Looper.getMainLooper()) {

        /**
         * Every use goes through ?., so an update is skipped when this yields null.
         */
        val mViewModel by weak { viewModel }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                BookSearchManager.WHAT_START -> {
                    mViewModel?.searchState?.value = stateLoading
                }

                BookSearchManager.WHAT_BOOK -> {
                    val book = msg.obj as Book
                    // The added book only reaches observers because of the self-assignment on the
                    // next line.
                    mViewModel?.books?.value?.add(book)
                    mViewModel?.books?.value = mViewModel?.books?.value
                }

                BookSearchManager.WHAT_END -> {
                    // Posts the same value that the hot search posts when its request ends.
                    mViewModel?.searchState?.value = stateError
                }
            }
        }
    }

    companion object {
        // Values posted to searchState
        val stateOn = 0
        val stateLoading = 1
        val stateError = 2
        val stateOff = 3
    }
}
