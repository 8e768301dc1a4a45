/*
 * Adds an Arch Components lifecycle to a Conductor controller that restores its view on creation.
 * It does this by delegating the LifecycleOwner contract to a helper object built with this
 * controller.
 */
package com.bluelinelabs.conductor.archlifecycle;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bluelinelabs.conductor.RestoreViewOnCreateController;

/**
 * <p>
 *     A special Controller that implements the <a href="https://developer.android.com/topic/libraries/architecture/index.html">Arch Components</a>
 *     {@link LifecycleOwner} and {@link RestoreViewOnCreateController}
 * </p>
 */
public abstract class LifecycleRestoreViewOnCreateController extends RestoreViewOnCreateController implements LifecycleOwner {

    /**
     * Created during field initialisation, so it exists before either constructor body runs and
     * receives this controller before construction finishes.
     */
    private final ControllerLifecycleOwner mLifecycleOwner = new ControllerLifecycleOwner(this);

    public LifecycleRestoreViewOnCreateController() {
    }

    public LifecycleRestoreViewOnCreateController(@Nullable Bundle args) {
        super(args);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleOwner.getLifecycle();
    }
}
