/*
 * Hosts one update fragment and passes it a download URL and a start-activity name from the
 * launching intent, along with a cache file path named after the package. onCreate reuses a
 * fragment already registered under the "update_fragment" tag or creates a new one, and it
 * attaches the fragment only on a fresh start. A back press stops the download. The storage
 * permission result is sent to the fragment, which either loads the file or explains the refusal.
 */
package tv.updater

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import java.io.File

import tv.updater.ui.apkupdate.ApkUpdateFragment

class ApkUpdateActivity : AppCompatActivity() {
    var updateFragment: ApkUpdateFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.apk_update_activity)

        // The field is null on every new activity instance, so after recreation the tag lookup
        // recovers the fragment that the fragment manager restored.
        if (updateFragment == null) {
            updateFragment = supportFragmentManager.findFragmentByTag("update_fragment") as? ApkUpdateFragment
        }

        if (updateFragment == null) {
            // Missing extras become empty strings. For package "a.b", the save path is "<cache
            // dir>/a.b.apk".
            updateFragment = ApkUpdateFragment.newInstance(
                intent?.extras?.getString(ApkUpdateFragment.ARG_DOWNLOAD_URL) ?: "",
                getSaveFilePath("${packageName}.apk"),
                intent?.extras?.getString(ApkUpdateFragment.ARG_START_ACTIVITY) ?: ""
            )
        }

        // A restored activity already holds the fragment in its container, so the fragment is only
        // attached when there is no saved state.
        if (savedInstanceState == null) {
            Log.e("updata", " a " + supportFragmentManager + " " + updateFragment)
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, updateFragment!!, "update_fragment")
                .commitNow()
        }
    }

    /**
     * Uses the first writable directory: the external cache,
     * otherwise the internal cache.
     */
    internal fun getSaveFilePath(fileName: String):String{
        var dir: File? = externalCacheDir

        // The code falls back when there is no external cache (null) or when it is not writable.
        if(dir == null || !dir.canWrite()){
            dir = cacheDir
        }
        val savePath = File(dir, fileName)

        return savePath.absolutePath
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The download is stopped after the default back handling has run.
        updateFragment?.stopDownload()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == ApkUpdateFragment.PERMISSION_REQUEST_CODE) {
            // An empty result array, as from an interrupted request, is handled as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission was granted
                updateFragment?.loadApkFile()
            } else { // permission denied
                // The value is true when the user denied the permission without choosing never to
                // be asked again.
                val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (showRationale) {
                    updateFragment?.showExplainForWritePermission()
                } else {
                    // Permission denied with checking "Do not ask again".
                    updateFragment?.showInfoAfterDisableWritePermission()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun startUpdate(context: Context, downloadUrl: String, activityName: String) =
            Intent(context, ApkUpdateActivity::class.java).let {
                it.putExtra(ApkUpdateFragment.ARG_DOWNLOAD_URL, downloadUrl)
                it.putExtra(ApkUpdateFragment.ARG_START_ACTIVITY, activityName)
                context.startActivity(it)
            }
    }

}
