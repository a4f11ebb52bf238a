// A stand-in for the BungeeCord proxy, which no registry here serves: it loads the plugins folder's jars with
// bungeecord-api's own PluginManager and fires the events that lines on standard input ask for.
import java.io.File;
import java.util.Scanner;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

import static org.mockito.Mockito.*;

public class Proxy {
    public static final StringBuilder console = new StringBuilder();
    static PluginManager manager;

    public static void start(File plugins) {
        ProxyServer proxy = mock(ProxyServer.class);
        CommandSender sender = mock(CommandSender.class);
        doAnswer(a -> {
            console.append((String) a.getArgument(0)).append('\n');
            System.out.println((String) a.getArgument(0));
            return null;
        }).when(sender).sendMessage(anyString());
        when(proxy.getLogger()).thenReturn(Logger.getLogger("Proxy"));
        when(proxy.getPluginsFolder()).thenReturn(plugins);
        when(proxy.getConsole()).thenReturn(sender);
        manager = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(manager);
        ProxyServer.setInstance(proxy);
        manager.detectPlugins(plugins);
        manager.loadPlugins();
        manager.enablePlugins();
    }

    public static ServerPing.Players ping(int online) {
        ServerPing response = new ServerPing(new ServerPing.Protocol("BungeeCord", 767), new ServerPing.Players(100, online, null), "A BungeeCord proxy", (String) null);
        // The callback here ignores the final response, whereas BungeeCord sends it back to the
        // pinging client.
        return manager.callEvent(new ProxyPingEvent(null, response, (result, error) -> { })).getResponse().getPlayers();
    }

    public static String chat(String server, String message) {
        ProxiedPlayer player = mock(ProxiedPlayer.class, RETURNS_DEEP_STUBS);
        when(player.getServer().getInfo().getName()).thenReturn(server);
        StringBuilder sent = new StringBuilder();
        // Only component messages are captured, so text sent to the player by other overloads does
        // not show in the result.
        doAnswer(a -> sent.append(((BaseComponent) a.getArgument(0)).toPlainText())).when(player).sendMessage(any(BaseComponent.class));
        ChatEvent event = manager.callEvent(new ChatEvent(player, null, message));
        return (event.isCancelled() ? "blocked" : "passed") + (sent.length() > 0 ? ", sent: " + sent : "");
    }

    public static void stop() {
        for (Plugin plugin : manager.getPlugins()) {
            plugin.onDisable();
        }
    }

    public static void main(String[] args) {
        start(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] line = in.nextLine().split(" ", 2);
            if (line.length < 2) continue;
            System.out.println(line[0].equals("ping") ? "max slots " + ping(Integer.parseInt(line[1])).getMax() : chat(line[0], line[1]));
        }
        stop();
    }
}
