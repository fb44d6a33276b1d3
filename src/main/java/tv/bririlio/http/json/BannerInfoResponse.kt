/*
 * Wraps the single banner object found under the banner key of a banner info reply.
 */
package tv.bririlio.http.json

data class BannerInfoResponse(val banner: BannerJson)
