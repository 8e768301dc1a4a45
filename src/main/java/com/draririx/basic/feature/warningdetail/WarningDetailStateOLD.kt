/*
 * Holds the warning under display plus editing and newItem flags, which start false.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.networkrequest.models.res.bean.WarningBean

data class WarningDetailStateOLD(
        var data: WarningBean,
        var editing: Boolean = false,
        var newItem: Boolean = false)
