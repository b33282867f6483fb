/*
 * Drives casting from a test Device. One test opens the details screen of video 5, taps 投屏 and
 * checks that both TV names from the system property are listed. It then picks one TV and checks
 * that DeviceManager's current device has that friendly name and that the status text names it. A
 * second test opens ShowCastInfoActivity and looks for its 电视投屏 title.
 */
package cn.talroro

import android.content.Intent
import cn.melnoto.main.page.main.user.cast.ShowCastInfoActivity
import com.kto.gysg.Device
import com.kto.gysg.pointedServer
import com.yanbo.lib_screen.manager.DeviceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Casting: the device picker on the details screen and the help page of the user tab. */
@RunWith(RobolectricTestRunner::class)
class CastJobsTest {
    private val server = pointedServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun point() {
        // Set before each test, ahead of any screen start, so DeviceManager reads two
        // comma-separated TV names; a system property stays set for the rest of the JVM.
        System.setProperty(DeviceManager.DEVICES_PROPERTY, "客厅电视,卧室电视")
    }

    @After
    fun stop() = server.close()

    @Test
    fun aTvPickedFromTheCastPanelBecomesTheCurrentDeviceAndShowsTheCastControl() {
        val device = Device()
        device.start(Intent(app, VideoDetailsActivity::class.java).putExtra("KEY_VOD_ID", "5").putExtra("imgUrl", ""))
        device.settle(1500).tap("投屏")
        assertTrue(device.texts().containsAll(listOf("客厅电视", "卧室电视")))
        device.tap("卧室电视")
        assertEquals("卧室电视", DeviceManager.getInstance().currClingDevice.device.details.friendlyName)
        assertTrue(device.texts().toString(), device.texts().contains("投屏中：卧室电视"))
    }

    @Test
    fun theCastHelpPageOpens() {
        val device = Device()
        device.start(Intent(app, ShowCastInfoActivity::class.java))
        assertTrue(device.settle(300).texts().containsAll(listOf("电视投屏")))
    }
}
