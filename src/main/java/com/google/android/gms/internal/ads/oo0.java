/*
 * Holds a view weakly and runs two subclass hooks against its ViewTreeObserver. d runs a and e
 * runs b, each only when c finds the view still referenced and its observer alive; otherwise the
 * call does nothing. The weak reference lets the view be collected while this object lives.
 */
package com.google.android.gms.internal.ads;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

abstract class oo0 {
    private final WeakReference<View> o;

    public oo0(View view) {
        this.o = new WeakReference<>(view);
    }

    protected abstract void a(ViewTreeObserver viewTreeObserver);

    protected abstract void b(ViewTreeObserver viewTreeObserver);

    // Returns the view's observer only while the view is still held and the observer is alive
    protected final ViewTreeObserver c() {
        View view = this.o.get();
        if (view == null) {
            return null;
        }
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // A dead observer throws when used, so it is treated the same as a lost view.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            return null;
        }
        return viewTreeObserver;
    }

    public final void d() {
        ViewTreeObserver viewTreeObserver = c();
        if (viewTreeObserver != null) {
            a(viewTreeObserver);
        }
    }

    public final void e() {
        ViewTreeObserver viewTreeObserver = c();
        if (viewTreeObserver != null) {
            b(viewTreeObserver);
        }
    }
}
