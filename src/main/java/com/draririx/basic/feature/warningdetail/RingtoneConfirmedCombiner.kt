/*
 * Compares a confirmed sound with the state's current sound and returns either the input or
 * Optional(null). A false notNull() also ends in Optional(null).
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.basic.extensions.Optional
import com.draririx.networkrequest.models.res.bean.WarningSound

import io.reactivex.functions.BiFunction

class RingtoneConfirmedCombiner : BiFunction<Optional<WarningSound>, WarningDetailStateOLD, Optional<WarningSound>> {
    override fun apply(t1: Optional<WarningSound>, t2: WarningDetailStateOLD): Optional<WarningSound> {
        if (t1.notNull()) {
            // only a sound different from the current one is passed on
            if (!(null != t1.value && t1.value!!.id == t2.data.sound.id)) {
                return t1
            }

        }
        return Optional(null)
    }
}
