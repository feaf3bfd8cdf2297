/*
 * Shows a splash screen over the activity's content view and removes it after a timer, a skip
 * click or an ad click. showSplash adds or reuses the fragment by its class-name tag, keeps it in
 * companion state and can start a countdown whose length comes from the splash config. hideSplash
 * marks the application initialized and removes the stored fragment. Because the timer and
 * fragment live in the companion, only the most recent splash and timer are tracked. For the
 * CUSTOM type, a cached ad image is shown with skip and ad-click handling, and the host activity
 * must implement SplashListener.
 */
package com.gartaro.crabbazaar.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gartaro.crabbazaar.MainApplication
import com.gartaro.crabbazaar.R
import com.gartaro.crabbazaar.rn.ad.SplashConfigEntity
import com.gartaro.crabbazaar.rn.ad.SplashConfigManager
import com.gartaro.crabbazaar.utils.AppLogger
import com.gartaro.crabbazaar.utils.DimensionHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.concurrent.thread

class SplashFragment : Fragment() {

    companion object {

        private var countDownTimer: CountDownTimer? = null
        private var currentFragment: Fragment? = null

        /**
         * create fragment without param
         */
        fun createFragment(): SplashFragment {
            return SplashFragment()
        }

        /**
         * show splash screen
         * @param supportFragmentManager the fragement manage of the caller activity
         */
        fun showSplash(supportFragmentManager: FragmentManager, withTimer: Boolean = true) {
            // Looking up by tag reuses a splash that is already shown instead of adding a second
            // one; commitAllowingStateLoss lets this run even after the activity's state was
            // saved.
            var splash =
                supportFragmentManager.findFragmentByTag(SplashFragment::class.java.simpleName)
            if (splash == null) {
                splash = createFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        android.R.id.content,
                        splash,
                        SplashFragment::class.java.simpleName
                    ).commitAllowingStateLoss()
            }
            currentFragment = splash
            // get delay
            if (withTimer) {
                // Default is 2000 ms. For CUSTOM with a config delay, a positive value such as
                // 3000 is used as is, while 0 or a negative value gives 4000. Without a delay,
                // 2000 stays.
                var delay = 2000L
                val config = SplashConfigManager.getConfig()
                if (SplashConfigManager.getSplashType(config) == SplashConfigManager.Companion.SplashType.CUSTOM) {
                    config?.delay?.let {
                        val splashDelay = it.toLong()
                        if (splashDelay > 0) {
                            delay = splashDelay
                        } else {
                            delay = 4000L
                        }
                    }
                }
                // Ticks every 1000 ms are ignored; only onFinish matters, hiding the splash once
                // the delay runs out.
                setTimer(object : CountDownTimer(delay, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        hideSplash(supportFragmentManager)
                    }
                }.start())
            }
        }

        /**
         * hide splash and mark the application as initialized
         */
        fun hideSplash(supportFragmentManager: FragmentManager) {
            // The !! throws if no application instance exists.
            MainApplication.getInstance()!!.setInitialized(true)
            currentFragment?.apply {
                supportFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }
        }

        fun setTimer(timer: CountDownTimer?) {
            // An earlier timer would hide this splash early through its stale fragment manager.
            countDownTimer?.cancel()
            countDownTimer = timer
        }
    }

    /**
     * skip clicked
     */
    private fun onSkipClicked(view: View) {
        // Cancelling first keeps the timer's onFinish from calling hideSplash a second time.
        countDownTimer?.let {
            it.cancel()
        }
        fragmentManager?.apply {
            hideSplash(this)
        }
    }

    /**
    * ad clicked
    */
    private fun onAdClicked(config: SplashConfigEntity?, view: View) {
        fragmentManager?.apply {
            hideSplash(this)
        }
        // Both conditions must hold or the next line throws: the activity must implement
        // SplashListener, and config must be non-null. The splash is already hidden by then.
        AppLogger.logInfo(SplashFragment, "go link ${config?.url}")
        (activity as SplashFragment.SplashListener).onAdLinkOpened(config!!.url, config.title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // if it is show custom image
        val config = SplashConfigManager.getConfig()
        AppLogger.logInfo(SplashFragment, "read config $config")
        if (SplashConfigManager.getSplashType(config) == SplashConfigManager.Companion.SplashType.CUSTOM) {
            val v = inflater.inflate(R.layout.fragment_splash_custom, container, false)
            //set offset on button
            val button = v.findViewById<CardView>(R.id.skip_button)
            val params = button.layoutParams as FrameLayout.LayoutParams
            // Pushes the skip button below the status bar; for example, a status bar height of 63
            // gives a top margin of 73.
            params.topMargin = DimensionHelper.getStatusBarHeight(resources) + 10
            button.layoutParams = params
            button.setOnClickListener {
                onSkipClicked(it)
            }
            v.findViewById<FrameLayout>(R.id.splash_custom).setOnClickListener {
                onAdClicked(config, it)
            }
            // load the cached image off the main thread, then show it on the main thread
            thread {
                val image = SplashConfigManager.loadBitmap(config!!.image)
                AppLogger.logInfo(
                    SplashFragment,
                    "get img from cache $image"
                )
                MainScope().launch {
                    v.findViewById<ImageView>(R.id.ad_image).setImageBitmap(image)
                }
            }
            // decrementCount runs on every creation of the custom view, whether or not the image
            // has loaded yet.
            SplashConfigManager.decrementCount()
            return v
        }
        // otherwise show default
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    interface SplashListener {
        fun onAdLinkOpened(url: String, title: String?)
    }
}
