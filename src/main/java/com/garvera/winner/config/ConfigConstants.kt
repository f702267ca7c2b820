package com.garvera.winner.config

/**
 * Fixed values shared by screens: the H5 pages (routes on AppConfig.h5UrlBase) and the reward
 * units.
 */
class ConfigConstants {
    companion object {
        fun withdrawListUrl(): String = H5Urls.withdrawListUrl

        fun withdrawRecordUrl(source: String): String = H5Urls.withdrawRecordUrl(source)
    }

    object RewardConstants {
        /** Cash is counted in cents: divide by this for dollars. */
        @JvmField
        val basePrice: Int? = 100

        /** Range.minValue of the mission-reward events. */
        @JvmField
        var missionCode: Int = 1001
    }

    object H5Urls {
        /** Home tile routes compared with HomeConfig.url. */
        @JvmField
        val everydayActivityUrl: String = "#/everydayActivity"

        @JvmField
        val dailyMissionUrl: String = "#/dailyMission"

        /**
         * A full http(s) or file address is kept as it is; anything else is a route of the H5 app. Numbers
         * (a record id) are routes too. Null gives the H5 home.
         */
        @JvmStatic
        fun buildH5Url(path: Any?): String {
            val p = path?.toString()?.trim() ?: ""
            if (p.startsWith("http://") || p.startsWith("https://") || p.startsWith("file:")) {
                return p
            }
            val base = ConfigManager.getInstance().appConfig.h5UrlBase.substringBefore('#')
            return when {
                p.isEmpty() -> base
                p.startsWith("#") -> base + p
                p.startsWith("/") -> "$base#$p"
                else -> "$base#/$p"
            }
        }

        @JvmStatic
        val withdrawListUrl: String
            @JvmName("withdrawListUrl") get() = buildH5Url("#/withdraw")

        @JvmStatic
        fun withdrawRecordUrl(source: String): String = buildH5Url("#/withdrawRecord?source=" + encode(source))

        @JvmStatic
        fun megaWithdrawUrl(value: Number, source: String): String =
            buildH5Url("#/megaWithdraw?value=" + value + "&source=" + encode(source))

        @JvmStatic
        fun inviteUrl(): String = buildH5Url("#/invite")

        @JvmStatic
        fun activityUrl(): String = buildH5Url(everydayActivityUrl)

        @JvmStatic
        fun activityMissionUrl(missionId: Int): String = buildH5Url("#/activityMission?mission_id=$missionId")

        @JvmStatic
        fun limitedOfferUrl(state: Int): String = buildH5Url("#/limitedOffer?state=$state")

        @JvmStatic
        fun masterOfferUrl(): String = buildH5Url("#/masterOffer")

        @JvmStatic
        fun qualifyingUrl(): String = buildH5Url("#/qualifying")

        private fun encode(s: String): String = java.net.URLEncoder.encode(s, "UTF-8")
    }
}
