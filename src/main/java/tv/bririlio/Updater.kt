/*
 * Starts an APK update for this app by asking a separate updater app, through an explicit intent,
 * to download from the server's fixed download path. If that activity cannot be started, the
 * exception is caught and an in-app update screen is used instead. On one device model it opens at
 * once. On any other model it opens only after the user confirms in a non-cancelable two-button
 * dialog, whose left button just closes it.
 */
package tv.bririlio

import android.app.Activity
import android.content.Intent
import android.os.Build
import tv.bririlio.dialog.TwoButtonDialog
import tv.bririlio.http.HttpApi
import tv.updater.ApkUpdateActivity

class Updater {
    companion object {
        fun startUpdateApk(activity: Activity) {
            val downloadUrl = HttpApi.serverUrl + "/download/bririlio.apk"
            val updaterIntent = Intent(Intent.ACTION_MAIN)
                .setClassName("tv.updater", "tv.updater.MainActivity")
                .putExtra("package", "tv.bririlio")
                .putExtra("url", downloadUrl)

            // startActivity throws when no installed activity matches the explicit class name, and
            // that exception is what switches to the fallback paths below.
            try {
                activity.startActivity(updaterIntent)
            } catch (e: Exception) {
                when (Build.MODEL) {
                    "MAXIMUS" -> {
                        ApkUpdateActivity.startUpdate(activity, downloadUrl, "HomeActivity")
                        // The current activity is finished right after handing over to the update
                        // screen, as in the dialog path.
                        activity.finish()
                    }
                    else -> {
                        val confirm = TwoButtonDialog(activity)
                        confirm.setCancelable(false)
                        confirm.setButtonName("Закрыть", "Обновить")
                        confirm.setText("", "Доступно новое обновление")
                        confirm.setEvents(object : TwoButtonDialog.Events {
                            // Nothing runs here, because the dialog already dismisses itself after
                            // calling this, so "close" just leaves the app as it is.
                            override fun clickLeftButton() {
                            }

                            override fun clickRightButton() {
                                ApkUpdateActivity.startUpdate(
                                    activity,
                                    HttpApi.serverUrl + "/download/bririlio.apk",
                                    "HomeActivity"
                                )
                                activity.finish()
                            }
                        })
                        confirm.show()
                    }
                }
            }
        }
    }
}
