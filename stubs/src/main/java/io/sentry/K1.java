// Stand-in for Sentry's transaction context (io.sentry:sentry): a forced sampling decision (t) and
// the parent's decision (C).
package io.sentry;

import network.state.NetworkStateMonitor;

public class K1 {
    public NetworkStateMonitor t;
    public NetworkStateMonitor C;
}
