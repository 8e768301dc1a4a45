/*
 * Holds no fields, so an instance signals only through its type.
 */
package com.draririx.basic.eventbus;

public class BootEvent {
    public BootEvent(){
    }
}
