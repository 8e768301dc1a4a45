/*
 * Screen state holding the WarningData that the list renders.
 */
package com.draririx.basic.feature.warning.list

import com.draririx.networkrequest.models.res.bean.WarningData

data class WarningListState(
    var data: WarningData
) {
}
