/*
 * Holds the detail screen's rendered state, a single mutable WarningBean.
 */
package com.draririx.basic.feature.warning.detail

import com.draririx.networkrequest.models.res.bean.WarningBean

data class WarningDetailState
constructor(
        /**
         * 更新后的数据
         * */
        var data: WarningBean
)
