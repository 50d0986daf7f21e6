package app.diagnostics

import android.os.IBinder
import com.google.android.gms.internal.measurement.F_2

/** Binder proxy of the remote location service that takes the mock-mode calls. */
class MockService(remote: IBinder) : F_2(remote, "com.google.android.gms.location.internal.IGoogleLocationManagerService")
