/*
 * A native placement tagged feed for the gdt group is added to the config before the activity
 * starts. showNative and destroyNative must then reach the gdt NativeHandler under the key feed_2,
 * made from the tag and the index.
 */
package com.selvinor.adeasy

import android.widget.FrameLayout
import com.selvinor.adeasy.base.info.config.base.AdConfig
import com.selvinor.adeasy.base.info.config.base.AdNative
import com.selvinor.adeasy.base.info.config.base.AdParameter
import com.selvinor.adeasy.lib.gdt.NativeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeTest {

    @Test
    fun nativeShowAndDestroyReachTheGroupsNativeHandler() {
        AdConfig.getAdConfig().nativeList.add(AdNative().apply {
            tag = "feed"
            addParameter(AdParameter().apply { code = "native-1"; type = "native"; group = "gdt" })
        })
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        idle()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        assertTrue(activity.adEasy.showNative(container, "feed", 2))
        idle()
        activity.adEasy.destroyNative("feed", 2)
        // showNative first destroys any native under the same key, then shows.
        assertEquals(listOf("destroy:feed_2", "show:native-1:feed_2", "destroy:feed_2"), NativeHandler.calls)
    }
}
