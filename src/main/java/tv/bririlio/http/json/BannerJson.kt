/*
 * One banner: whether it is enabled, its parameters, a type string and an id that may be absent.
 */
package tv.bririlio.http.json

data class BannerJson(val enabled: Boolean, val param: BannerParamJson, val type: String, val id: Long?)
