/*
 * Reducer that returns the given fragment list itself, unchanged, whatever it holds.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.networkrequest.models.res.bean.SmsFragment

internal object ResetSmsAndReducer : (List<SmsFragment>) -> List<SmsFragment> {
    override fun invoke(list: List<SmsFragment>): List<SmsFragment> {
        return list
    }
}
