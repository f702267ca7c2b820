/*
 * Enumerates the game kinds, each paired with a mutable flag string; LEADERBOARD's flag is
 * "ranklist", not its constant name.
 */
package com.garvera.winner.strategy

enum class GameType(var flagName: String) {
    SCRATCH("scratch"),
    LOTTO("lotto"),
    WHEEL("wheel"),
    KNIFE("knife"),
    PRIZE("prize"),
    FISH("fish"),
    HERO("hero"),
    WORDS("words"),
    H5GAME("h5game"),
    NONE("none"),
    LEADERBOARD("ranklist"),
    PIGGY("piggy"),
    TREE("tree"),
}
