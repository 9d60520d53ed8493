package valvarix.tasks

import analyzer.AnalyzerScreens

/** No manual training work exists. */
object Idle : AnalyzerScreens() {
    override fun toString(): String = "Idle"
}

/** The training work waits for its constraints or its turn. */
object Enqueued : AnalyzerScreens() {
    override fun toString(): String = "Enqueued"
}

object Running : AnalyzerScreens() {
    override fun toString(): String = "Running"
}

object Succeeded : AnalyzerScreens() {
    override fun toString(): String = "Succeeded"
}

/** The training work waits for other work to finish. */
object Blocked : AnalyzerScreens() {
    override fun toString(): String = "Blocked"
}

object Cancelled : AnalyzerScreens() {
    override fun toString(): String = "Cancelled"
}
