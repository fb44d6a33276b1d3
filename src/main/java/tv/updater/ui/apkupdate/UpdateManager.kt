package tv.updater.ui.apkupdate

/**
 * What ApkUpdateViewModel asks of the update screen.
 */
interface UpdateManager {
    fun checkWritePermission()
    fun updateAPK(savePath: String)
    fun closeApp()
    fun showSetting()
}
