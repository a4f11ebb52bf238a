/*
 * Blocks chat commands per backend server. Each chat message is cut to its first word, and if that
 * word matches an entry listed for the player's current server or for all servers, the player gets
 * the configured deny message and the event is cancelled.
 */
package me.ralvito.simpbcmd;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

public class List
implements Listener {
    @EventHandler(priority=EventPriority.HIGHEST)
    public void BungeeChat(ChatEvent event) {
        ProxiedPlayer player = (ProxiedPlayer)event.getSender();
        String msg = event.getMessage();
        String target = player.getServer().getInfo().getName();
        if (msg.length() > 1) {
            // Only the first word is compared, so "/Spawn home" is checked as "/Spawn"; a
            // one-character message is kept whole.
            String[] arg = msg.split(" ");
            msg = arg[0];
        }
        if (this.checkblock(msg, target)) {
            Configuration config = Main.getConfig();
            // Ampersands become section signs so colour codes in the configured text show in chat.
            player.sendMessage(new TextComponent(config.getString("deny-message").replaceAll("&", "\u00a7")));
            event.setCancelled(true);
        }
    }

    // Looks the command up in the current server's list first, then in the global list.
    public boolean checkblock(String msg, String target) {
        Configuration config = Main.getConfig();
        java.util.List<String> lista = config.getStringList("servers." + target);
        for (String testo : lista) {
            // Entries are stored without the slash, so an entry spawn matches /SPAWN too.
            if (('/' + testo).equalsIgnoreCase(msg)) return true;
        }
        java.util.List<String> all = config.getStringList("servers.all-bungeecord");
        for (String testo : all) {
            if (('/' + testo).equalsIgnoreCase(msg)) return true;
        }
        return false;
    }
}
