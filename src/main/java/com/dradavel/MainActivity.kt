/*
 * Hosts the app's Compose UI. The activity gets an activity-scoped MainViewModel through
 * viewModels(), turns on edge-to-edge drawing, and shows MainScreen with that view model inside a
 * MaterialTheme.
 */
package com.dradavel

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.MaterialTheme
import com.dradavel.ui.MainScreen

class MainActivity : ComponentActivity() {
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screens inset themselves (statusBarsPadding / navigationBarsPadding).
        enableEdgeToEdge()
        setContent {
            MaterialTheme {
                MainScreen(viewModel)
            }
        }
    }
}
