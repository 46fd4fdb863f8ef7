/*
 * Holds an error message together with the raw text it concerns, as an immutable value pair.
 */
package com.dradavel.ui.screens

data class ParseErrorData(val errorMessage: String, val rawText: String)
