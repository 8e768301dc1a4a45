/*
 * Returns null when the list already contains an equal fragment, otherwise the fragment itself, so
 * duplicates are not passed on.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.networkrequest.models.res.bean.SmsFragment

import io.reactivex.functions.BiFunction

class SmsOrCombiner : BiFunction<SmsFragment, List<SmsFragment>, SmsFragment?> {
    override fun apply(t1: SmsFragment, t2: List<SmsFragment>): SmsFragment? {
        if (t2.contains(t1)) {
            return null
        } else {
            return t1
        }
    }
}
