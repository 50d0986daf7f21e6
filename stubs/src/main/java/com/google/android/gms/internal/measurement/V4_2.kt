// Stand-in for Google Play services measurement's script interpreter: the require function, which
// gives the module registered under a name.
package com.google.android.gms.internal.measurement

import java.util.function.BiFunction

class V4_2(modules: G2_2) : p_2(BiFunction { _, arguments ->
    (modules.a as HashMap<*, *>)[arguments[0].toString()] as o_2? ?: throw IllegalArgumentException("no module ${arguments[0]}")
})
