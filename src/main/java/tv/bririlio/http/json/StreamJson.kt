/*
 * Describes one stream; every field is nullable, so any may be absent.
 */
package tv.bririlio.http.json

data class StreamJson(
    val bitrate: Int?,
    val dash_url: String?,
    val hls_url: String?,
    val id: Int?,
    val url: String?
)
