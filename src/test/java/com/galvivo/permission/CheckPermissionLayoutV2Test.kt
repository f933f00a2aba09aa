/*
 * Checks the permission popup built from the permissions that the manifest requests. The checks
 * cover grouped rows with their strings, a message shown only when there are rows, the OK button's
 * listener, a rebuild on configuration change, and release emptying the view. Built without a
 * listener, the layout creates no views and only offers its texts, its group lists and the
 * category mapping.
 */
package com.galvivo.permission

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvivo.Permission.PermissionCategory
import com.galvivo.R
import com.galvivo.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckPermissionLayoutV2Test {
    private lateinit var activity: Activity

    @Before
    fun start() {
        // CheckPermission reads HiveCoreInitializer's context, so the app must be started first.
        startApp()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Five permissions in four groups: READ_SMS and RECEIVE_SMS share the SMS group.
        requestPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS
        )
    }

    private fun requestPermissions(vararg permissions: String) {
        // Robolectric's package info is mutable, so the test can set what the manifest appears to
        // request.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).requestedPermissions =
            arrayOf(*permissions)
    }

    private fun rows(popup: View): List<String> {
        val content = popup.findViewById<ViewGroup>(R.id.hive_permission_scroll_content_linear)
        // Only LinearLayout children count as rows; any other child of the content view is
        // skipped.
        return (0 until content.childCount).map(content::getChildAt).filterIsInstance<LinearLayout>()
            .map { it.findViewById<TextView>(R.id.hive_permission_string_text_view).text.toString().trim() }
    }

    @Test
    fun popupListsOneRowPerGroupWithStringsAndOkRunsTheListener() {
        var finished = 0
        val popup = CheckPermissionLayoutV2(activity, object : CheckPermissionLayoutV2.OnFinishedListener {
            override fun onFinished() {
                finished++
            }
        })
        // Constructing the popup with a listener attaches it as the first child of the activity's
        // content view.
        assertSame(popup, activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        // Each row is the group name, a space, a line break and the description. CONTACTS is
        // requested but gets no row.
        val expected = listOf(
            "Camera \nTakes photos for your profile and scans codes.",
            "Microphone \nRecords your voice for voice chat.",
            "SMS \nReads verification codes sent by SMS."
        )
        // Sorted, because the order of the rows is not what is checked.
        assertEquals(expected, rows(popup).sorted())
        assertEquals(View.VISIBLE, popup.findViewById<View>(R.id.hive_permission_dialog_message).visibility)

        popup.findViewById<View>(R.id.hive_permission_dialog_main_button).performClick()
        assertEquals(1, finished)

        // A configuration change rebuilds the rows, which must come out the same.
        popup.dispatchConfigurationChanged(activity.resources.configuration)
        assertEquals(expected, rows(popup).sorted())

        popup.release()
        // release removes every child view.
        assertEquals(0, popup.childCount)
    }

    @Test
    fun nothingRequestedShowsNoRowAndNoMessage() {
        // An empty list replaces the one set in start.
        requestPermissions()
        val popup = CheckPermissionLayoutV2(activity, object : CheckPermissionLayoutV2.OnFinishedListener {
            override fun onFinished() {}
        })
        assertEquals(emptyList<String>(), rows(popup))
        // The message is hidden when there are no rows.
        assertEquals(View.GONE, popup.findViewById<View>(R.id.hive_permission_dialog_message).visibility)
    }

    @Test
    fun textsWithoutUi() {
        val texts = CheckPermissionLayoutV2(activity)
        val res = activity.resources
        // Without a listener no views are added.
        assertEquals(0, texts.childCount)
        assertEquals(
            listOf("android.permission-group.CAMERA", "android.permission-group.CONTACTS",
                "android.permission-group.MICROPHONE", "android.permission-group.SMS"),
            texts.permissionList.sorted()
        )
        assertEquals(listOf("Common"), texts.commonList)

        assertEquals("Permissions used by this app", texts.getTitleStr())
        // The overloads that take Resources must return the same text as the ones that use the
        // library's context.
        assertEquals(texts.getTitleStr(), texts.getTitleStr(res))
        // Index 0 is the group's name and index 1 its description. A group without a description
        // gives an empty string.
        assertEquals("Camera", texts.getContentsStr("android.permission-group.CAMERA", 0))
        assertEquals("Reads verification codes sent by SMS.", texts.getContentsStr(res, "android.permission-group.SMS", 1))
        assertEquals("", texts.getContentsStr("android.permission-group.CONTACTS", 1))
        // Any index past 1 throws instead of returning empty.
        assertThrows(IndexOutOfBoundsException::class.java) { texts.getContentsStr("android.permission-group.CAMERA", 2) }
        assertEquals("Optional permissions", texts.getCommonContentsStr("Common", 0))
        assertEquals(texts.getCommonContentsStr("Common", 1), texts.getCommonContentsStr(res, "Common", 1))
        // Other has no common text, so it reads empty.
        assertEquals("", texts.getCommonContentsStr("Other", 0))

        // SMS has no category of its own and falls to Other, while the plain name Common maps to
        // Common.
        val categories = listOf("CONTACTS", "PHONE", "CAMERA", "LOCATION", "STORAGE", "MICROPHONE", "SMS")
            .map { texts.getPermissionViewCategory("android.permission-group.$it") } + texts.getPermissionViewCategory("Common")
        assertEquals(
            listOf(PermissionCategory.Contacts, PermissionCategory.Phone, PermissionCategory.Camera, PermissionCategory.Location,
                PermissionCategory.Storage, PermissionCategory.Microphone, PermissionCategory.Other, PermissionCategory.Common),
            categories
        )
    }
}
