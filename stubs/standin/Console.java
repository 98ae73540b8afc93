// Stand-in for a Paper server's console: three worlds, the plug-in loaded from a server folder
// (default target/server), and lines read from standard input until "stop" or its end.
package standin;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.BEDROCK;
import static org.bukkit.Material.END_STONE;
import static org.bukkit.Material.GRASS_BLOCK;
import static org.bukkit.Material.LAVA;
import static org.bukkit.Material.NETHERRACK;
import static org.bukkit.Material.STONE;
import static org.bukkit.Material.WATER;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.World.Environment;

public class Console {

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "target/server"),
                // Grass at 64, with water and lava columns.
                new StandinWorld("world", Environment.NORMAL, (x, y, z) -> y > 64 ? AIR : y < 64 ? STONE
                        : hazard(x, z) == 1 ? WATER : hazard(x, z) == 2 ? LAVA : GRASS_BLOCK),
                // Bedrock at 0 and 127, netherrack from about 110 to the roof, and a floor at 40 with lava pools.
                new StandinWorld("world_nether", Environment.NETHER, (x, y, z) -> y == 0 || y == 127 ? BEDROCK
                        : y > 127 ? AIR : y >= 110 + hazard(x, z) % 4 ? NETHERRACK : y > 40 ? AIR
                        : y == 40 && hazard(x, z) == 1 ? LAVA : NETHERRACK),
                // End-stone islands up to 60, with void columns between them.
                new StandinWorld("world_the_end", Environment.THE_END, (x, y, z) -> y <= 60
                        && Math.floorMod(Math.floorDiv(x, 16) + Math.floorDiv(z, 16), 3) != 0 ? END_STONE : AIR));
        server.load();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "join" -> server.join(words[1]);
                    case "op" -> server.getPlayer(words[1]).op = true;
                    case "as" -> server.dispatchCommand(server.getPlayer(words[1]), words[2]);
                    case "click" -> server.getPlayer(words[1]).click(Integer.parseInt(words[2]));
                    case "move" -> {
                        String[] offset = words[2].split("\\s+");
                        server.getPlayer(words[1]).move(Double.parseDouble(offset[0]), Double.parseDouble(offset[1]), Double.parseDouble(offset[2]));
                    }
                    case "quit" -> server.getPlayer(words[1]).quit();
                    case "tick" -> {
                        // 50 ms apart, as on a real server, so the clock that cooldowns use moves too.
                        for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                            server.tick();
                            Thread.sleep(50);
                        }
                    }
                    default -> server.dispatchCommand(server.console, line);
                }
            } catch (RuntimeException e) {
                System.out.println("Cannot run \"" + line + "\": " + e);
            }
        }
        server.disable();
    }

    private static int hazard(int x, int z) {
        return Math.floorMod(x * 7 + z * 13, 40);
    }
}
