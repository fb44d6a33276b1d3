/*
 * Optional banner settings that Gson fills from the listed JSON keys; any key missing from the
 * input leaves its field null.
 */
package tv.bririlio.http.json

import com.google.gson.annotations.SerializedName

class BannerParamJson {
    @SerializedName("idle")
    var idle: Int? = null;

    @SerializedName("imageduration")
    var imageduration: Long? = null;

    @SerializedName("url")
    var url: String? = null
}
