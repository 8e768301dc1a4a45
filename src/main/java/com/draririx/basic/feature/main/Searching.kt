/*
 * Main-page state holding a search query and its results, null by default.
 */
package com.draririx.basic.feature.main

import com.draririx.basic.model.SearchResult

data class Searching(
    val query: CharSequence = "",
    val data: List<SearchResult>? = null
) : MainPage()
