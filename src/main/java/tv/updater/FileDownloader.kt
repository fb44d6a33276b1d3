/*
 * startDownloadFile launches on a new IO-dispatcher scope and returns that coroutine's Job. The
 * coroutine opens an HttpURLConnection and rejects any status other than 200. It then copies the
 * body into savePath in 8 KB chunks and switches to the main dispatcher for each callback. Success
 * calls onDone once, after the connection is disconnected. Any exception other than cancellation
 * ends in a single onError call.
 */
package tv.updater

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads one file on the IO dispatcher; progress, completion and errors are delivered on the
 * main thread.
 */
class FileDownloader {

    /**
     * Progress is reported in percent, once for each new value, when the server sends a length.
     * Cancelling the returned Job stops the download without an error.
     */
    fun startDownloadFile(
        url: String,
        savePath: String,
        onDone: () -> Unit,
        onError: (String) -> Unit,
        onProgress: (Int) -> Unit
    ): Job = CoroutineScope(Dispatchers.IO).launch {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Any other status, including 206 or 304, is thrown and reaches onError through
                // the catch below.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IllegalStateException("HTTP ${connection.responseCode} $url")
                }
                // Without a Content-Length this is -1, and the length > 0 check then skips every
                // progress call.
                val length = connection.contentLengthLong
                var loaded = 0L
                var percent = -1
                connection.inputStream.use { input ->
                    File(savePath).outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            loaded += read
                            // With a length of 200000, the first 8192 bytes give 819200 / 200000 =
                            // 4, which is reported once. The next calls come only as the
                            // percentage changes. The multiplication is done in Long, so large
                            // files do not overflow.
                            if (length > 0 && (loaded * 100 / length).toInt() != percent) {
                                percent = (loaded * 100 / length).toInt()
                                // The value is copied into a val, so the main-thread callback
                                // receives the value from this iteration.
                                val current = percent
                                withContext(Dispatchers.Main) { onProgress(current) }
                            }
                        }
                    }
                }
            } finally {
                // The finally block disconnects on success, error and cancellation alike.
                connection.disconnect()
            }
            withContext(Dispatchers.Main) { onDone() }
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation silent, with no onError call, and lets the Job end as
            // cancelled.
            throw e
        } catch (e: Exception) {
            // Falls back to toString when the exception has no message, so onError always receives
            // a non-null string.
            withContext(Dispatchers.Main) { onError(e.message ?: e.toString()) }
        }
    }
}
