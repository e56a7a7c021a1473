package connection;

import java.lang.ref.WeakReference;

/** A weak reference to a stream allocation, with the call stack trace of its call. */
public final class AllocationReference extends WeakReference<StreamAllocation> {
    /**
     * The trace is held strongly, so it outlives the allocation once the referent is collected.
     */
    public final Object callStackTrace;

    public AllocationReference(StreamAllocation allocation, Object callStackTrace) {
        super(allocation);
        this.callStackTrace = callStackTrace;
    }
}
