// Stand-in for Paper's ScheduledTask: a handle that stops a scheduled task.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    void cancel();
}
