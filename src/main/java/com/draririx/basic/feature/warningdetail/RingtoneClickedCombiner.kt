/*
 * Combiner that ignores the click value and yields the sound stored in the latest state's data.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.networkrequest.models.res.bean.WarningSound

import io.reactivex.functions.BiFunction

import kotlin.Unit

class RingtoneClickedCombiner : BiFunction<Unit, WarningDetailStateOLD, WarningSound> {
    override fun apply(t1: Unit, t2: WarningDetailStateOLD): WarningSound {
        return t2.data.sound
    }
}
