/*
 * Gson type token describing a HashMap of String keys to values of any type.
 */
package com.garvera.winner.hybrid

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class ParamMapType : TypeToken<HashMap<String, Any>>()
