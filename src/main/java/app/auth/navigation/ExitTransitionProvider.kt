/*
 * Supplies a fixed exit transition to navigation animations: whatever scope is passed, the stored
 * transition is returned unchanged.
 */
package app.auth.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition

class ExitTransitionProvider(
    private val transition: ExitTransition,
    private val kind: Int,
) : (AnimatedContentTransitionScope<*>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): ExitTransition {
        return transition
    }
}
