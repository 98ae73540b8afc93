// Stand-in for Paper's API.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {

    CancelledState cancel();

    /**
     * Paper defines more states.
     */
    enum CancelledState {
        CANCELLED_BY_CALLER, CANCELLED_ALREADY
    }
}
