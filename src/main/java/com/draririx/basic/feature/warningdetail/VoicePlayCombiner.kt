/*
 * Maps a play event to the state's voice file path, or an empty string when it is unset.
 */
package com.draririx.basic.feature.warningdetail

import io.reactivex.functions.BiFunction

import kotlin.Unit

class VoicePlayCombiner : BiFunction<Unit, WarningDetailStateOLD, String> {
    override fun apply(t1: Unit, t2: WarningDetailStateOLD): String {
        return t2.data.voiceFile ?: ""
    }
}
