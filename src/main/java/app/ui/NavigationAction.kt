/*
 * A navigation callback on the given controller. Flag 0 navigates to the "check_for_updates"
 * route, and any other flag pops the back stack.
 */
package app.ui

import androidx.navigation.NavHostController

internal class NavigationAction(private val flag: Int, private val controller: NavHostController) : () -> Unit {
    /** The order the callers pass (controller, flag). */
    constructor(controller: NavHostController, flag: Int) : this(flag, controller)

    override fun invoke() {
        when (flag) {
            0 -> controller.navigate("check_for_updates")
            else -> controller.popBackStack()
        }
    }
}
