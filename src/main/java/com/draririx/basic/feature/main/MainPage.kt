/*
 * Sealed set of main-screen pages; Navigation is its only case.
 */
package com.draririx.basic.feature.main

sealed class MainPage {
    object Navigation : MainPage()
}
