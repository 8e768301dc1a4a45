/*
 * Writes a differing title into the state's data in place and returns true; an equal title changes
 * nothing and returns false.
 */
package com.draririx.basic.feature.warningdetail

import io.reactivex.functions.BiFunction

class TitleTextChangeCombiner : BiFunction<String, WarningDetailStateOLD, Boolean> {
    override fun apply(t1: String, t2: WarningDetailStateOLD): Boolean {
        if (!t1.equals(t2.data.title)) {
            t2.data.title = t1
            return true
        } else {
            return false
        }
    }
}
