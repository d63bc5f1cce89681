/*
 * Localizes a key string, replacing no placeholders unless params are passed.
 */
package com.cylelix.lom.extensions

import com.cylelix.lom.utils.localization.LocalizationManager

fun String.localized(params: Map<String, String> = emptyMap()) = LocalizationManager.localizedString(this, params)
