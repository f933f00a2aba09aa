package com.galvivo.analytics.consentmode.serviceflow

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens the Uri in a Custom Tab; the result is the tab's result code.
 */
internal class OpenCustomTabContract : ActivityResultContract<Uri, Int>() {
    /**
     * The built intent carries the Custom Tabs session extra; only the data Uri is set here.
     */
    override fun createIntent(context: Context, input: Uri): Intent =
        CustomTabsIntent.Builder().build().intent.setData(input)

    /**
     * Returned data is dropped and only the code is reported, e.g. RESULT_CANCELED as 0.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
}
