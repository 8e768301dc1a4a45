package com.draririx.basic.feature.backup

import javax.inject.Inject

/** Injection-only type (a field of BackupController_MembersInjector). */
class BackupPresenter @Inject constructor()
