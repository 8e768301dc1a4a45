package com.draririx.basic.injection;

import android.app.Application;
import android.content.Context;

import com.draririx.basic.manager.NotificationManager;
import com.draririx.basic.manager.NotificationManagerImpl;
import com.draririx.basic.manager.PermissionManager;
import com.draririx.basic.manager.PermissionManagerImpl;
import com.draririx.basic.manager.ShortcutManager;
import com.draririx.basic.manager.ShortcutManagerImpl;
import com.draririx.basic.manager.WidgetManager;
import com.draririx.basic.manager.WidgetManagerImpl;
import com.draririx.basic.repository.ContactRepository;
import com.draririx.basic.repository.ContactRepositoryImpl;
import com.draririx.basic.repository.ConversationRepository;
import com.draririx.basic.repository.ConversationRepositoryImpl;
import com.draririx.basic.repository.MessageRepository;
import com.draririx.basic.repository.MessageRepositoryImpl;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.draririx.basic.util.Preferences;

import java.util.Map;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.Multibinds;

/** App-wide bindings: the Application as Context, the settings, and the interfaces' implementations. */
@Module(includes = AppModule.Declarations.class)
public class AppModule {
    /** The ViewModel map exists (empty) app-wide; each activity module adds its ViewModel to it. */
    @Module
    public abstract static class Declarations {
        @Multibinds
        abstract Map<Class<? extends ViewModel>, ViewModel> viewModels();
    }

    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    Preferences providePreferences(Context context) {
        return new Preferences(context);
    }

    @Provides ConversationRepository provideConversationRepository(ConversationRepositoryImpl impl) { return impl; }

    @Provides MessageRepository provideMessageRepository(MessageRepositoryImpl impl) { return impl; }

    @Provides ContactRepository provideContactRepository(ContactRepositoryImpl impl) { return impl; }

    @Provides PermissionManager providePermissionManager(PermissionManagerImpl impl) { return impl; }

    @Provides NotificationManager provideNotificationManager(NotificationManagerImpl impl) { return impl; }

    @Provides ShortcutManager provideShortcutManager(ShortcutManagerImpl impl) { return impl; }

    @Provides WidgetManager provideWidgetManager(WidgetManagerImpl impl) { return impl; }

    /** Creates each screen's view model from the ViewModel map its activity module contributes to. */
    @Provides ViewModelProvider.Factory provideViewModelFactory(ViewModelFactory factory) { return factory; }
}
