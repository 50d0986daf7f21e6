// Stand-in for Sentry's transaction context (io.sentry:sentry): a forced sampling decision (t) and
// the parent's decision (C).
package io.sentry;

import report.CrashReporter;

public class K1 {
    public CrashReporter t;
    public CrashReporter C;
}
