package com.galvivo.analytics

import com.galvivo.core.Configuration
import com.galvivo.singularLog
import com.galvivo.singularProvider
import com.galvivo.startApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The provider reads its entry once a process, so each form of the settings has a class of its own.
 */
@RunWith(RobolectricTestRunner::class)
class SingularSettingsTest {
    @Test
    fun withoutAnIdInitFailsButOneEventObjectIsMapped() {
        startApp()
        // Replaces the file's settings after start-up, before the provider reads its entry.
        Configuration.load(
            JSONObject("""{"providers":{"SINGULAR":{"@key":"k","events":{"event":{"@name":"login","@value":"sng_login"}}}}}""")
        )
        val provider = singularProvider()
        // No id in the entry, so init fails and nothing reaches the SDK.
        assertFalse(provider.init(null, null, null))
        // events holds a single object rather than an array, and it is still mapped.
        assertEquals(mapOf("login" to "sng_login"), provider.providerEvent)
        assertEquals(emptyList<String>(), singularLog())
    }
}
