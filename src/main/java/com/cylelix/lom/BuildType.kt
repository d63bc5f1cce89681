/*
 * Maps the uppercased build_type resource to a constant; unknown names make valueOf throw.
 */
package com.cylelix.lom

enum class BuildType {
    DEBUG, ADHOC, PRODUCTION;

    companion object {
        @JvmStatic
        fun currentBuildType() = valueOf(LomApplication.context.getString(R.string.build_type).uppercase())
    }
}
