/*
 * Supplies the generic HashMap type Gson needs to parse script parameters.
 */
package com.garvera.winner.hybrid

import com.google.gson.reflect.TypeToken

internal class MapTypeToken : TypeToken<HashMap<String, Any?>>()
