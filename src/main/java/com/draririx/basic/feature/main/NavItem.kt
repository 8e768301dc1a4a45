/*
 * Navigation targets; BACK is the only one.
 */
package com.draririx.basic.feature.main

enum class NavItem { BACK }
