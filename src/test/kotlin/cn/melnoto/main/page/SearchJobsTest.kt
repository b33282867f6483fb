/*
 * Drives SearchActivity, opened on the hot-words view with empty search data, and checks both the
 * screen and the search requests sent. results() types a word into box O and taps cv. searched()
 * keeps only full searches, so the suggestion requests made while typing are not counted. The
 * tests cover result counts, opening a result, hot words, suggestions, paging and the saved
 * history.
 */
package cn.melnoto.main.page

import android.content.Intent
import cn.melnoto.main.page.search.SearchActivity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import cn.melnoto.main.page.search.SearchViewModel
import cn.talroro.VideoDetailsActivity
import com.kto.gysg.Device
import com.kto.gysg.pointedServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welvovel.base.prefs.SearchHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    private val server = pointedServer()

    @After
    fun stop() = server.close()

    /**
     * Opens search on the hot type with empty sea_data, then lets the first load settle.
     */
    private fun search(): Device = Device().apply {
        start(Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java)
            .putExtra("type", SearchActivity.getTypeHot()).putExtra("sea_data", ""))
        settle(800)
    }

    private fun results(d: Device, word: String): Device = d.type("O", word).tap("cv").settle(800)

    /**
     * The "?" right after "search" leaves out vod/search_down suggestion requests.
     */
    private fun searched() = server.requests().filter { it.contains("vod/search?") }

    @Test
    fun aWordOfASeededTitleFindsItAndATapOpensIt() {
        val device = results(search(), "星海")
        assertTrue(device.texts().contains("搜索完成，共(1)条结果"))
        device.tap("主演：林川,苏雨").settle(1500)
        assertEquals(VideoDetailsActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun anUnrelatedWordFindsNothingAndAnEmptyBoxSearchesNothing() {
        // Tapping search with an empty box must send no search request.
        val device = search().tap("cv")
        assertTrue(searched().isEmpty())
        results(device, "zzqqxx")
        assertTrue(device.texts().contains("搜索完成，共(0)条结果"))
    }

    @Test
    fun hotWordsPageAndTheClassTabsOpenVideos() {
        val device = search()
        val hot = (device.find("bP") as RecyclerView).adapter!!
        // The hot list starts with 6 items and shows 1 after 换一批.
        assertEquals(6, hot.itemCount)
        device.tap("换一批")
        assertEquals(1, hot.itemCount)
        assertTrue(device.texts().contains("森林小屋") && !device.texts().contains("长安夜话"))
        device.tap("午夜列车").settle(1500)
        assertEquals(VideoDetailsActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun suggestionsWhileTypingSearchTheTappedTitle() {
        val device = search().type("O", "星海").settle(800)
        assertTrue(server.requests().any { it.contains("vod/search_down?keywords=") })
        device.tap("宇航员穿越星海寻找回家之路。").settle(800)
        // The last search carries the encoded title of the tapped suggestion, not the typed word.
        assertTrue(searched().last().contains("keywords=%E6%98%9F%E6%B5%B7%E5%BD%92%E9%80%94"))
        assertTrue(device.texts().contains("搜索完成，共(1)条结果"))
    }

    @Test
    fun resultsRefreshAndLoadMoreByPageAndANewSearchStartsAgain() {
        // Going back after the first search returns to the search box for the second word.
        val device = results(search(), "星海").back()
        results(device, "a")
        // A new search starts again from page 1, and load-more then asks for page 2.
        assertTrue(searched().last().endsWith("page=1"))
        (device.find("at") as SmartRefreshLayout).autoLoadMore()
        device.settle(1500)
        assertTrue(searched().last().endsWith("page=2"))
        // Idling two seconds lets pending footer animations finish before the next search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(device.back().tap("星海").settle(800).texts().contains("搜索完成，共(1)条结果"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // lets the load-more footer close
        (device.find("at") as SmartRefreshLayout).autoRefresh()
        device.settle(2000)
        // Pulling to refresh after a new search goes back to page=1.
        assertTrue(searched().last().endsWith("page=1"))
    }

    @Test
    fun historyIsNewestFirstWithoutRepeatsAndClears() {
        val device = search()
        listOf("星海", "午夜", "星海").forEach { results(device, it).back() }
        // A repeated word moves to the front instead of appearing twice.
        assertEquals(listOf("星海", "午夜"), SearchHistory.instance.getHistory(SearchViewModel().getHistoryKey()))
        device.tap("午夜")
        assertTrue(searched().last().contains("keywords=%E5%8D%88%E5%A4%9C"))
        device.back().tap("ax")
        assertTrue(SearchHistory.instance.getHistory(SearchViewModel().getHistoryKey()).isEmpty())
        (1..11).forEach { SearchHistory.instance.addHistory("w$it", "k") }
        assertEquals((11 downTo 2).map { "w$it" }, SearchHistory.instance.getHistory("k"))
    }
}
