package app.util

import com.google.gson.Gson

/**
 * JSON conversion of the SDK's beans.
 */
object JsonUtils {

    private val gson = Gson()

    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)
}
