/*
 * Tests the comment features of video 5 against the server from pointedServer: replies under a
 * comment, likes on comments and replies, reply paging, the reply thread panel, the older
 * VideoDiscussFragment list and a retried load-more. Most tests log in a seeded account, open the
 * screen through details or discussion and locate a comment's row with row. They then check that
 * row's views, the PlayerViewModel state or the server's request log. Whether a reply or like
 * reached the author is checked by logging in the other account and reading MyMessageActivity
 * through hub.
 */
package cn.talroro

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.melnoto.main.page.login.LoginActivity
import cn.melnoto.main.page.main.user.message.MyMessageActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kto.gysg.Device
import com.kto.gysg.login
import com.kto.gysg.pointedServer
import com.kto.gysg.session
import com.welvovel.base.AppState
import com.welvovel.base.api.ApiClient
import com.welvovel.base.bean.CommentBean
import com.welvovel.base.ui.LoadState
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Replies, reply pages, the reply thread, the older comment list, and replies and likes reaching the author.
 *  Seeded on video 5: comment 1 by 影迷小王 (13800000001) with one reply by 追剧达人 (13800000002), comment 2 by 追剧达人. */
@RunWith(RobolectricTestRunner::class)
class CommentJobsTest {
    private val server = pointedServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Text of seeded comment 1, the one with a seeded reply; most tests find that comment's row by
     * it.
     */
    private val first = "剧情太好看了，每集都有反转。"

    @After
    fun stop() = server.close()

    /**
     * Every test starts here, with vod id 5 and an empty imgUrl extra.
     */
    private fun details(): Device = Device().apply {
        start(Intent(app, VideoDetailsActivity::class.java).putExtra("KEY_VOD_ID", "5").putExtra("imgUrl", ""))
        settle(1500)
    }

    private fun discussion(): Device = details().tap("讨论").settle(800)

    /**
     * Taken through the top activity's ViewModelProvider, so it returns the PlayerViewModel
     * instance the screen already holds rather than a new one.
     */
    private val Device.vm get() = ViewModelProvider(top() as VideoDetailsActivity).get(PlayerViewModel::class.java)

    /** The row of the list (id list) under root whose text bC is content. */
    private fun row(root: View, content: String, list: Int = com.welvovel.base.R.id.h): View {
        val rv = root.findViewById<RecyclerView>(list)
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        // Adapter positions count header rows before data rows, so the data index is shifted by
        // headerLayoutCount; with one header, data index 1 becomes position 2.
        val at = adapter.data.indexOfFirst { (it as CommentBean).comment_content == content } + adapter.headerLayoutCount
        rv.scrollToPosition(at)
        // Scrolling and then idling the main looper lets the RecyclerView lay out the target row,
        // so the holder lookup below can find it; the !! throws when no holder exists at that
        // position.
        shadowOf(Looper.getMainLooper()).idle()
        return rv.findViewHolderForAdapterPosition(at)!!.itemView
    }

    /**
     * Searches the whole window of the top activity, so it uses the first RecyclerView with the
     * default id found there.
     */
    private fun Device.row(content: String) = row(top()!!.window.decorView, content)

    /** The reply rows (CommentChildAdapter) shown under the comment. */
    private fun Device.replies(content: String): List<String> {
        val rv = row(content).findViewById<RecyclerView>(R.id.al)
        // Reads only the children currently attached to the nested list, in their on-screen order.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.bC).text.toString() }
    }

    /**
     * Logs in with the given phone before starting MyMessageActivity, so the texts are that
     * account's messages; the calling test stays logged in as that account afterwards.
     */
    private fun hub(phone: String): List<String> {
        login(phone)
        return Device().apply { start(Intent(app, MyMessageActivity::class.java)); settle(800) }.texts()
    }

    @Test
    fun aReplyShowsUnderItsCommentAndReachesTheAuthor() {
        // The reply comes from the second seeded account, not from the author of comment 1, so the
        // author's message list is expected to show it.
        login("13800000002")
        val device = discussion()
        device.row(first).findViewById<View>(R.id.ab).performClick()
        device.settle(300).type("s", "我也这么觉得").tap("aX").settle(1000)
        // The seeded reply stays first and the new reply is appended after it.
        assertEquals(listOf("同意，第三集最精彩。", "我也这么觉得"), device.replies(first))
        assertTrue(hub("13800000001").contains("追剧达人 评论了你：我也这么觉得"))
    }

    @Test
    fun aLikeByAnotherUserReachesTheAuthor() {
        login("13800000001")
        discussion().apply { row("服化道很用心。").findViewById<View>(R.id.bN).performClick() }.settle(800)
        assertTrue(hub("13800000002").contains("影迷小王 赞了你的评论"))
    }

    @Test
    fun moreRepliesShowTheLoadedOnesThenLoadThePagesUntilTheEnd() {
        // With a default page size of 2, the first page of replies holds the seeded reply and one
        // of the two sent below: 3 replies exist, but 2 show at first.
        server.settings().getAsJsonObject("page_size").addProperty("default", 2)
        val token = session("13800000002").token
        // Posts two replies to comment 1 of vod 5 straight through the API, before the screen
        // loads.
        runBlocking { for (t in listOf("第二条回复", "第三条回复")) ApiClient.instance.apiService.sendComment(t, "5", "1", "", "1", token) }
        val device = discussion()
        assertEquals(2, device.replies(first).size)
        device.row(first).findViewById<View>(R.id.bh).performClick()
        device.settle(500)
        // Two clicks are needed: the request log is checked after each, and only the second click
        // may make a son_comment request.
        assertTrue(server.requests().none { it.contains("son_comment") })
        device.row(first).findViewById<View>(R.id.bh).performClick()
        device.settle(800)
        assertTrue(server.requests().any { it.contains("son_comment") })
        assertEquals(listOf("同意，第三集最精彩。", "第二条回复", "第三条回复"), device.replies(first))
        // After the last page, with all 3 replies listed, the same view is expected to be GONE.
        assertEquals(View.GONE, device.row(first).findViewById<View>(R.id.bh).visibility)
    }

    @Test
    fun aLikeOnAReplyCountsAtOnceAndASecondTapTakesItBack() {
        login("13800000001")
        val device = discussion()
        // Local function that looks up the reply row afresh inside the comment row's nested list
        // on each call, and not a stored view.
        fun like() = row(device.row(first), "同意，第三集最精彩。", R.id.al).findViewById<TextView>(R.id.bN)
        like().performClick()
        // The count goes 0 to 1 here and back to 0 on the second click.
        assertEquals("1", device.settle(500).let { like().text.toString() })
        like().performClick()
        assertEquals("0", device.settle(500).let { like().text.toString() })
        device.vm.refresh()
        // After refresh reloads from the server the count must still be 0, and exactly 2
        // comment_up requests show that each click was sent once.
        assertEquals("0", device.settle(800).let { like().text.toString() })
        assertEquals(2, server.requests().count { it.contains("comment_up") })
    }

    @Test
    fun loggedOutReplyAndLikeOpenLoginAndSendNothing() {
        // No login in this test, so both clicks must lead to LoginActivity; back() returns to the
        // details screen between them.
        val device = discussion()
        device.row(first).findViewById<View>(R.id.ab).performClick()
        assertEquals(LoginActivity::class.java, device.settle(500).top()!!.javaClass)
        device.back()
        device.row(first).findViewById<View>(R.id.bN).performClick()
        assertEquals(LoginActivity::class.java, device.settle(500).top()!!.javaClass)
        // While logged out, neither the like nor the reply may reach the server.
        assertTrue(server.requests().none { it.contains("comment_up") || it.contains("add_comment") })
    }

    @Test
    fun theReplyThreadListsTheRepliesOfOneCommentAndPostsToIt() {
        login("13800000002")
        val device = details()
        val activity = device.top() as VideoDetailsActivity
        // pid is set to 1 before toggleDiscuss, and the panel is then expected to show comment 1's
        // single seeded reply as 回复(1).
        device.vm.pid = "1"
        activity.toggleDiscuss(true)
        val panel = device.settle(800).top()!!.findViewById<View>(R.id.player_panel)
        assertEquals("回复(1)", panel.findViewById<TextView>(R.id.bE).text.toString())
        // Called only as a presence check: the !! inside row throws when no laid-out holder exists
        // at the computed position.
        row(panel, "同意，第三集最精彩。")
        panel.findViewById<View>(R.id.`as`).performClick()
        device.settle(300).type("s", "第三集确实好").tap("aX").settle(1000)
        // Posting in the thread raises the count from 1 to 2.
        assertEquals("回复(2)", panel.findViewById<TextView>(R.id.bE).text.toString())
        row(panel, "第三集确实好")
        panel.findViewById<View>(R.id.l).performClick()
        assertEquals(View.GONE, device.settle(300).top()!!.findViewById<View>(R.id.player_panel).visibility)
    }

    @Test
    fun theOlderCommentListShowsTwoRepliesAndRepliesToATappedComment() {
        login("13800000002")
        val device = details()
        val list = VideoDiscussFragment()
        (device.top() as VideoDetailsActivity).supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        device.settle(800)
        assertEquals("追剧达人:同意，第三集最精彩。", row(list.requireView(), first).findViewById<TextView>(R.id.bT).text.toString())
        row(list.requireView(), first).performClick()
        device.settle(300).type("s", "再来一条").tap("aX").settle(1000)
        val shown = row(list.requireView(), first)
        assertEquals("追剧达人:再来一条", shown.findViewById<TextView>(R.id.bU).text.toString())
        assertEquals(View.GONE, shown.findViewById<View>(R.id.bV).visibility)
    }

    @Test
    fun aLoadMoreThatFailsLoadsTheSamePageWhenTriedAgain() {
        // A page size of 1 for comment/comment_list makes the first load hold one comment, leaving
        // the other for loadMore.
        server.settings().getAsJsonObject("page_size").addProperty("comment/comment_list", 1)
        val device = discussion()
        assertEquals(1, device.vm.items.value!!.size)
        System.setProperty(AppState.SERVERS_PROPERTY, "http://127.0.0.1:1/")
        // Both the system property and AppState's URL list point at port 1 on localhost, which
        // normally refuses connections, so this loadMore ends in LoadState.ERROR.
        AppState.instance.setUrls(listOf("http://127.0.0.1:1/"))
        device.vm.loadMore()
        device.settle(800)
        assertEquals(LoadState.ERROR, device.vm.loadState.value)
        System.setProperty(AppState.SERVERS_PROPERTY, server.baseUrl())
        // With both restored to the real server, the retry must fetch the same second page, giving
        // 2 items.
        AppState.instance.setUrls(listOf(server.baseUrl()))
        device.vm.loadMore()
        device.settle(800)
        assertEquals(2, device.vm.items.value!!.size)
    }
}
