package res;

public final class ContextLock {
    public static final Object LOCK = new Object();
}
