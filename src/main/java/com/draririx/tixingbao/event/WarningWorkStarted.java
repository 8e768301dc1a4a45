/*
 * An event class with no fields, so its type alone is the signal.
 */
package com.draririx.tixingbao.event;

public class WarningWorkStarted {

}
