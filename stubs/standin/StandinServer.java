// Stand-in for a Paper server: loads the plug-in that plugin.yml names, keeps the worlds and the
// players, dispatches commands and events, and runs every scheduled task from one queue, a tick at
// a time.
package standin;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandinServer implements Server, PluginManager, EntityScheduler, RegionScheduler, AsyncScheduler {

    private final File folder;
    private final Map<String, World> worlds = new HashMap<>();
    final Map<String, StandinPlayer> players = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private JavaPlugin plugin;
    public final StandinSender console = new StandinSender("console");

    public StandinServer(File folder, World... worlds) {
        this.folder = folder;
        for (World world : worlds) {
            this.worlds.put(world.getName(), world);
        }
        Bukkit.setServer(this);
    }

    public JavaPlugin load() throws ReflectiveOperationException {
        Map<?, ?> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    /**
     * The player stands on the overworld at 0, 0.
     */
    public StandinPlayer join(String name) {
        World world = worlds.get("world");
        StandinPlayer player = new StandinPlayer(this, name, new Location(world, 0.5, world.getHighestBlockAt(0, 0).getY() + 1, 0.5));
        players.put(name, player);
        return player;
    }

    public StandinPlayer getPlayer(String name) {
        return players.get(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Runs the tasks that are due. A task scheduled now runs at the next tick at the earliest.
     */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > currentTick) {
                continue;
            }
            if (!task.cancelled) {
                task.action.accept(task);
            }
            if (task.cancelled || task.period == 0) {
                tasks.remove(task);
            } else {
                task.due += task.period;
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandinInventory(size, title);
    }

    @Override
    public RegionScheduler getRegionScheduler() {
        return this;
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        return this;
    }

    @Override
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, where Paper also registers the listener class's own
        // non-public handlers; priority and ignoreCancelled are not read.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order and one's exception halts dispatch, where Paper sorts
        // by priority and logs the exception.
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return schedule(task, 1, 0);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks, long periodTicks) {
        return schedule(task, initialDelayTicks, periodTicks);
    }

    @Override
    public void execute(Plugin plugin, Location location, Runnable run) {
        schedule(task -> run.run(), 1, 0);
    }

    @Override
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        return schedule(task, 1, 0);
    }

    private Task schedule(Consumer<ScheduledTask> action, long delay, long period) {
        Task task = new Task(action, currentTick + delay, period);
        tasks.add(task);
        return task;
    }

    private static class Task implements ScheduledTask {

        private final Consumer<ScheduledTask> action;
        private long due;
        private final long period;
        private boolean cancelled;

        Task(Consumer<ScheduledTask> action, long due, long period) {
            this.action = action;
            this.due = due;
            this.period = period;
        }

        @Override
        public CancelledState cancel() {
            CancelledState state = cancelled ? CancelledState.CANCELLED_ALREADY : CancelledState.CANCELLED_BY_CALLER;
            cancelled = true;
            return state;
        }
    }
}
