/*
 * Enforces a cool-down between in-app interstitials. It clears the PREF_INTERSTITIAL_IN_APP_ENABLE
 * flag and sets it again when a countdown ends, saving the remaining time every second.
 */
package com.melravik.app.musicdownloader.util

import android.os.CountDownTimer

object AdTimer {
    var mCountDownTimer: CountDownTimer? = null

    fun isAdsEnable(): Boolean {
        return AppPrefs.getInstance().get("PREF_INTERSTITIAL_IN_APP_ENABLE", Boolean::class.java)
    }

    fun reset() {
        AppPrefs.getInstance().put("PREF_INTERSTITIAL_IN_APP_ENABLE", false)
        start()
    }

    fun start() {
        if (isAdsEnable())
            return

        // Resuming from the saved remainder lets a countdown cut short by a process restart
        // continue where it stopped.
        var time = AppPrefs.getInstance().get("PREF_INTERSTITIAL_IN_APP_LAST_TIMER", Long::class.java)
        // A saved 1000 ms or less, such as the final tick of a finished run, falls back to the
        // full 120000 ms.
        if (time <= 1000)
            time = 120000
        // Cancelling first keeps a single countdown running.
        mCountDownTimer?.cancel()
        mCountDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                AppPrefs.getInstance().put("PREF_INTERSTITIAL_IN_APP_LAST_TIMER", millisUntilFinished)
            }

            override fun onFinish() {
                AppPrefs.getInstance().put("PREF_INTERSTITIAL_IN_APP_ENABLE", true)
            }
        }

        mCountDownTimer?.start()
    }
}
