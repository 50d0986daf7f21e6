// Stand-in for a callable value (a rule or observer) of the measurement rule interpreter
// (play-services-measurement): a() runs its body in a scope with the given arguments.
package com.google.android.gms.internal.measurement;

import java.util.List;
import java.util.function.BiFunction;

public class p_2 extends o_2 {
    private final BiFunction<Object, List<? extends o_2>, o_2> body;

    public p_2(BiFunction<Object, List<? extends o_2>, o_2> body) {
        this.body = body;
    }

    public o_2 a(Object scope, List<? extends o_2> args) {
        return body.apply(scope, args);
    }
}
