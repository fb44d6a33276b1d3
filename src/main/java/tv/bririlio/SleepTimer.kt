/*
 * Fires a one-shot countdown of sleepTimeMin minutes and, when it ends, calls the listener's
 * timeToSleep on the Android main thread. Calling start again cancels any pending countdown and
 * begins a fresh one, while stop cancels it without firing.
 */
package tv.bririlio

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SleepTimer(val sleepTimeMin: Long = 1) {
    private var dispose: Disposable? = null
    private var events: Events? = null

    fun restart() {
        start()
    }

    fun setListener(events: Events) {
        this.events = events
    }

    fun start() {
        dispose?.dispose()
        dispose = Observable.timer(sleepTimeMin, TimeUnit.MINUTES)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // With no listener set, the expiry passes silently.
                events?.timeToSleep()
            }
    }

    fun stop() {
        dispose?.dispose()
    }

    interface Events {
        fun timeToSleep()
    }
}
