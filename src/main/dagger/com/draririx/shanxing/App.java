package com.draririx.shanxing;

import com.draririx.basic.injection.AppModule;
import com.draririx.basic.injection.DaggerAppComponent;
import com.draririx.tixingbao.AppContext;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The Application the manifest names: builds the Dagger component (only code compiled after Dagger
 * can see DaggerAppComponent), injects itself, then runs AppContext's start.
 */
public class App extends AppContext implements HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    public void onCreate() {
        DaggerAppComponent.builder().appModule(new AppModule(this)).build().inject(this);
        super.onCreate();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
