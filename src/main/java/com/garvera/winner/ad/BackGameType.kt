/*
 * Pairs each back-navigation screen or game with a flag string; ExitGameStrategy matches the
 * current game flag against some of these strings to choose an ad config.
 */
package com.garvera.winner.ad

enum class BackGameType(var flagName: String) {

    OFFERWALL("offerback_int"),
    PIGGY("piggy"),
    LEADERBOARD("ranklist"),
    WITHDRAW("withdraw_int"),
    LOTTO("letto_int"),
    SCRATCH("scratch"),
    WHEEL("wheel"),
    EGGS("eggs"),
    COW("lt_bullfight"),
    PRIZE("luckyprize"),
    KNIFE("luckyknife"),
    FISH("luckyfish"),
    HERO("luckyhero"),
    WORDS("luckywords"),
    TREE("luckytree"),
    NONE("none");
}
