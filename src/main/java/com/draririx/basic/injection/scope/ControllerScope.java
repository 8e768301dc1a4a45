package com.draririx.basic.injection.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** One instance per injected Conductor controller subcomponent. */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ControllerScope {
}
