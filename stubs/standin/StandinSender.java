// Stand-in for a Paper server's command senders: prints what a sender receives, one line each, and
// keeps it for tests. The console is one; StandinPlayer builds on it.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;

public class StandinSender implements CommandSender {

    final String name;
    public final List<String> received = new ArrayList<>();

    public StandinSender(String name) {
        this.name = name;
    }

    void receive(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    @Override
    public void sendMessage(String message) {
        receive(message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
