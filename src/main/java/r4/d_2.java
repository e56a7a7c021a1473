package r4;

import java.lang.ref.WeakReference;

/** A weak reference to a stream allocation, with the call stack trace of its call. */
public final class d_2 extends WeakReference<e_2> {
    public final Object callStackTrace;

    public d_2(e_2 allocation, Object callStackTrace) {
        super(allocation);
        this.callStackTrace = callStackTrace;
    }
}
