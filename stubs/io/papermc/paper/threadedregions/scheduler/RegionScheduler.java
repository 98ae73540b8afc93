// Stand-in for Paper's API.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public interface RegionScheduler {

    void execute(Plugin plugin, Location location, Runnable run);
}
