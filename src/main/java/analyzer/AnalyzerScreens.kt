package analyzer

/**
 * State of the manual training run shown on the analyzer screen (valvarix.tasks.TrainingStatusMonitor):
 * Idle, Enqueued, Running, Succeeded, Blocked, Cancelled or ErrorState(message).
 */
abstract class AnalyzerScreens
