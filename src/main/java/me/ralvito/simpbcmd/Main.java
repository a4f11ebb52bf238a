/*
 * Sets the plugin up when the proxy starts. It creates the data folder, copies the bundled
 * configuration.yml there if it is missing, loads it, and registers the chat listener and this
 * class for ping events. The configuration lives in static fields, and getConfig rereads the file
 * on every call, including each chat message, so edits apply without a restart. cartella must be
 * set before getConfig runs, and onEnable sets it first.
 */
package me.ralvito.simpbcmd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class Main
extends Plugin implements Listener {
    /**
     * Holds the last configuration that loaded; a failed reload leaves it unchanged.
     */
    public static Configuration config;
    /**
     * Data folder that getConfig reads from; it is null until onEnable sets it.
     */
    public static File cartella;

    public void onEnable() {
        File file;
        // The banner is printed only on a first run, when the folder has to be created.
        if (!this.getDataFolder().exists()) {
            this.getDataFolder().mkdir();
            ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------"));
            ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b&l  StartBCMD"));
            ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7"));
            ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&fAuthor: &bExampleDev"));
            ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&fconfiguration.yml loaded"));
            ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------"));
        }
        file = new File(this.getDataFolder(), "configuration.yml");
        cartella = this.getDataFolder();
        // The bundled default is copied only when no file exists, so edited settings are never
        // overwritten; a failed copy is only printed.
        if (!file.exists()) {
            try (InputStream in = this.getResourceAsStream("configuration.yml")) {
                Files.copy(in, file.toPath());
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The return value is unused; the call fills the static config field.
        Main.getConfig();
        this.getProxy().getPluginManager().registerListener(this, new List());
        this.getProxy().getPluginManager().registerListener(this, this);
    }

    public static Configuration getConfig() {
        try {
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(cartella, "configuration.yml"));
        }
        catch (IOException e) {
            // On failure the previous config is returned, which is null if nothing has loaded yet.
            e.printStackTrace();
        }
        return config;
    }

    public void onDisable() {
        ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------"));
        ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&b&l  StartBCMD"));
        ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7"));
        ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&fThe plugin has being disable"));
        ProxyServer.getInstance().getConsole().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7&m-----------------------"));
    }

    // Reports the max slots as one more than the players online.
    @EventHandler
    public void onPing(ProxyPingEvent event) {
        ServerPing ping = event.getResponse();
        ServerPing.Players player = ping.getPlayers();
        // With 20 players online the reply shows 20 of 21, and the sample list passes through
        // unchanged.
        ServerPing.Players players = new ServerPing.Players(player.getOnline() + 1, player.getOnline(), player.getSample());
        // Version, description and favicon are copied from the original reply.
        ServerPing p = new ServerPing(ping.getVersion(), players, ping.getDescription(), ping.getFaviconObject());
        event.setResponse(p);
    }
}
