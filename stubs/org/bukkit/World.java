// Stand-in for Paper's API.
package org.bukkit;

import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;

public interface World {

    String getName();

    Environment getEnvironment();

    int getMinHeight();

    int getMaxHeight();

    Block getBlockAt(int x, int y, int z);

    Block getHighestBlockAt(int x, int z);

    CompletableFuture<Chunk> getChunkAtAsync(int x, int z);

    /**
     * Bukkit also has CUSTOM.
     */
    enum Environment {
        NORMAL, NETHER, THE_END
    }
}
