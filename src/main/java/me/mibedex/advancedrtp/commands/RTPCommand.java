/*
 * Handles the RTP command: a "reload" argument rereads config and messages, no argument opens the
 * world-choice GUI for a player, and any other first argument is mapped to a configured world and
 * passed to the teleport manager. Before a teleport starts, players on cooldown or with a
 * countdown already running are turned away with messages.
 */
package me.mibedex.advancedrtp.commands;

import me.mibedex.advancedrtp.AdvancedRTP;
import me.mibedex.advancedrtp.utils.GUIUtil;

import net.kyori.adventure.text.Component;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RTPCommand implements CommandExecutor {

    private final AdvancedRTP plugin;

    public RTPCommand(AdvancedRTP plugin) {
        this.plugin = plugin;
    }

    /**
     * Reload is handled before the player-only check, so the console and command blocks can reload
     * too, and any arguments after "reload" are ignored. Every path returns true, so Bukkit never
     * prints the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handle reload subcommand
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("advancedrtp.reload")) {
                sender.sendMessage(plugin.getMessageManager().getMessage("no-permission"));
                return true;
            }

            // Config is reloaded before messages, and the success text is then fetched from the
            // freshly loaded messages.
            plugin.getConfigManager().reload();
            plugin.getMessageManager().reload();
            sender.sendMessage(plugin.getMessageManager().getMessage("reload-success"));
            return true;
        }

        // Only players can use RTP
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command can only be used by players.");
            return true;
        }

        // If no arguments, open GUI
        if (args.length == 0) {
            GUIUtil.openRTPGUI(player, plugin);
            return true;
        }

        // Check if player is on cooldown
        if (plugin.getCooldownManager().hasCooldown(player)) {
            // Cooldown is checked before the in-progress check. With show-messages off, the
            // command still stops here, just without telling the player why.
            long remainingSeconds = plugin.getCooldownManager().getRemainingCooldownSeconds(player);
            Component cooldownMessage = plugin.getMessageManager().getCooldownMessage(remainingSeconds);
            Component cooldownActionBar = plugin.getMessageManager().getCooldownActionBar(remainingSeconds);
            if (plugin.getConfigManager().showCooldownMessages()) {
                player.sendMessage(cooldownMessage);
                player.sendActionBar(cooldownActionBar);
            }
            return true;
        }

        // Check if player is already teleporting
        if (plugin.getTeleportManager().isTeleporting(player)) {
            Component message = plugin.getMessageManager().getMessage("already-teleporting");
            Component actionBar = plugin.getMessageManager().getMessage("already-teleporting-actionbar");
            player.sendMessage(message);
            player.sendActionBar(actionBar);
            return true;
        }

        // Handle world argument
        String worldArg = args[0].toLowerCase();
        String worldName = null;

        // Only these three fixed arguments are accepted, matched after lowercasing so
        // "World_Nether" also works. The world actually used is whatever world-name its config
        // section gives, e.g. "world_nether" goes to the nether section and then to its
        // world-name.
        switch (worldArg) {
            case "world":
                if (plugin.getConfigManager().isWorldEnabled("overworld")) {
                    worldName = plugin.getConfigManager().getWorldName("overworld");
                }
                break;
            case "world_nether":
                if (plugin.getConfigManager().isWorldEnabled("nether")) {
                    worldName = plugin.getConfigManager().getWorldName("nether");
                }
                break;
            case "world_the_end":
                if (plugin.getConfigManager().isWorldEnabled("end")) {
                    worldName = plugin.getConfigManager().getWorldName("end");
                }
                break;
        }

        // worldName stays null for a disabled world and for any argument outside the three cases,
        // such as "foo", and both give the world-disabled message.
        if (worldName != null) {
            plugin.getTeleportManager().startTeleport(player, worldName, plugin.getCooldownManager());
        } else {
            player.sendMessage(plugin.getMessageManager().getMessage("world-disabled"));
        }

        return true;
    }
}
