// Stand-in for a world on a Paper server: its blocks come from the terrain function that its
// creator passes in.
package standin;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class StandinWorld implements World {

    public interface Terrain {
        Material at(int x, int y, int z);
    }

    private final String name;
    private final Environment environment;
    private final Terrain terrain;

    public StandinWorld(String name, Environment environment, Terrain terrain) {
        this.name = name;
        this.environment = environment;
        this.terrain = terrain;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    @Override
    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandinBlock(this, x, y, z);
    }

    /**
     * The highest non-air block of the column, else the block at the minimum height.
     */
    @Override
    public Block getHighestBlockAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
            if (!terrain.at(x, y, z).isAir()) {
                return getBlockAt(x, y, z);
            }
        }
        return getBlockAt(x, getMinHeight(), z);
    }

    @Override
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        // Paper loads or generates the chunk; this gives an empty Chunk at once.
        return CompletableFuture.completedFuture(new Chunk() {
        });
    }

    private record StandinBlock(StandinWorld world, int x, int y, int z) implements Block {

        @Override
        public Material getType() {
            return world.terrain.at(x, y, z);
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public Block getRelative(BlockFace face) {
            // Only the face's vertical offset is applied, so sideways faces return this same
            // position; Paper also moves by the x and z offsets.
            return new StandinBlock(world, x, y + face.getModY(), z);
        }
    }
}
