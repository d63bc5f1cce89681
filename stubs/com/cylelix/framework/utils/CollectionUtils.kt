// Stand-in for the maker's framework, which is not fetched: only what this app calls.
package com.cylelix.framework.utils

object CollectionUtils {

    /** Alternating keys and values, kept in the order given. */
    @JvmStatic
    fun orderedMapFromPairs(vararg keysAndValues: String): Map<String, String> =
        keysAndValues.asList().chunked(2).associate { (key, value) -> key to value }
}
