/*
 * Robolectric tests that drive the home page, its header, section adapters, section caching, the
 * video library and the promotion screens against a local server from pointedServer(). JUnit makes
 * a new instance for each test, so each test gets its own server, which the @After method closes.
 * home() and loggedIn() bring a Device to a known starting screen. requests() counts what the
 * server received, and the caching tests use it to prove whether a fetch happened. backend()
 * reaches into the server by reflection to change its catalog in the middle of a test.
 */
package cn.melnoto.main.page

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.melnoto.main.R
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.home.newfragment.section.AreaSectionAdapter
import cn.melnoto.main.page.main.home.newfragment.section.BannerSectionAdapter
import cn.melnoto.main.page.main.home.newfragment.section.ClassSectionAdapter
import cn.melnoto.main.page.main.spread.SpreadFragment
import cn.melnoto.main.page.search.SearchActivity
import cn.melnoto.main.page.videos.VideoAllActivity
import cn.talroro.VideoDetailsActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.kto.gysg.Device
import com.kto.gysg.pointedServer
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.welvovel.base.bean.HomeDataNewSection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {
    /**
     * This runs once per test instance, so request counts start from zero in every test.
     */
    private val server = pointedServer()

    @After
    fun stop() = server.close()

    /**
     * 同意 is tapped only when it is on screen, so a second launch in the same test still works
     * after the first launch has dealt with the dialog.
     */
    private fun home(): Device = Device().launch().apply { if (find("同意") != null) tap("同意") }.settle(1500)

    /**
     * Opens LoginActivity directly, fills the fields S and R, taps bj, and then waits for the
     * login to finish.
     */
    private fun loggedIn(): Device = Device().apply {
        start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
        settle(200).type("S", "13800000001").type("R", "123456").tap("bj").settle(1500)
    }

    /**
     * This is a substring match, so any longer path containing the given one is also counted.
     */
    private fun requests(path: String) = server.requests().count { it.contains(path) }

    @Test
    fun homeShowsTheServersTypesAndSectionsAndACardOpensTheVideo() {
        val device = home()
        // These are the type tabs and the section and card names that the server sends.
        assertTrue(device.texts().containsAll(listOf("推荐", "电影", "电视剧", "热播电影", "午夜列车")))
        device.tap("午夜列车").settle(1000)
        assertEquals(VideoDetailsActivity::class.java, device.top()!!.javaClass)
        assertTrue(device.top()!!.intent.hasExtra("KEY_VOD_ID"))
    }

    @Test
    fun theHeaderOpensSearchAndGatesFavouritesByLogin() {
        val device = home().tap("cl_search").settle(500)
        assertEquals(SearchActivity::class.java, device.top()!!.javaClass)
        // back() returns to home from search; without a login, iv_collect must lead to
        // LoginActivity.
        device.back().tap("iv_collect").settle(500)
        assertEquals(LoginActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun sectionsAreShownByTheirHomeImageClass() {
        // Sections load asynchronously, so the loop polls for up to 10 s of wall-clock time until
        // items with the classes 0, 1 and 2 all appear.
        val device = home().tap("电影")
        val expected = mapOf(0 to BannerSectionAdapter::class.java, 1 to ClassSectionAdapter::class.java, 2 to AreaSectionAdapter::class.java)
        lateinit var adapter: MultiTypeAdapter
        var classes = emptySet<Int>()
        val deadline = System.currentTimeMillis() + 10_000
        while (!classes.containsAll(expected.keys) && System.currentTimeMillis() < deadline) {
            device.settle(250)
            val pager = device.find("viewpager") as ViewPager2
            // Child 0 of a ViewPager2 is its internal RecyclerView; the holder for the current
            // page may not be bound yet, and continue then retries after the next settle.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView ?: continue
            adapter = page.findViewById<RecyclerView>(R.id.bN).adapter as MultiTypeAdapter
            classes = adapter.items.map { (it as HomeDataNewSection).home_image_class }.toSet()
        }
        assertTrue(classes.containsAll(expected.keys))
        adapter.items.forEachIndexed { i, item ->
            val binder = adapter.types.getType<Any>(adapter.getItemViewType(i)).delegate
            expected[(item as HomeDataNewSection).home_image_class]?.let { assertEquals(it, binder.javaClass) }
        }
    }

    @Test
    fun sectionsAreCachedUntilTheConfigAsksOrAPullRefreshes() {
        home()
        val before = requests("vod/category_new")
        val device = home()
        assertEquals(before, requests("vod/category_new"))
        device.drag("bx", true).settle(1000)
        assertEquals(before + 1, requests("vod/category_new"))
        server.settings().getAsJsonObject("app_config").addProperty("cache_status", 1)
        home()
        assertEquals(before + 2, requests("vod/category_new"))
    }

    @Test
    fun theLibraryFiltersPagesAndOpensAVideo() {
        val device = home().tap("电影").settle(1500).tap("t").settle(1500)
        assertEquals(VideoAllActivity::class.java, device.top()!!.javaClass)
        assertTrue("评分" !in device.texts())
        val grid = device.find("bv") as RecyclerView
        val first = grid.adapter!!.itemCount
        // The library's first load asks for pg=1; two swipes on bx must ask for pg=2.
        assertTrue(server.requests().last { it.contains("vod/list") }.contains("pg=1"))
        device.drag("bx", false).drag("bx", false)
        assertTrue(server.requests().last { it.contains("vod/list") }.contains("pg=2"))
        grid.scrollToPosition(0)
        device.settle(300).tap("大陆").settle(1500)
        val filtered = server.requests().last { it.contains("vod/list") }
        // The area parameter is 大陆 percent-encoded, and a new filter must start again from page 1.
        assertTrue(filtered, filtered.contains("pg=1") && filtered.contains("area=%E5%A4%A7%E9%99%86"))
        // The filtered list may not be longer than the unfiltered first page.
        assertTrue(grid.adapter!!.itemCount <= first)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        device.settle(2000)
        assertEquals(VideoDetailsActivity::class.java, device.top()!!.javaClass)
    }

    @Test
    fun theTgTabShowsTheInviteAndSharesItsLink() {
        val device = loggedIn().tap("推广").settle(1000)
        assertTrue(device.texts().contains("已推广0人"))
        assertNotNull((device.find("as") as ImageView).drawable)
        assertTrue(device.find("actionBack") == null)
        device.find("dp")!!.performClick()
        // The share goes out as a chooser whose EXTRA_INTENT holds the actual share intent.
        val chooser = shadowOf(device.top()).peekNextStartedActivity()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("invite="))
    }

    @Test
    fun thePromotionScreenOpensFromTheUserTab() {
        val device = loggedIn().tap("我的").settle(500).tap("az").settle(1000)
        assertEquals(SpreadFragment::class.java, device.top()!!.javaClass)
        assertTrue(device.texts().contains("已推广0人"))
    }

    /**
     * Reads the server's private backend field, then the named field inside it; T is cast
     * unchecked at each call site.
     */
    private fun <T> backend(field: String): T = ReflectionHelpers.getField(ReflectionHelpers.getField<Any>(server, "backend"), field)

    @Test
    fun aTypeTheServerHasNoSectionsForIsAskedForAgainOnTheNextStart() {
        // Adds type 99, for which the server has no sections.
        backend<JsonObject>("catalog").getAsJsonArray("home_types").add(JsonObject().apply { addProperty("type_id", 99); addProperty("type_name", "新片") })
        home().tap("新片").settle(1500)
        val before = requests("vod/category_new")
        home().tap("新片").settle(1500)
        // An empty result must not be cached, so opening the tab again must fetch again.
        assertTrue(requests("vod/category_new") > before)
    }

    @Test
    fun aRefreshWithNoSectionsEmptiesThePageAndAFailedOneEnds() {
        val device = home().tap("电影").settle(1500)
        // Removes type 1's sections on the server, so the next pull returns none.
        backend<MutableMap<Int, JsonObject>>("types").remove(1)
        device.drag("bx", true).elapse(1500)
        assertTrue("热播电影" !in device.texts())
        assertNotEquals(RefreshState.Refreshing, (device.find("bx") as SmartRefreshLayout).state)
        // With the server closed, the refresh fails and must still leave the Refreshing state.
        server.close()
        device.drag("bx", true).elapse(1500)
        assertNotEquals(RefreshState.Refreshing, (device.find("bx") as SmartRefreshLayout).state)
    }
}
