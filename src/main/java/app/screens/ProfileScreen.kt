/*
 * Composable wrapper that passes the theme flag, theme toggle and settings callback to
 * CurrentlyProfileScreen; both trailing callbacks default to no-ops.
 */
package app.screens

import androidx.compose.runtime.Composable

@Composable
fun ProfileScreen(
    isDark: Boolean,
    onThemeToggle: () -> kotlin.Unit,
    onSettings: () -> kotlin.Unit = {},
    onExtra: () -> kotlin.Unit = {}
) {
    // onExtra is accepted but not used
    CurrentlyProfileScreen(isDark = isDark, onThemeToggle = onThemeToggle, onSettings = onSettings)
}
