/*
 * Shows a full-screen, non-cancelable countdown before sleep. A one-second ticker starts as soon
 * as the dialog is built and rewrites the OK button with the seconds left. If the count runs out,
 * the dialog closes and onSleep fires. Either button or the D-pad center key closes it early with
 * onCancel instead. dismiss is overridden to stop the ticker first, so no tick can arrive after
 * closing.
 */
package tv.bririlio.dialog

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tv.bririlio.R

class SleepDialog(val sleepTimeSec: Long, context: Context) : Dialog(context) {
    private val closeButton: View
    private val okButton: Button
    private var disposable: Disposable? = null
    /**
     * Number of ticks handled so far, counting up from 0, while the label shows sleepTimeSec minus
     * this value.
     */
    private var timeCount = 0

    private var events: Events? = null

    init {
        setCancelable(false)
        // Window features must be requested before setContentView, so this order has to stay.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.dialog_slip)

        closeButton = findViewById(R.id.close)

        okButton = findViewById(R.id.buttonRestart)

        closeButton.setOnClickListener {
            close()
        }

        okButton.setOnClickListener {
            close()
        }

        startTimer()
    }

    private fun close() {
        dismiss()
        events?.onCancel()
    }

    private fun startTimer() {
        disposable?.dispose()
        // The first tick comes at once (delay 0). With sleepTimeSec 3, the ticks show OK(3),
        // OK(2), OK(1) and OK(0). After the fourth tick timeCount is 4, and since 3 - 4 < 0
        // toSleep runs, about three seconds after start.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                okButton.text = "OK(${(sleepTimeSec - timeCount)})"
                timeCount++
                if (sleepTimeSec - timeCount < 0) {
                    toSleep()
                }
            }
    }

    private fun toSleep() {
        dismiss()
        events?.onSleep()
    }

    override fun dismiss() {
        disposable?.dispose()
        super.dismiss()
    }

    /**
     * Center key cancels the countdown, and the event is still passed on to the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                close()
            }
        }

        return super.onKeyUp(keyCode, event)
    }

    /**
     * Returns this for chaining after construction; the ticker is already running by then, but
     * onSleep is only needed at the last tick.
     */
    fun setListener(events: Events?): SleepDialog {
        this.events = events

        return this
    }

    interface Events {
        fun onCancel()
        fun onSleep()
    }
}
