/*
 * Holds a playlist's channels, groups, refresh intervals, timestamp and version code.
 */
package tv.bririlio.http.json

data class PlaylistJson(
        val channels: List<ChannelJson>,
        val groups: List<List<Any>>,
        val interval: Int,
        val now: Long,
        val thumbrefresh: Int,
        val version_code: Long
)
