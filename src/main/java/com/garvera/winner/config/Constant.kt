package com.garvera.winner.config

/**
 * Short names some Kotlin screens use; the values live in ConfigConstants.
 */
object Constant {
    object Main {
        /** Cents per dollar. */
        const val UNIT: Double = 100.0
    }

    object H5Url {
        fun getWithdraw(): String = ConfigConstants.H5Urls.withdrawListUrl

        fun getQualifying(): String = ConfigConstants.H5Urls.qualifyingUrl()
    }
}
