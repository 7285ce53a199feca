/*
 * Shared FIFO of Runnables: runNext moves the oldest pending task to running and starts it on a
 * new thread. Callers cap concurrency and remove finished tasks.
 */
package app.net;

import java.util.ArrayList;

public class TaskQueue {

    public ArrayList<Runnable> running = new ArrayList<Runnable>();
    public ArrayList<Runnable> pending = new ArrayList<Runnable>();
    public static TaskQueue instance;
    
    public TaskQueue() {
    }
    
    public final void runNext() {
        synchronized (this) {
            if (pending.isEmpty() || pending.size() <= 0) {
                return;
            }

            Runnable next = pending.get(0);
            pending.remove(0);
            running.add(next);
            new Thread(next).start();
        }
    }
}
