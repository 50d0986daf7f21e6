// Stand-in for Sentry's transaction context (io.sentry:sentry): a forced sampling decision (t) and
// the parent's decision (C).
package io.sentry;

import network.state.NetworkStateMonitor;

public class TransactionContext {
    public NetworkStateMonitor t;
    public NetworkStateMonitor C;
}
