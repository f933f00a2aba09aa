/*
 * Builds a full-screen popup inside the given Activity that lists a localized title and
 * description for each Android permission group behind
 * CheckPermission.shouldShowRationalePermissions, and reports dismissal through
 * OnFinishedListener. Construction first resolves those permissions to group names, deduplicates
 * them into permissionList and adds a "Common" entry to commonList when any group is found. On
 * Android Q and later the group names come from a fixed table; before Q they come from
 * PackageManager lookups. When a listener is given, the popup layout is inflated into this view
 * and set as the activity's content, and resetUI turns permissionList into text rows;
 * onConfigurationChanged repeats the inflation and the rebuild. The other getters look up titles
 * and descriptions by resource name, either through Resource or through a Resources object the
 * caller supplies.
 */
package com.galvivo.permission

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvivo.Permission
import com.galvivo.core.configuration.HiveTheme
import com.galvivo.logger.LoggerImpl
import com.galvivo.ui.Resource
import com.galvivo.ui.effect.setTouchEffect

/**
 * It requires the following strings resource
 *
 * - hive_permission_ui_title
 * - hive_permission_phone_title
 * - hive_permission_phone_desc
 * - hive_permission_calendar_title
 * - hive_permission_calendar_desc
 * - hive_permission_camera_title
 * - hive_permission_camera_desc
 * - hive_permission_sensors_title
 * - hive_permission_sensors_desc
 * - hive_permission_location_title
 * - hive_permission_location_desc
 * - hive_permission_storage_title
 * - hive_permission_storage_desc
 * - hive_permission_microphone_title
 * - hive_permission_microphone_desc
 * - hive_permission_sms_title
 * - hive_permission_sms_desc
 * - hive_permission_common_title
 * - hive_permission_common_desc
 */

@Deprecated("4.16.2, GCPSDK4-906")
internal class CheckPermissionLayoutV2 @JvmOverloads constructor(
    private val activity: Activity,
    private val finishedListener: OnFinishedListener? = null
) : RelativeLayout(activity) {
    /**
     * Permission group names found at construction, with duplicates removed through a HashSet, so
     * their order does not follow the order of the source permissions. resetUI reads this list; it
     * is not recomputed after construction.
     */
    var permissionList = ArrayList<String>()
        private set
    /**
     * Holds "Common" once permissionList is non-empty, and stays empty otherwise;
     * getCommonContentsStr resolves that key to the shared title and description.
     */
    var commonList = ArrayList<String>()
        private set

    /**
     * Row layouts added by the most recent resetUI; the next resetUI empties each one and then
     * clears this list before building new rows.
     */
    private var textViewArr = ArrayList<LinearLayout>()
    /**
     * Assigned only in resetUI, so reading it before the first resetUI throws
     * UninitializedPropertyAccessException. Without a listener, resetUI first runs on a
     * configuration change.
     */
    private lateinit var permissionLayoutContentView: LinearLayout
    private lateinit var permissionLayoutButtonOK: TextView
    /**
     * Null until the popup layout is inflated. Because inflate is given this view as its root, it
     * attaches the popup under this layout and returns this layout itself.
     */
    private var rootView: RelativeLayout? = null
    /**
     * Application context whose resources and package name resolve identifiers in getTitleStr(res)
     * and getContentsStr(res, ...).
     */
    private val mContext: Context = activity.applicationContext

    /**
     * Only six platform group names and the "Common" key have a category; CALENDAR, SENSORS, SMS,
     * null and any other string fall through to Other.
     */
    fun getPermissionViewCategory(permissionName: String?): Permission.PermissionCategory {
        when (permissionName) {
            "android.permission-group.CONTACTS" -> return Permission.PermissionCategory.Contacts
            "android.permission-group.PHONE" -> return Permission.PermissionCategory.Phone
            "android.permission-group.CAMERA" -> return Permission.PermissionCategory.Camera
            "android.permission-group.LOCATION" -> return Permission.PermissionCategory.Location
            "android.permission-group.STORAGE" -> return Permission.PermissionCategory.Storage
            "android.permission-group.MICROPHONE" -> return Permission.PermissionCategory.Microphone
            "Common" -> return Permission.PermissionCategory.Common
        }
        return Permission.PermissionCategory.Other
    }

    /**
     * Fixed permission-to-group table used on Android Q and later in place of PackageManager group
     * lookups. For example, READ_PHONE_NUMBERS maps to the PHONE group and USE_FINGERPRINT to
     * SENSORS.
     */
    private fun getOldPermissionGroup(p: String): String {
        when (p) {
            "android.permission.READ_SMS" -> return "android.permission-group.SMS"
            "android.permission.READ_CALENDAR" -> return "android.permission-group.CALENDAR"
            "android.permission.ACCESS_FINE_LOCATION" -> return "android.permission-group.LOCATION"
            "android.permission.ACCESS_UCE_OPTIONS_SERVICE" -> return "android.permission-group.PHONE"
            "android.permission.ANSWER_PHONE_CALLS" -> return "android.permission-group.PHONE"
            "android.permission.RECEIVE_WAP_PUSH" -> return "android.permission-group.SMS"
            "android.permission.BODY_SENSORS" -> return "android.permission-group.SENSORS"
            "android.permission.READ_PHONE_NUMBERS" -> return "android.permission-group.PHONE"
            "android.permission.RECEIVE_MMS" -> return "android.permission-group.SMS"
            "android.permission.RECEIVE_SMS" -> return "android.permission-group.SMS"
            "android.permission.READ_EXTERNAL_STORAGE" -> return "android.permission-group.STORAGE"
            "android.permission.ACCESS_COARSE_LOCATION" -> return "android.permission-group.LOCATION"
            "android.permission.READ_PHONE_STATE" -> return "android.permission-group.PHONE"
            "android.permission.SEND_SMS" -> return "android.permission-group.SMS"
            "android.permission.CALL_PHONE" -> return "android.permission-group.PHONE"
            "android.permission.WRITE_CONTACTS" -> return "android.permission-group.CONTACTS"
            "android.permission.ACCESS_UCE_PRESENCE_SERVICE" -> return "android.permission-group.PHONE"
            "android.permission.ACCEPT_HANDOVER" -> return "android.permission-group.PHONE"
            "android.permission.CAMERA" -> return "android.permission-group.CAMERA"
            "android.permission.WRITE_CALENDAR" -> return "android.permission-group.CALENDAR"
            "android.permission.USE_FINGERPRINT" -> return "android.permission-group.SENSORS"
            "android.permission.USE_SIP" -> return "android.permission-group.PHONE"
            "android.permission.READ_CELL_BROADCASTS" -> return "android.permission-group.SMS"
            "android.permission.GET_ACCOUNTS" -> return "android.permission-group.CONTACTS"
            "android.permission.WRITE_EXTERNAL_STORAGE" -> return "android.permission-group.STORAGE"
            "android.permission.USE_BIOMETRIC" -> return "android.permission-group.SENSORS"
            "android.permission.RECORD_AUDIO" -> return "android.permission-group.MICROPHONE"
            "android.permission.READ_CONTACTS" -> return "android.permission-group.CONTACTS"
        }
        // Unlisted permissions yield an empty string, which the caller drops through its
        // isNotBlank check.
        return ""
    }

    private fun checkPermissionGroupAndroidQ(context: Context) {
        // Starts from a fresh list, so anything already in permissionList is discarded rather than
        // cleared in place.
        permissionList = ArrayList<String>()

        // A failure while iterating is logged, and the groups added before it are kept.
        try {
            for (p in CheckPermission.shouldShowRationalePermissions) {
                val group = getOldPermissionGroup(p)
                if (group.isNotBlank()) {
                    permissionList.add(group)
                }
            }
        } catch (e: Exception) {
            LoggerImpl.w("checkPermissionGroupAndroidQ exception: " + e.message)
        }

        // Deduplicates the groups. For example, READ_SMS and SEND_SMS both map to the SMS group,
        // which remains once.
        val set = HashSet<String>(permissionList)
        permissionList.clear()
        permissionList.addAll(set)

        if (permissionList.size > 0) {
            // Replaces commonList rather than appending to it, so it ends up with exactly one
            // "Common" entry.
            commonList = ArrayList<String>()
            commonList.add("Common")
        }
    }

    /**
     * Pre-Q path: each permission goes to PackageManager for its PermissionInfo, then its group's
     * PermissionGroupInfo, and the group name is kept only if it is one of the nine groups listed
     * below.
     */
    private fun checkPermissionGroup(context: Context) {
        permissionList.clear()

        try {
            // Each return@forEach skips the current permission when a lookup yields null and moves
            // on to the next one.
            CheckPermission.shouldShowRationalePermissions.forEach {
                try {
                    // getPermissionInfo throws NameNotFoundException for an unknown permission;
                    // the inner catch logs it so the remaining permissions are still processed.
                    val permissionInfo = activity.packageManager.getPermissionInfo(it, 0)
                        ?: return@forEach
                    val group = permissionInfo.group ?: return@forEach
                    val groupInfo = activity.packageManager.getPermissionGroupInfo(group, 0)
                        ?: return@forEach
                    val name = groupInfo.name ?: return@forEach

                    // Group names outside these nine branches, including any vendor-defined group,
                    // are silently left out.
                    when (name) {
                        "android.permission-group.CONTACTS" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.PHONE" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.CALENDAR" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.CAMERA" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.SENSORS" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.LOCATION" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.STORAGE" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.MICROPHONE" -> {
                            permissionList.add(name)
                        }
                        "android.permission-group.SMS" -> {
                            permissionList.add(name)
                        }
                    }
                } catch (e: Exception) {
                    LoggerImpl.w("[CheckPermissionLayoutV2] $it Exception : $e")
                }
            }
        } catch (e: Exception) {
            LoggerImpl.w("[CheckPermissionLayoutV2] $e")
        }

        // Same deduplication as the Q path, so a group reached through several permissions appears
        // once.
        val set = HashSet<String>(permissionList)
        permissionList.clear()
        permissionList.addAll(set)

        if (permissionList.size > 0) {
            // Appends to the existing commonList instead of replacing it; this runs only once,
            // from init.
            commonList.add("Common")
        }
    }

    /**
     * Expects the popup layout to be inflated already, since every view here is found by resource
     * name under this layout. It can run again after a configuration change to rebuild the rows.
     */
    private fun resetUI() {
        permissionLayoutContentView =
            findViewById<View>(
                context.resources.getIdentifier(
                    "hive_permission_scroll_content_linear",
                    "id",
                    context.packageName
                )
            ) as LinearLayout

        permissionLayoutButtonOK =
            findViewById<View>(
                context.resources.getIdentifier(
                    "hive_permission_dialog_main_button",
                    "id",
                    context.packageName
                )
            ) as TextView

        // Tapping the OK button triggers finish, which only notifies the listener and leaves
        // hiding the popup to the listener's owner.
        permissionLayoutButtonOK.setTouchEffect {
            finish()
        }

        // Empties the rows built by the previous call before new ones are made.
        for (layout in textViewArr) {
            layout.removeAllViews()
        }
        textViewArr.clear()

        permissionList.size.let {
            for (i in 0 until it) {
                // A group with no title or description is skipped and produces no row. CONTACTS
                // has no branch in getContentsStr, so it yields blank strings and never shows a
                // row.
                if (getContentsStr(permissionList[i], 0).isBlank())
                    continue

                if (getContentsStr(permissionList[i], 1).isBlank())
                    continue

                // Each row gets its own inflated layout with a null root; it is attached
                // afterwards through addView.
                val textContentLayout = View.inflate(
                    activity,
                    context.resources.getIdentifier(
                        "hive_permission_content",
                        "layout",
                        context.packageName
                    ),
                    null
                ) as LinearLayout

                val textView = textContentLayout.findViewById<TextView>(
                    context.resources.getIdentifier(
                        "hive_permission_string_text_view",
                        "id",
                        context.packageName
                    )
                )

                val title = getContentsStr(permissionList[i], 0)
                val content = getContentsStr(permissionList[i], 1)

                // Bold title, a line break, then the description. The title colour is dark
                // (#2d3137) under the HiveLight theme and white under any other theme.
                val desc = Html.fromHtml(
                    "<font face='sans-serif' color='${if (com.galvivo.core.Configuration.hiveTheme == HiveTheme.HiveLight) "#2d3137" else "#ffffff"
                    }'> <b> " + title + " </b></font> <br> " + content, Html.FROM_HTML_MODE_LEGACY
                )
                // The non-null assertion throws NullPointerException if the row layout lacks the
                // text view id.
                textView!!.text = desc

                // Zeroes the bottom spacing only for the item at the last index of permissionList.
                // If that last group was skipped as blank, no row has its margins cleared.
                if (i == it - 1) {
                    // The margins are changed on the existing params object, which takes effect
                    // when the row is added just below.
                    val lp = textView.layoutParams as LinearLayout.LayoutParams
                    lp.setMargins(0, 0, 0, 0)
                }

                textViewArr.add(textContentLayout)
                permissionLayoutContentView.addView(textContentLayout)
            }

            // The message becomes visible whenever permissionList is non-empty, even if every
            // group was skipped and no row was added.
            if (it > 0) {
                findViewById<TextView>(
                    context.resources.getIdentifier(
                        "hive_permission_dialog_message",
                        "id",
                        context.packageName
                    )
                ).visibility = View.VISIBLE
            }
        }

        // Removes itself after the first global layout pass.
        permissionLayoutButtonOK.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                permissionLayoutButtonOK.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Callback fired by finish; passing one to the constructor is also what makes init build and
     * show the popup.
     */
    interface OnFinishedListener {
        fun onFinished()
    }

    /**
     * Shared by the OK button and onBackKeyDown. It does nothing when no listener was given.
     */
    fun finish() {
        finishedListener?.onFinished()
    }

    /**
     * Order matters: the popup must be inflated before resetUI looks up its views, and
     * permissionList must be filled before resetUI reads it. Without a listener, only the
     * permission lists are computed and no view is built.
     */
    init {
        if (finishedListener != null) {
            rootView = inflate(
                activity,
                context.resources.getIdentifier("hive_permission_popup", "layout", context.packageName),
                this
            ) as RelativeLayout
            // Puts this layout, which now holds the popup, in place of the activity's current
            // content.
            activity.setContentView(rootView)
        }

        // Android Q and later use the fixed table in getOldPermissionGroup; earlier versions ask
        // PackageManager for each permission's group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermissionGroupAndroidQ(activity)
        } else {
            checkPermissionGroup(activity)
        }

        if (finishedListener != null) {
            textViewArr = ArrayList<LinearLayout>()
            resetUI()
        }
    }

    /**
     * Discards the current popup views and inflates the layout again so that resources for the new
     * configuration are used. resetUI then finds the new views and rebuilds the rows from the
     * permission lists computed at construction. This runs even when no listener was given;
     * rootView is then null until this inflation sets it.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        rootView?.removeAllViews()

        rootView = inflate(
            activity,
            context.resources.getIdentifier("hive_permission_popup", "layout", context.packageName),
            this
        ) as RelativeLayout
        activity.setContentView(rootView)
        resetUI()
    }

    fun getTitleStr(): String {
        // A missing string gives an empty title instead of null.
        return Resource.getString("hive_permission_ui_title") ?: ""
    }

    /**
     * Resolves the identifier through the application context but reads the text from res, so the
     * caller picks which Resources, and so which configuration, supplies the string. A name that
     * does not resolve gives id 0, and getString then throws Resources.NotFoundException.
     */
    fun getTitleStr(res: Resources): String {
        return res.getString(
            mContext.resources.getIdentifier(
                "hive_permission_ui_title",
                "string",
                mContext.packageName
            )
        )
    }

    /**
     * Index 0 returns the title and index 1 the description; any other index throws
     * IndexOutOfBoundsException. Group names with no branch, such as CONTACTS, give an empty
     * string for both.
     */
    fun getContentsStr(groupName: String, index: Int): String {
        var title = ""
        var desc = ""

        val strArr = ArrayList<String>()

        when (groupName) {
            "android.permission-group.PHONE" -> {
                title =  Resource.getString("hive_permission_phone_title") ?: ""
                desc = Resource.getString("hive_permission_phone_desc") ?: ""
            }
            "android.permission-group.CALENDAR" -> {
                title = Resource.getString("hive_permission_calendar_title") ?: ""
                desc = Resource.getString("hive_permission_calendar_desc") ?: ""
            }
            "android.permission-group.CAMERA" -> {
                title = Resource.getString("hive_permission_camera_title") ?: ""
                desc = Resource.getString("hive_permission_camera_desc") ?: ""
            }
            "android.permission-group.SENSORS" -> {
                title = Resource.getString("hive_permission_sensors_title") ?: ""
                desc = Resource.getString("hive_permission_sensors_desc") ?: ""
            }
            "android.permission-group.LOCATION" -> {
                title = Resource.getString("hive_permission_location_title") ?: ""
                desc = Resource.getString("hive_permission_location_desc") ?: ""
            }
            "android.permission-group.STORAGE" -> {
                title = Resource.getString("hive_permission_storage_title") ?: ""
                desc = Resource.getString("hive_permission_storage_desc") ?: ""
            }
            "android.permission-group.MICROPHONE" -> {
                title = Resource.getString("hive_permission_microphone_title") ?: ""
                desc = Resource.getString("hive_permission_microphone_desc") ?: ""
            }
            "android.permission-group.SMS" -> {
                title = Resource.getString("hive_permission_sms_title") ?: ""
                desc = Resource.getString("hive_permission_sms_desc") ?: ""
            }
        }

        strArr.add(title)
        strArr.add(desc)

        return strArr[index]
    }

    /**
     * Same mapping as the overload above, but the text is read from res after the identifier is
     * resolved through the application context. A missing resource throws instead of falling back
     * to an empty string.
     */
    fun getContentsStr(res: Resources, groupName: String, index: Int): String {
        var title = ""
        var desc = ""

        val strArr = ArrayList<String>()

        when (groupName) {
            "android.permission-group.PHONE" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_phone_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_phone_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.CALENDAR" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_calendar_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_calendar_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.CAMERA" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_camera_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_camera_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.SENSORS" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_sensors_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_sensors_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.LOCATION" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_location_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_location_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.STORAGE" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_storage_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_storage_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.MICROPHONE" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_microphone_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_microphone_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
            "android.permission-group.SMS" -> {
                title = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_sms_title",
                        "string",
                        mContext.packageName
                    )
                )
                desc = res.getString(
                    mContext.resources.getIdentifier(
                        "hive_permission_sms_desc",
                        "string",
                        mContext.packageName
                    )
                )
            }
        }

        strArr.add(title)
        strArr.add(desc)

        return strArr[index]
    }

    /**
     * Only the "Common" key has strings; any other name gives an empty title and description.
     * index follows the same 0 = title, 1 = description rule.
     */
    fun getCommonContentsStr(commonName: String, index: Int): String {
        var title = ""
        var desc = ""

        val strArr = ArrayList<String>()

        when (commonName) {
            "Common" -> {
                title = Resource.getString("hive_permission_common_title") ?: ""
                desc = Resource.getString("hive_permission_common_desc") ?: ""
            }
        }

        strArr.add(title)
        strArr.add(desc)

        return strArr[index]
    }

    /**
     * Unlike the other Resources-based getters, the identifiers here are resolved through this
     * view's own context rather than mContext, then read from res.
     */
    fun getCommonContentsStr(res: Resources, commonName: String, index: Int): String {
        var title = ""
        var desc = ""

        val strArr = ArrayList<String>()

        when (commonName) {
            "Common" -> {
                title = res.getString(
                    context.resources.getIdentifier(
                        "hive_permission_common_title",
                        "string",
                        context.packageName
                    )
                )
                desc = res.getString(
                    context.resources.getIdentifier(
                        "hive_permission_common_desc",
                        "string",
                        context.packageName
                    )
                )
            }
        }

        strArr.add(title)
        strArr.add(desc)

        return strArr[index]
    }

    /**
     * Removes the popup views from this layout. When no popup was ever inflated, rootView is null
     * and nothing happens.
     */
    fun release() {
        rootView?.removeAllViews()
    }

    /**
     * The back key dismisses the popup the same way the OK button does.
     */
    fun onBackKeyDown() {
        finish()
    }
}
