/*
 * Searches a world for a random spot where a player can stand and delivers it through a
 * CompletableFuture. Each attempt picks random x and z, loads that chunk asynchronously, then
 * scans the column downward on the scheduler thread for that location, testing heights with
 * isSafeLocation. A failed attempt schedules the next with the count raised by one. Once
 * maxAttempts is reached, the future completes exceptionally. The blacklisted materials act both
 * as forbidden ground and as hazards that reject nearby positions.
 */
package me.mibedex.advancedrtp.utils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.plugin.Plugin;

public class SafeLocationFinder {

    private final Plugin plugin;
    private final Random random;
    private final int minRadius;
    private final int maxRadius;
    private final int maxAttempts;
    private final List<Material> blacklistedBlocks;

    public SafeLocationFinder(Plugin plugin, int minRadius, int maxRadius, int maxAttempts, List<String> blacklistedBlockNames) {
        this.plugin = plugin;
        this.random = new Random();
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.maxAttempts = maxAttempts;
        // Names are upper-cased before lookup, so "lava" matches LAVA. Unknown names are logged
        // and dropped instead of failing construction.
        this.blacklistedBlocks = blacklistedBlockNames.stream()
                .map(name -> {
                    try {
                        return Material.valueOf(name.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        this.plugin.getLogger().warning("Invalid blacklisted block: " + name);
                        return null;
                    }
                })
                .filter(material -> material != null)
                .collect(Collectors.toList());
    }

    public CompletableFuture<Location> findSafeLocation(World world) {
        CompletableFuture<Location> future = new CompletableFuture<>();
        findSafeLocationRecursive(world, 0, future);
        return future;
    }

    private void findSafeLocationRecursive(World world, int attempt, CompletableFuture<Location> future) {
        // Chunk load failures, exceptions while inspecting and columns with no safe height each
        // use up one attempt. With maxAttempts of zero or less the future fails at once.
        if (attempt >= maxAttempts) {
            future.completeExceptionally(new Exception("Could not find safe location after " + maxAttempts + " attempts"));
            return;
        }

        int x = getRandomCoordinate();
        int z = getRandomCoordinate();

        // The arithmetic shift rounds down, so x = -37 maps to chunk -3, the chunk that holds that
        // block.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        // Load the chunk asynchronously, then inspect blocks on the thread owning that location
        world.getChunkAtAsync(chunkX, chunkZ).thenAccept(chunk -> {
            Location tempLoc = new Location(world, x, 64, z);
            SchedulerUtil.runAtLocation(plugin, tempLoc, () -> {
                try {
                    Location safeLoc = findSafeYLevel(world, x, z);

                    if (safeLoc != null) {
                        future.complete(safeLoc);
                    } else {
                        // Retries are handed to SchedulerUtil.runAsync rather than run inline on
                        // this location's thread.
                        SchedulerUtil.runAsync(plugin, () -> findSafeLocationRecursive(world, attempt + 1, future));
                    }
                } catch (Exception e) {
                    SchedulerUtil.runAsync(plugin, () -> findSafeLocationRecursive(world, attempt + 1, future));
                }
            });
        }).exceptionally(ex -> {
            // Runs when the chunk load fails; the null return only satisfies the exceptionally
            // signature.
            SchedulerUtil.runAsync(plugin, () -> findSafeLocationRecursive(world, attempt + 1, future));
            return null;
        });
    }

    private Location findSafeYLevel(World world, int x, int z) {
        Block highestBlock = world.getHighestBlockAt(x, z);
        // The feet go one above the highest block, so standing on it is the first spot tried.
        int startY = highestBlock.getY() + 1;

        // The nether ignores the highest block and starts at 120. The end starts ten higher, so a
        // column topping out at y 70 is scanned from 81, capped at maxHeight - 1.
        if (world.getEnvironment() == World.Environment.NETHER) {
            startY = 120;
        } else if (world.getEnvironment() == World.Environment.THE_END) {
            startY = Math.min(startY + 10, world.getMaxHeight() - 1);
        }

        // The scan ends at 32 in the nether and at the world's minimum height elsewhere. The first
        // safe height from the top wins, and null means the whole column failed.
        int minY = world.getEnvironment() == World.Environment.NETHER ? 32 : world.getMinHeight();

        for (int y = startY; y >= minY; y--) {
            // Adding 0.5 centres the player in the block.
            Location loc = new Location(world, x + 0.5, y, z + 0.5);
            if (isSafeLocation(loc)) {
                return loc;
            }
        }

        return null;
    }

    /**
     * A spot needs solid, non-blacklisted ground, passable feet and head blocks, and no
     * blacklisted block in the 3x3x3 cube around the feet. The nether also checks a 5x5x5 cube.
     */
    private boolean isSafeLocation(Location location) {
        World world = location.getWorld();
        if (world == null) return false;

        Block feet = location.getBlock();
        Block head = feet.getRelative(BlockFace.UP);
        Block ground = feet.getRelative(BlockFace.DOWN);

        Material groundType = ground.getType();
        if (blacklistedBlocks.contains(groundType)) {
            return false;
        }

        if (!groundType.isSolid()) {
            return false;
        }

        if (!isPassable(feet) || !isPassable(head)) {
            return false;
        }

        if (world.getEnvironment() == World.Environment.NETHER) {
            if (isDangerousBlockNearby(location, 2)) {
                return false;
            }
        }

        if (isDangerousBlockNearby(location, 1)) {
            return false;
        }

        return true;
    }

    /**
     * Air or any non-solid block passes unless its material is blacklisted.
     */
    private boolean isPassable(Block block) {
        Material type = block.getType();
        if (blacklistedBlocks.contains(type)) {
            return false;
        }
        return type.isAir() || !type.isSolid();
    }

    /**
     * Checks the cube of side 2 * radius + 1 centred on the block, 27 blocks for radius 1 and 125
     * for radius 2, stopping at the first blacklisted match.
     */
    private boolean isDangerousBlockNearby(Location location, int radius) {
        World world = location.getWorld();
        if (world == null) return false;

        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    Block block = world.getBlockAt(x + dx, y + dy, z + dz);
                    if (blacklistedBlocks.contains(block.getType())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Picks a magnitude between minRadius and maxRadius with a random sign. For example, 100 and
     * 500 give nextInt(401) + 100, so 100 to 500 either way. maxRadius must be at least minRadius
     * or nextInt throws.
     */
    private int getRandomCoordinate() {
        int range = maxRadius - minRadius;
        int offset = random.nextInt(range + 1) + minRadius;
        return random.nextBoolean() ? offset : -offset;
    }
}
