/*
 * An event class with no fields, so its type alone is the signal.
 */
package com.draririx.tixingbao.eventbus;

public class MiuiSmsBlockedEvent {
}
