package com.cylelix.lom.utils.analytics

object EventsTrackingManager {

    /** The keys and values in the map's order, e.g. "trainingId=T1, sequenceId=S1". */
    @JvmStatic
    fun bundleToString(bundle: Map<String, String>) = bundle.entries.joinToString { "${it.key}=${it.value}" }
}
