/*
 * Drives MainActivity under Robolectric, reading private fields by reflection to check that the
 * single plugin holds the live activity and drops it on recreation or finishing, and checks the
 * replies sent over its channel.
 */
package com.elroro.fute.numerotation

import android.os.Build
import com.elroro.fute.numerotation.ContactEditorExample.Companion.send
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a fresh instance per test, so each test gets its own resumed activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /**
     * single() fails unless the engine's registry holds exactly one plugin.
     */
    private fun pluginOf(activity: MainActivity) = (field(activity.flutterEngine.plugins, "plugins") as List<*>).single()!!

    @Test
    fun startAttachesThePluginAndRecreatingOrFinishingDetachesIt() {
        assertEquals("com.elroro.fute.numerotation", RuntimeEnvironment.getApplication().packageName)
        val first = controller.get()
        val firstPlugin = pluginOf(first)
        assertSame(first, field(firstPlugin, "activity"))

        // Recreation destroys the first activity and its engine before a new pair starts.
        controller.recreate()
        assertNull(field(firstPlugin, "activity"))
        // The first activity's engine is destroyed, so the same call now replies notImplemented.
        assertEquals("\"notImplemented\"", send(first, "getPlatformVersion", null).json)
        val second = controller.get()
        val secondPlugin = pluginOf(second)
        assertSame(second, field(secondPlugin, "activity"))

        // Finishing is not a config change, so plugins get onDetachedFromActivity.
        controller.pause().stop().destroy()
        assertNull(field(secondPlugin, "activity"))
    }

    @Test
    fun getPlatformVersionRepliesTheAndroidRelease() {
        assertEquals("{\"success\":\"Android ${Build.VERSION.RELEASE}\"}", send(controller.get(), "getPlatformVersion", null).json)
    }

    @Test
    fun anUnknownMethodRepliesNotImplemented() {
        assertEquals("\"notImplemented\"", send(controller.get(), "deleteContact", null).json)
    }
}
