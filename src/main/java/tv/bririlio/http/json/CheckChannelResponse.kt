/*
 * Pairs a banner with a channel's status in one reply.
 */
package tv.bririlio.http.json

data class CheckChannelResponse(
    val banner: BannerJson,
    val channel: ChannelStatusJson
)
