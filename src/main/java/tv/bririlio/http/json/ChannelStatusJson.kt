/*
 * Holds one channel's status flags, message and stream list.
 */
package tv.bririlio.http.json

data class ChannelStatusJson(
    val id: Int,
    val maintenance: Boolean,
    val message: String,
    val nostream: Boolean,
    val streams: List<StreamJson>
)
