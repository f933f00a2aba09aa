package com.galvivo.analytics

import com.galvivo.core.HiveTime
import com.galvivo.logger.LoggerImpl
import com.galvivo.standalone.HiveLifecycle
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Sends a concurrent-user heartbeat every two minutes while the app is in the foreground, tracking
 * play time and background time in seconds. Every state change runs under one fair lock.
 */
internal object AnalyticsCCUSender {
    private const val periodTime: Long = 1000L * 60 * 2
    private val TAG = AnalyticsCCUSender::class.java.name
    private val executor = Executors.newSingleThreadScheduledExecutor {
        Thread(it).apply { isDaemon = true }
    }
    private val lock = ReentrantLock(true)
    private var future: ScheduledFuture<*>? = null
    private var lastTaskTime = 0L
    private var stopTime = 0L
    private var playTime = 0L
    private var playOutTime = 0L
    private var startTime = 0L
    // Written by AnalyticsNetwork on the sender's thread.
    @Volatile internal var prevLatency: Long = 0
    @Volatile internal var beforeVid: String = ""
    @Volatile internal var beforeUid: String = ""
    private var isStarted = false

    fun onStart() {
        try {
            lock.withLock {
                LoggerImpl.d(TAG, "onStart()")

                // This is set before the isStarted check, so a repeated onStart still moves the
                // reference point used by checkChangedVid.
                startTime = getCurrentTime()

                if (isStarted) {
                    LoggerImpl.d(TAG, "already onStart()")
                    return
                }
                isStarted = true

                // 인게임 중간에 계정이 변경되면 기존까지 남은 데이터를 버리고, 초기화 되도록..
                HiveLifecycle.account.vid?.let {
                    if (beforeVid != it) {
                        reset()
                    }
                } ?: HiveLifecycle.account.uid?.let {
                    if (beforeUid != it) {
                        reset()
                    }
                }

                // 실행 주기 보다 빼기 값일 경우 바로 실행되도록
                // 최대 초기에 주기만큼은 실행이 안 될 수 있음.
                var remainTime = 0L
                fun getRemainTime(): Long {
                    // The time left until the next period ends. A negative value means the period
                    // has already passed, so the task runs immediately.
                    remainTime = (lastTaskTime + periodTime) - getCurrentTime()
                    return if (remainTime < 0) {
                        0
                    } else {
                        remainTime
                    }
                }


                fun getBackgroundTime(): Long {
                    val sinceStop = getCurrentTime() - stopTime
                    if (stopTime != 0L) {
                        // Background seconds accumulate only after a real stop. On a first start
                        // stopTime is 0, and now minus 0 would be huge.
                        playOutTime += sinceStop / 1000L
                    }

                    // 주기보다 길게 백그라운드에 있었으면 중지 시점에 남아 있던 주기 시간으로 보정
                    return if (sinceStop > periodTime) {
                        // After a long absence, the delay is the part of the period left when the
                        // app stopped. For example, a stop 50 s after the last task gives 120000 -
                        // 50000 = 70000 ms.
                        periodTime - (stopTime - lastTaskTime)
                    } else {
                        sinceStop
                    }
                }

                val initRemainTime = getRemainTime()
                var backgroundTime = getBackgroundTime()

                val runnable: Runnable = Runnable  {
                    // The counters change under the lock; the send itself runs outside it, so
                    // onStart and onStop never wait on the network.
                    val (now, sentPlayTime, sentPlayOutTime) = lock.withLock {
                        // 주기에서 백그라운드 시간을 뺀 값이 0 이상, 120 이하 이면 실행 된다고 판정.
                        val now = ((periodTime - backgroundTime) / 1000L).takeIf { it in 0L..120L } ?: 0L
                        playTime += now

                        // 실제 백그라운드 및 주기적으로 돌고 있으므로 업데이트 되면서 0 처리될 수 있도록
                        backgroundTime = 0

                        checkChangedVid()
                        Triple(now, playTime, playOutTime)
                    }
                    AnalyticsNetwork.concurrent(now, sentPlayTime, sentPlayOutTime, prevLatency) { }
                    lock.withLock { lastTaskTime = getCurrentTime() }
                }

                // Cancels any leftover schedule so two fixed-rate tasks never run at once.
                future?.cancel(true)
                future = executor.scheduleAtFixedRate(runnable, initRemainTime, periodTime, TimeUnit.MILLISECONDS)
            }
        } catch (e: Exception) {
            LoggerImpl.w(TAG, "AnalyticsCCUSender.onStart() exception: ${e.message}")
        }
    }

    fun onStop() {
        try {
            lock.withLock {
                LoggerImpl.d(TAG, "onStop()")

                if (isStarted.not()) {
                    LoggerImpl.d(TAG, "already onStop()")
                    return
                }
                isStarted = false

                future?.cancel(true)
                // stopTime is read by the next onStart to work out the background time.
                stopTime = getCurrentTime()
            }
        } catch (e: Exception) {
            LoggerImpl.w(TAG, "AnalyticsCCUSender.onStop() exception: ${e.message}")
        }
    }

    private fun reset() {
        lastTaskTime = 0L
        stopTime = 0L
        playTime = 0L
        playOutTime = 0L
        beforeVid = ""
        beforeUid = ""
    }

    private fun getCurrentTime() = HiveTime.getHiveTimeTimestamp().time

    // 계정 교체 액션
    // 기존 vid 있음, 변경된 vid 있음, 기존 vid != 변경된 vid 일 때 playTime 초기화
    private fun checkChangedVid() {
        HiveLifecycle.account.vid?.let {
            if (beforeVid.isNotEmpty() && it != beforeVid) {
                // 계정 변경 동작으로 일부로 판정하여 playOutTime 초기화
                playOutTime = 0

                // 기존에 바로 open 해서 playTime 이 270 인 경우가 있을 수 있으므로 120 이상일 때 0 으로 판정.
                playTime = getCurrentTime().let { current ->
                    val time = (current - startTime) / 1000
                    if (time < 120) {
                        time
                    } else {
                        0L
                    }
                }
            }
        }
    }
}
