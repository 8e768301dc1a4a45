/*
 * Dagger subcomponent, scoped to a controller, that injects the conversation info controller using
 * the bindings from its module.
 */
package com.draririx.basic.feature.conversationinfo.injection

import com.draririx.basic.feature.conversationinfo.ConversationInfoController
import com.draririx.basic.injection.scope.ControllerScope
import dagger.Subcomponent

@ControllerScope
@Subcomponent(modules = [ConversationInfoModule::class])
interface ConversationInfoComponent {

    fun inject(controller: ConversationInfoController)

    /**
     * A module instance must be supplied before build, because it carries the controller that
     * provides the thread id.
     */
    @Subcomponent.Builder
    interface Builder {
        fun conversationInfoModule(module: ConversationInfoModule): Builder
        fun build(): ConversationInfoComponent
    }

}
