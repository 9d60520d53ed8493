/*
 * An analyzer screen state holding a failure message; toString prints it.
 */
package valvarix.tasks

import analyzer.AnalyzerScreens

data class ErrorState(val message: String) : AnalyzerScreens() {
    override fun toString(): String = "Error(message=$message)"
}
