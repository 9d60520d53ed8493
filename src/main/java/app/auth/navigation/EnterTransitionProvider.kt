/*
 * Supplies a fixed enter transition to navigation animations: whatever scope is passed, the stored
 * transition is returned unchanged.
 */
package app.auth.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition

class EnterTransitionProvider(
    private val transition: EnterTransition,
    private val kind: Int,
) : (AnimatedContentTransitionScope<*>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<*>): EnterTransition {
        return transition
    }
}
