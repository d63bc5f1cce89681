package com.cylelix.lom.utils.localization

import com.cylelix.lom.LomApplication

import org.json.JSONObject

import java.util.Locale

object LocalizationManager {

    /** The device's language when a strings file ships for it, else English. */
    @JvmStatic
    fun getCurrentLanguageCode(): String {
        val language = Locale.getDefault().language
        return if ("$language.json" in LomApplication.context.assets.list("localization").orEmpty()) language else "en"
    }

    /** An unknown key gives the key back; each {NAME} takes params["NAME"]. */
    @JvmStatic
    fun localizedString(key: String, params: Map<String, String>): String {
        val file = LomApplication.context.assets.open("localization/${getCurrentLanguageCode()}.json")
        val strings = JSONObject(file.bufferedReader().use { it.readText() })
        return params.entries.fold(strings.optString(key, key)) { text, (name, value) -> text.replace("{$name}", value) }
    }
}
