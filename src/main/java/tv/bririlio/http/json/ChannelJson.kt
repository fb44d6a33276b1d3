/*
 * One channel parsed from JSON, with its groups, icon, number, name, streams and wide flag.
 * programs is an untyped list of lists, so whoever reads it must cast each inner value.
 */
package tv.bririlio.http.json

data class ChannelJson(val group_ids : List<Int>,
                       val icon: String,
                       val id: Int,
                       val name: String,
                       val number: Int,
                       val programs: List<List<Any>>,
                       val streams: List<StreamJson>,
                       val thumbnail: Long,
                       val wide: Boolean)
