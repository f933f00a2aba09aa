/*
 * Holds string constants that name Hive modules and third-party libraries, grouped by feature area
 * under the heading comments. The values take three forms: short hyphenated module names starting
 * with "hive-", group:artifact coordinates with no version part, and dotted names with no colon.
 * In most groups a Hive module name comes first, with the library coordinates for the same block
 * placed right after it. Every member is a read-only property of one singleton, so nothing here
 * changes at runtime.
 */
package com.galvivo.module

/**
 * As an object there is one shared instance, and because the members are val rather than const
 * val, Java callers reach them through getters such as ModuleCheckName.INSTANCE.getHive_Core().
 */
object ModuleCheckName {
    // perform check group
    val Hive_Core = "hive-core"
    val Hive_Protocol = "hive-protocol"
    val Hive_Ui = "hive-ui"
    val Hive_Plugin_Java = "hive-plugin-java"
    val Hive_Plugin_C2s = "hive-plugin-c2s"

    /**
     * Listed beside the core modules, this is a group:artifact coordinate, unlike the bare module
     * names above it.
     */
    val Google_Gson = "com.google.code.gson:gson"

    // analytics group
    val Hive_Analytics = "hive-analytics"
    val Hive_Analytics_Consent_Mode = "hive-analytics-consent-mode"

    val Hive_Analytics_Adjust = "hive-analytics-provider-adjust"
    val Adjust_Sdk = "com.adjust.sdk:adjust-android"

    val Hive_Analytics_AppsFlyer = "hive-analytics-provider-appsflyer"
    val Appsflyer_Sdk = "com.appsflyer:af-android-sdk"

    val Hive_Analytics_Firebase = "hive-analytics-provider-firebase"
    val Firebase_Analytics = "com.google.firebase:firebase-analytics"

    val Hive_Analytics_Singular = "hive-analytics-provider-singular"
    val Singular_Sdk = "com.singular.sdk:singular_sdk"


    // authv4 group
    val Hive_Authv4 = "hive-authv4"

    val Hive_Authv4_Device_Management = "hive-authv4-device-management"
    val Hive_Authv4_Google_Recaptcha = "hive-authv4-google-recaptcha"
    val Play_Services_Recaptcha = "com.google.android.recaptcha:recaptcha"

    val Hive_Authv4_Google_Inappupdate = "hive-authv4-google-inappupdate"
    val Google_Play_Appupdate = "com.google.android.play:app-update"

    val Hive_Authv4_Real_Name_Verification = "hive-authv4-real-name-verification"

    // authv4 group - providers
    val Hive_Authv4_Apple_Signin = "hive-authv4-provider-apple-signin"

    val Hive_Authv4_Facebook = "hive-authv4-provider-facebook"
    val Facebook_Core = "com.facebook.android:facebook-core"
    val Facebook_Common = "com.facebook.android:facebook-common"
    val Facebook_Login = "com.facebook.android:facebook-login"
    val Facebook_Share = "com.facebook.android:facebook-share"
    /**
     * Unlike the Facebook coordinates above it, this value has no colon, so it is not in
     * group:artifact form.
     */
    val Facebook_Graphapi = "facebooksdk.graphapi"

    val Hive_Authv4_Facebook_Cloudgame = "hive-authv4-provider-facebook-cloudgame"
    val Facebook_Gamingservices = "com.facebook.android:facebook-gamingservices"

    val Hive_Authv4_Google_Playgames = "hive-authv4-provider-google-playgames"
    val Play_Services_Gamesv2 = "com.google.android.gms:play-services-games-v2"

    val Hive_Authv4_Google_Signin = "hive-authv4-provider-google-signin"
    val Play_Services_Auth = "com.google.android.gms:play-services-auth"

    val Hive_Authv4_Hive_Membership = "hive-authv4-provider-hive-membership"

    val Hive_Authv4_Huawei = "hive-authv4-provider-huawei"
    /**
     * The Huawei sign-in block lists three coordinates after one module name, and this first one
     * has a longer dotted group than the other two.
     */
    val Huawei_Hwid = "com.huawei.hms.client.service.name:hwid"
    val Huawei_Agconnect_Core = "com.huawei.agconnect:agconnect-core"
    val Huawei_Hms_Game = "com.huawei.hms:game"

    val Hive_Authv4_Line = "hive-authv4-provider-line"
    val Linesdk = "com.linecorp.linesdk:linesdk"

    val Hive_Authv4_Qq = "hive-authv4-provider-qq"
    /**
     * A dotted name with no colon, so there is no artifact part to split off.
     */
    val Tencent_Connect_Common = "com.tencent.connect.common"

    val Hive_Authv4_Vk = "hive-authv4-provider-vk"
    val Vk_Core = "com.vk:android-sdk-core"

    val Hive_Authv4_Wechat = "hive-authv4-provider-wechat"
    val Tencent_Opensdk = "com.tencent.mm.opensdk:wechat-sdk-android-without-mta"

    val Hive_Authv4_Weverse = "hive-authv4-provider-weverse"


    // iapv4 group
    val Hive_Iapv4 = "hive-iapv4"

    val Hive_Iapv4_Repayment = "hive-iapv4-repayment"

    // iapv4 group - markets
    val Hive_Iapv4_Amazon = "hive-iapv4-market-amazon"
    val Amazon_Appstore_Sdk = "com.amazon.device:amazon-appstore-sdk"

    val Hive_Iapv4_Facebook_Clouggame = "hive-iapv4-market-facebook-cloudgame"

    val Hive_Iapv4_Google = "hive-iapv4-market-google"
    val Billing_Client = "com.android.billingclient:billing"

    val Hive_Iapv4_HiveStore = "hive-iapv4-market-hivestore"

    val Hive_Iapv4_Huawei = "hive-iapv4-market-huawei"
    val Huawei_Iap = "com.huawei.hms:iap"

    val Hive_Iapv4_Lebi = "hive-iapv4-market-lebi"

    val Hive_Iapv4_Onestore = "hive-iapv4-market-onestore"
    /**
     * Like the value after the onestore v4 module below, this has no colon and so no artifact
     * part.
     */
    val Onestorecrop_Sdk = "com.onestorecorp.sdk"

    val Hive_Iapv4_Onestorev4 = "hive-iapv4-market-onestore-v4"
    val Skplanet_Dodo_Iapplugin = "com.skplanet.dodo.IapPlugin"

    val Hive_Iapv4_Samsung = "hive-iapv4-market-samsung"
    val Samsung_Sdk_Iap = "com.samsung.android.sdk.iap"

    /**
     * No heading comment comes before the promotion entries, so they follow straight on from the
     * market list.
     */
    val Hive_Promotion = "hive-promotion"

    val Hive_Promotion_Google_Inappreview = "hive-promotion-google-inappreview"
    val Google_Play_Review = "com.google.android.play:review"


    // push group
    val Hive_Push = "hive-push"

    val Hive_Push_Google_Fcm = "hive-push-google-fcm"
    val Firebase_Messaging = "com.google.firebase:firebase-messaging"

    val Hive_Push_Facebook_Cloudgame_A2u = "hive-push-facebook-cloudgame-a2u"

    val Hive_Push_Amazon_Adm = "hive-push-amazon-adm"

    /**
     * The datastore and Hercules entries also sit under the push heading with no heading of their
     * own, and the Hercules value below is a dotted name with a capitalised last segment rather
     * than a coordinate.
     */
    val Hive_Datastore = "hive-datastore"

    val Hive_Hercules = "hive-hercules"
    val Hercules_Security = "com.com2us.security.Hercules"

    // hive core related group
    val Play_Services_Ads_Identifier = "com.google.android.gms:play-services-ads-identifier"
    val Play_Services_Analytics = "com.google.android.gms:play-services-analytics"
    val Androidx_Appcompat = "androidx.appcompat:appcompat"
    val Androidx_Cardview = "androidx.cardview:cardview"
    val Androidx_Browser = "androidx.browser:browser"
    val Androidx_Core = "androidx.core:core"
    val Androidx_Emoji2 = "androidx.emoji2:emoji2"
    val Androidx_Startup = "androidx.startup:startup-runtime"
    val Androidx_Recyclerview = "androidx.recyclerview:recyclerview"

    // coroutine group
    val Kotlinx_Coroutines_Core = "org.jetbrains.kotlinx:kotlinx-coroutines-core"
    val Kotlinx_Coroutines_Android = "org.jetbrains.kotlinx:kotlinx-coroutines-android"

    // lifecycle
    val Androidx_Lifecycle_Runtime = "androidx.lifecycle:lifecycle-runtime-ktx"
    val Androidx_Lifecycle_Viewmodel = "androidx.lifecycle:lifecycle-viewmodel-ktx"
    val Androidx_Lifecycle_Livedata = "androidx.lifecycle:lifecycle-livedata-ktx"

}
