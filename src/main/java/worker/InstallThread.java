package worker;

import kotlin.jvm.functions.Function0;

/** A thread that runs one function. */
public final class InstallThread extends Thread {
    public InstallThread(Function0<?> block) {
        // Not started here; the caller starts it, and the block's result is discarded.
        super(block::invoke);
    }
}
