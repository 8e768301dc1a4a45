package com.draririx.basic.common

/**
 * An adapter whose rows can be swiped open to show a row action.
 */
interface ItemTouchAdapter {

    var swiping: Boolean

    var swiped: Int

    fun swipeItem(position: Int)

    fun resetLastSwipedItem()

}
