// Stand-in for the ad SDK's flag registry.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

final class nw {
    private static final nw INSTANCE = new nw();

    /** Every flag constructed. */
    final List<o00<?>> flags = new ArrayList<>();
    /** The experiment-id flags. */
    final List<o00<String>> experimentIdFlags = new ArrayList<>();

    static nw a() {
        return INSTANCE;
    }

    void c(o00<String> flag) {
        experimentIdFlags.add(flag);
    }

    void d(o00<?> flag) {
        flags.add(flag);
    }
}
