/*
 * Drops the Unit trigger and returns the latest string unchanged.
 */
package com.draririx.basic.feature.warningdetail

import io.reactivex.functions.BiFunction

import kotlin.Unit

class VoiceGenerateCombiner : BiFunction<Unit, String, String> {
    override fun apply(t1: Unit, t2: String): String {
        return t2
    }
}
