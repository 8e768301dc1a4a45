/*
 * Wraps a nullable value; notNull tells whether it is set.
 */
package com.draririx.basic.extensions

data class Optional<out T>(val value: T?) {

    fun notNull() = value != null

}
