package report

/**
 * The sampling decision, interpreter scope, action-mode callback wrapper and error report that c_2
 * uses under this name are roles of NetworkStateMonitor.
 */
typealias CrashReporter = network.state.NetworkStateMonitor
