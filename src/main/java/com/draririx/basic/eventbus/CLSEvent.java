/*
 * Bundles an event name, a string-to-string map and an integer into one object with public,
 * mutable fields.
 */
package com.draririx.basic.eventbus;

import java.util.HashMap;

public class CLSEvent {
    public String event;
    public HashMap<String,String> map;
    public int value;

    public CLSEvent(String event,HashMap<String,String> map,int value){
        this.event = event;
        this.map = map;
        this.value = value;
    }
}
