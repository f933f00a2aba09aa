/*
 * Checks that Configuration.singularKey, set after start-up, replaces the secret from the settings
 * file in Singular's init call. The api key still comes from the settings.
 */
package com.galvivo.analytics

import com.galvivo.core.Configuration
import com.galvivo.singularLog
import com.galvivo.singularProvider
import com.galvivo.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingularKeyTest {
    @Test
    fun aConfiguredKeyReplacesTheSettingsKey() {
        startApp()
        Configuration.singularKey = "app-key"
        assertTrue(singularProvider().init(null, null, null))
        assertEquals("init com.galvivo apiKey=galvivo_sample_id secret=app-key logging=true", singularLog().first())
    }
}
