package com.draririx.basic.feature.main

import javax.inject.Inject

/** Injected into MainActivity only; nothing reads it. */
class DrawerBadgesExperiment @Inject constructor()
