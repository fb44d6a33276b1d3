/*
 * Keeps the state of an APK update screen as LiveData texts, progress and button flags for a view
 * to observe. Each public method switches the screen between a loading panel with progress and a
 * message panel with a set of buttons. downloadApk passes downloadUrl and savePath to
 * FileDownloader, whose callbacks report progress, route a failure to showError, or hand the saved
 * path to updateManager.updateAPK. The callers must set updateManager, downloadUrl, savePath and
 * loadUpdateText before downloading; while updateManager is null, the calls made through it do
 * nothing.
 */
package tv.updater.ui.apkupdate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import tv.updater.FileDownloader

class ApkUpdateViewModel : ViewModel() {
    private val titleText = MutableLiveData<String>()
    private val statusText = MutableLiveData<String>()
    private val progress = MutableLiveData<Int>()
    val isShowProgress = MutableLiveData<Boolean>()
    val isShowContinueButton = MutableLiveData<Boolean>()
    val isShowRestartButton = MutableLiveData<Boolean>()
    val isShowSettingButton = MutableLiveData<Boolean>()
    val isShowExitButton = MutableLiveData<Boolean>()
    /**
     * Set to true at creation; no method here changes it.
     */
    var isFirstStart: Boolean
    var updateManager: UpdateManager? = null
    var downloadUrl: String
    var savePath: String
    var downloader: FileDownloader = FileDownloader()
    private var downloadJob: Job? = null
    var loadUpdateText: String


    init {
        titleText.value = ""
        statusText.value = ""
        progress.value = 0
        isShowProgress.value = true
        isShowContinueButton.value = false
        isShowRestartButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false
        isFirstStart = true
        downloadUrl = ""
        savePath = ""
        loadUpdateText = ""
    }

    /**
     * Asks for the write permission check, then shows the loading panel with progress at 0; it
     * does not start a download itself.
     */
    fun continueUpdate() {
        updateManager?.checkWritePermission()

        titleText.value = loadUpdateText
        statusText.value = ""
        progress.value = 0
        isShowProgress.value = true
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false
    }

    /**
     * Unlike continueUpdate, progress is not reset here, so the last value stays on screen until
     * the first progress callback arrives.
     */
    fun downloadApk() {
        titleText.value = loadUpdateText
        statusText.value = ""
        isShowProgress.value = true
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false

        // The Job is kept so that stopDownloadApk can cancel it; a second call replaces it, so
        // only the newest download can be cancelled from here.
        downloadJob = downloader.startDownloadFile(
            downloadUrl,
            savePath,
            {
                updateManager?.updateAPK(savePath)
            },
            {
                showError(
                    "Error update",
                    it
                )
            },
            {
                progress.value = it
            })
    }

    fun exitFromApp() {
        updateManager?.closeApp()
    }

    fun getProgress(): MutableLiveData<Int> {
        return progress
    }

    fun getStatusText(): MutableLiveData<String> {
        return statusText
    }

    fun getTitleText(): MutableLiveData<String> {
        return titleText
    }


    /**
     * Same steps as continueUpdate, kept as a separate entry point for the restart button.
     */
    fun restartUpdate() {
        updateManager?.checkWritePermission()

        titleText.value = loadUpdateText
        statusText.value = ""
        progress.value = 0
        isShowProgress.value = true
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = false
    }

    /**
     * The three message panels differ only in their buttons: a general error offers restart and
     * exit, a refused permission offers settings and exit, and the permission explanation offers
     * continue and exit.
     */
    fun showError(title: String, text: String) {
        titleText.value = title
        statusText.value = text
        isShowProgress.value = false
        isShowRestartButton.value = true
        isShowContinueButton.value = false
        isShowSettingButton.value = false
        isShowExitButton.value = true
    }

    fun showErrorUserDisablePermission(title: String, text: String) {
        titleText.value = title
        statusText.value = text
        isShowProgress.value = false
        isShowRestartButton.value = false
        isShowContinueButton.value = false
        isShowSettingButton.value = true
        isShowExitButton.value = true
    }

    fun showExplainForWritePermission(title: String, text: String) {
        titleText.value = title
        statusText.value = text

        isShowProgress.value = false
        isShowRestartButton.value = false
        isShowContinueButton.value = true
        isShowSettingButton.value = false
        isShowExitButton.value = true
    }

    fun showSettings() {
        updateManager?.showSetting()
    }

    /**
     * Does nothing if no download has been started.
     */
    fun stopDownloadApk() {
        downloadJob?.cancel()
    }
}
