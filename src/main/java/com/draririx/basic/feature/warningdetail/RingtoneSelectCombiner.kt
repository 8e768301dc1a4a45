/*
 * Ignores the Unit event and returns the state's data.sound, so each event emits the sound held at
 * that moment.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.networkrequest.models.res.bean.WarningSound

import io.reactivex.functions.BiFunction

import kotlin.Unit

class RingtoneSelectCombiner : BiFunction<Unit, WarningDetailStateOLD, WarningSound> {
    override fun apply(t1: Unit, t2: WarningDetailStateOLD): WarningSound {
        return t2.data.sound
    }
}
