/*
 * The same HashMap<String, Any> type token, used by withdrawCash to parse its params.
 */
package com.garvera.winner.hybrid

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class ParamMapTypeHolder : TypeToken<HashMap<String, Any>>()
