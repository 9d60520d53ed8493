package app.auth.navigation

import androidx.compose.runtime.State

/** Reads the current login flag (StartupSessionCheck reads it once the start-up pause is over). */
fun readLoginState(state: State<Boolean>): Boolean = state.value
