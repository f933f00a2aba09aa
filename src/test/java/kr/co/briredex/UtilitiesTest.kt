/*
 * Robolectric tests for the share, notification and timing helpers. Before each share call,
 * install registers fake apps with the shadow package manager for one MIME type. The test then
 * reads the chooser the activity started through chooser(), and checks which targets it offers and
 * what extras they carry. Other tests cover the toast shown when nothing matches, the image's
 * content Uri and read grant, clearing the app's notifications, and that the nano-time clock never
 * goes backwards.
 */
package kr.co.briredex

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import kr.co.briredex.myutil.MyUtil
import kr.co.briredex.notification.NotificationApi
import kr.co.briredex.share.ShareApi
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    private lateinit var activity: Activity

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun install(type: String, vararg packages: String) {
        for (pkg in packages) {
            // Each fake app gets its own activity name, and its packageName is what the tests
            // later compare with each target's package.
            val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Share" } }
            // The resolver is registered only for ACTION_SEND with this exact type, so a share
            // that queries another MIME type will not see these apps.
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType(type), info)
        }
    }

    /**
     * The chooser started and its target intents: the first, then the initial ones.
     */
    private fun chooser(): Pair<Intent, List<Intent>> {
        // nextStartedActivity hands out each recorded start once, so this helper can read only one
        // chooser per share call.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The list order is EXTRA_INTENT first and then the initial intents, which is what the
        // index-based asserts in the tests rely on.
        @Suppress("DEPRECATION")
        val targets = listOf(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!) +
            chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
        return chooser to targets
    }

    @Test
    fun shareTextOffersTheMatchingApps() {
        install("text/plain", "com.kakao.talk", "com.Twitter.android", "jp.naver.line.android")
        // Worked case: "kakao" matches com.kakao.talk and "twitter" matches com.Twitter.android,
        // but "LINE" misses jp.naver.line.android, which leaves two targets.
        ShareApi.shareText(activity, "Subject", "Hello", "Share with", arrayOf("kakao", "twitter", "LINE"))
        val (chooser, targets) = chooser()
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // A lowercase fragment matches any case; an uppercase one only its own.
        assertEquals(listOf("com.kakao.talk", "com.Twitter.android"), targets.map { it.`package` })
        // targets[1] is the twitter intent, so this checks the text on an initial intent and not
        // only on EXTRA_INTENT.
        assertEquals("Hello", targets[1].getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun noMatchingAppShowsTheToast() {
        install("text/plain", "com.kakao.talk")
        ShareApi.shareText(activity, "Subject", "Hello", "Share with", arrayOf("whatsapp"))
        // Runs any tasks queued on the main looper, so a toast posted there is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("There are no share clients installed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareMailAddressesTheRecipient() {
        install("message/rfc822", "com.google.android.gm", "com.kakao.talk")
        // The fragment "gm" matches the mail package but not com.kakao.talk, so only one target is
        // expected.
        ShareApi.shareMail(activity, "player@example.com", "Subject", "Hello", "Mail", arrayOf("gm"))
        val (_, targets) = chooser()
        assertEquals(listOf("com.google.android.gm"), targets.map { it.`package` })
        assertArrayEquals(arrayOf("player@example.com"), targets[0].getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun shareImageGrantsReadingItsContentUri() {
        install("image/*", "com.instagram.android")
        // The file is written under filesDir so that the provider can map it, and writeBytes
        // creates it first.
        val image = File(activity.filesDir, "shot.png").apply { writeBytes(byteArrayOf(1)) }
        ShareApi.shareImage(activity, image.path, "Subject", "Look", "Share", arrayOf("instagram"))
        val target = chooser().second.single()
        @Suppress("DEPRECATION")
        assertEquals(Uri.parse("content://com.galvivo.fileprovider/files/shot.png"), target.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        // Without this flag, the receiving app could not open the content Uri.
        assertTrue(target.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // A file outside the provider's folders has no content Uri.
        assertThrows(IllegalArgumentException::class.java) {
            ShareApi.shareImage(activity, "/sdcard/shot.png", "Subject", "Look", "Share", arrayOf("instagram"))
        }
    }

    @Test
    fun cancelAllRemovesTheAppsNotifications() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (id in 1..2) {
            // A small icon is set because notify rejects a notification that has none.
            manager.notify(id, Notification.Builder(activity, "news").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        }
        assertEquals(2, shadowOf(manager).size())
        NotificationApi.cancelAll(activity)
        assertEquals(0, shadowOf(manager).size())
    }

    @Test
    fun nanoTimeDoesNotGoBack() {
        val first = MyUtil.getSystemNanoTime()
        // Only non-decreasing is asserted, since two quick reads can return the same value.
        assertTrue(MyUtil.getSystemNanoTime() >= first)
    }
}
