/*
 * Reducer returning a copy of the given state with editing switched on.
 */
package com.draririx.basic.feature.warningdetail

internal object EnterEditState : (WarningDetailStateOLD) -> WarningDetailStateOLD {
    override fun invoke(state: WarningDetailStateOLD): WarningDetailStateOLD {
        return state.copy(editing = true)
    }
}
