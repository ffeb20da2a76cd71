/*
 * Shows ads in a dedicated activity. The static show methods store a result callback in the
 * companion and start this activity with the ad type as an extra. On create or on a new intent,
 * the activity asks the shared ADEasy instance to show that type. If nothing is ready, it waits
 * for onAdLoad to deliver a matching ad, while a delayed message moves the task to the background
 * after waitTime. When an ad closes, the stored callback gets true plus a reward flag and the task
 * moves back, so the latest caller's callback replaces any earlier one.
 */
package com.selvinor.adeasy.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.selvinor.adeasy.ADEasy
import com.selvinor.adeasy.R
import com.selvinor.adeasy.base.info.ADInfo
import com.selvinor.adeasy.base.utils.ADEasyTools
import com.selvinor.adeasy.imp.ADEasyActivityImp

class AdActivity : AppCompatActivity(), ADEasyActivityImp {

    companion object {
        private const val EXTRA_MODEL = "model"
        private const val MODEL_VIDEO = "video"
        private const val MODEL_INS = "ins"
        private const val MODEL_INS_VIDEO = "ins_video"

        private const val MSG_WAIT_FINISH = 11001

        /**
         * Assigned only in onCreate, so the has* queries return false until this activity has been
         * created at least once; afterwards it keeps the instance from the most recent creation.
         */
        private lateinit var adEasy: ADEasy.ADEasyInstance
        /**
         * Replaced by each showAd call that passes the click guard; every close path here passes
         * true first, and interstitials always pass true as the reward flag.
         */
        private var callBack: (Boolean, Boolean) -> Unit = { _, _ -> }
        /**
         * Read each time a timeout is scheduled, so a new value affects only later schedules.
         */
        private var waitTime = 8000L

        @JvmStatic
        fun hasInterstitial(): Boolean {
            return if (!this::adEasy.isInitialized) {
                false
            } else {
                adEasy.hasInterstitial()
            }
        }

        @JvmStatic
        fun hasInterstitialVideo(): Boolean {
            return if (!this::adEasy.isInitialized) {
                false
            } else {
                adEasy.hasInterstitialVideo()
            }
        }

        @JvmStatic
        fun hasVideo(): Boolean {
            return if (!this::adEasy.isInitialized) {
                false
            } else {
                adEasy.hasVideo()
            }
        }

        /**
         * 等待时间，超时未展示则将任务移至后台
         *
         * @param time 等待时间
         */
        @JvmStatic
        fun setWaitTime(time: Long) {
            waitTime = time
        }

        @JvmStatic
        fun showInterstitial(activity: Activity, function: (Boolean, Boolean) -> Unit) {
            showAd(MODEL_INS, activity, function)
        }


        @JvmStatic
        fun showInterstitialVideo(activity: Activity, function: (Boolean, Boolean) -> Unit) {
            showAd(MODEL_INS_VIDEO, activity, function)
        }

        @JvmStatic
        fun showVideo(activity: Activity, function: (Boolean, Boolean) -> Unit) {
            showAd(MODEL_VIDEO, activity, function)
        }

        private fun showAd(model: String, activity: Activity, function: (Boolean, Boolean) -> Unit) {
            // When the ADEasyTools guard returns true, the request is dropped silently and the
            // given function is never invoked.
            if (ADEasyTools.cantOnClick()) {
                return
            }
            callBack = function
            activity.startActivity(
                Intent(activity, AdActivity::class.java).apply {
                    putExtra(EXTRA_MODEL, model)
                }
            )
            activity.overridePendingTransition(
                R.anim.adeasy_no_activity_transfer_anim_in,
                R.anim.adeasy_no_activity_transfer_anim_out
            )
        }

    }

    private val handler = Handler(Looper.getMainLooper(), Callback())

    /**
     * onCreate always sets the layout; this flag lets the first onNewIntent set it once more, and
     * later new intents keep the current view.
     */
    private var canSetContentView = true

    /**
     * Once true, it stops onAdLoad from showing a second ad and stops onResume from rescheduling
     * the timeout.
     */
    private var adShowing = false

    /**
     * Returns the result of the matching ADEasy show call, and false for a null or unknown model;
     * each close listener reports to callBack and then moves the task back with no animation.
     */
    private fun showAd(model: String?): Boolean {
        return when(model) {
            MODEL_VIDEO -> {
                adEasy.showVideo { _, isRewarded ->
                    callBack.invoke(true, isRewarded)
                    moveTaskToBack(true)
                    overridePendingTransition(0, 0)
                }
            }
            MODEL_INS -> {
                adEasy.showInterstitial {
                    callBack.invoke(true, true)
                    moveTaskToBack(true)
                    overridePendingTransition(0, 0)
                }
            }
            MODEL_INS_VIDEO -> {
                adEasy.showInterstitialVideo {
                    callBack.invoke(true, true)
                    moveTaskToBack(true)
                    overridePendingTransition(0, 0)
                }
            }
            else -> false
        }
    }

    override fun isActivityFinish(): Boolean {
        return isFinishing
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        adEasy.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAdLoad(adInfo: ADInfo, isSelf: Boolean) {
        // Loads are ignored while finishing, while the window lacks focus, or once an ad is up.
        if (isFinishing || !hasWindowFocus() || adShowing) {
            return
        }
        val model = intent.getStringExtra(EXTRA_MODEL)
        // Interstitial and interstitial-video loads can stand in for each other, for example a
        // request for "ins" accepts an adInfo.type of "ins_video", but "video" accepts only
        // "video".
        if (model == adInfo.type || (model == MODEL_INS_VIDEO && adInfo.type == MODEL_INS) || (model == MODEL_INS && adInfo.type == MODEL_INS_VIDEO)) {
            if (showAd(model)) {
                adShowing = true
                overridePendingTransition(
                    R.anim.adeasy_no_activity_transfer_anim_in,
                    R.anim.adeasy_no_activity_transfer_anim_out
                )
            }
        }
    }

    /**
     * Because back is swallowed, the task leaves only through an ad closing or the timeout.
     */
    override fun onBackPressed() {
        // 屏蔽退出按钮
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adeasy_ad_activity_layout)
        adEasy = ADEasy.getInstance(this, this)
        adShowing = false
        adEasy.onCreate()
        // A failed first attempt is not final, since onAdLoad can still show the ad before the
        // timeout fires.
        if (!showAd(intent.getStringExtra(EXTRA_MODEL))) {
            handler.sendEmptyMessageDelayed(MSG_WAIT_FINISH, waitTime)
        } else {
            adShowing = true
            overridePendingTransition(
                R.anim.adeasy_no_activity_transfer_anim_in,
                R.anim.adeasy_no_activity_transfer_anim_out
            )
        }
    }

    override fun onCreateBanner(): ViewGroup? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        adEasy.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (canSetContentView) {
            setContentView(R.layout.adeasy_ad_activity_layout)
            canSetContentView = false
        }
        // setIntent must run before reading the extra, otherwise getIntent still returns the
        // launch intent with the old model.
        adShowing = false
        setIntent(intent)
        if (!showAd(getIntent().getStringExtra(EXTRA_MODEL))) {
            handler.sendEmptyMessageDelayed(MSG_WAIT_FINISH, waitTime)
        } else {
            adShowing = true
        }
    }

    override fun onPause() {
        super.onPause()
        adEasy.onPause()
        // Leaving the screen, for example when the ad opens, cancels the pending timeout;
        // onResume starts it again while no ad shows.
        handler.removeMessages(MSG_WAIT_FINISH)
        overridePendingTransition(
            R.anim.adeasy_no_activity_transfer_anim_in,
            R.anim.adeasy_no_activity_transfer_anim_out
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        adEasy.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        adEasy.onResume()
        // Coming back before an ad shows waits again, as onPause cancelled the timeout.
        if (!adShowing) {
            // Clearing first keeps only one timeout pending at a time.
            handler.removeMessages(MSG_WAIT_FINISH)
            handler.sendEmptyMessageDelayed(MSG_WAIT_FINISH, waitTime)
        }
    }

    /**
     * Every activity started from here also opens with the same no-transition animations.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(
            R.anim.adeasy_no_activity_transfer_anim_in,
            R.anim.adeasy_no_activity_transfer_anim_out
        )
    }

    inner class Callback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // Sends the whole task to the background without finishing the activity, and
                // callBack is not invoked on this path.
                MSG_WAIT_FINISH -> moveTaskToBack(true)
                else -> {
                }
            }
            // Returning true marks every message as handled, including unknown ones.
            return true
        }

    }

}
