package com.draririx.basic.injection;

import com.draririx.basic.injection.android.ActivityBuilderModule;
import com.draririx.basic.injection.android.BroadcastReceiverBuilderModule;
import com.draririx.basic.injection.android.ServiceBuilderModule;
import com.draririx.shanxing.App;

import javax.inject.Singleton;

import dagger.Component;
import dagger.android.AndroidInjectionModule;

@Singleton
@Component(modules = {
        AndroidInjectionModule.class,
        AppModule.class,
        ActivityBuilderModule.class,
        BroadcastReceiverBuilderModule.class,
        ServiceBuilderModule.class})
public interface AppComponent {
    void inject(App application);
}
