/*
 * Dagger module that exposes the controller's threadId as a Long named "threadId", created once
 * per controller scope. It holds the controller it was built with.
 */
package com.draririx.basic.feature.conversationinfo.injection

import com.draririx.basic.feature.conversationinfo.ConversationInfoController
import com.draririx.basic.injection.scope.ControllerScope
import dagger.Module
import dagger.Provides
import javax.inject.Named

@Module
class ConversationInfoModule constructor(private val controller: ConversationInfoController) {

    @Provides
    @Named("threadId")
    @ControllerScope
    fun provideThreadId(): Long = controller.threadId

}
