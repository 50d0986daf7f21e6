// Stand-in for Google Play services' binder proxy base (renamed F_2): the remote service itself
// is not here, so calls go to whatever IBinder the proxy is given.
package com.google.android.gms.internal.measurement

import android.os.IBinder
import android.os.Parcel

open class F_2(private val remote: IBinder, private val descriptor: String) {

    /** A parcel that starts with the interface token. */
    fun H(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    /** Sends [data] one-way as call [code], then recycles it. */
    fun L(code: Int, data: Parcel) {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY)
        } finally {
            data.recycle()
        }
    }
}
