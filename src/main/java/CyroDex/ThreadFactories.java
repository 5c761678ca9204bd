package CyroDex;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The thread factories the library starts its workers with.
 */
public class ThreadFactories {
    /**
     * The JDK default: non-daemon threads of normal priority, named pool-N-thread-M.
     */
    public static final ThreadFactory DEFAULT = Executors.defaultThreadFactory();
}
