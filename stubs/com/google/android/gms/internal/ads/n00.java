// Stand-in for the ad SDK's flag constructor marker type (always passed as null).
package com.google.android.gms.internal.ads;

final class n00 {
    private n00() {
    }
}
