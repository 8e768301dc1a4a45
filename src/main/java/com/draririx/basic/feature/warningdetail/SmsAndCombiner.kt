/*
 * Passes the fragment on only when the list holds no equal one (by equals); an already present
 * fragment yields null.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.networkrequest.models.res.bean.SmsFragment

import io.reactivex.functions.BiFunction

class SmsAndCombiner : BiFunction<SmsFragment, List<SmsFragment>, SmsFragment?> {
    override fun apply(t1: SmsFragment, t2: List<SmsFragment>): SmsFragment? {
        if (t2.contains(t1)) {
            return null
        } else {
            return t1
        }
    }
}
