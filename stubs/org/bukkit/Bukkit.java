// Stand-in for the Bukkit API (no registry here serves it): the static door to the running stand-in Server.
package org.bukkit;

import java.util.Arrays;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
  static Server server;

  public static Server getServer() {
    return server;
  }

  public static ConsoleCommandSender getConsoleSender() {
    return server.console;
  }

  public static PluginCommand getPluginCommand(String name) {
    return server.commands.get(name.toLowerCase());
  }

  public static PluginManager getPluginManager() {
    return server.pluginManager;
  }

  public static BukkitScheduler getScheduler() {
    return server.getScheduler();
  }

  public static Logger getLogger() {
    return Logger.getLogger("Minecraft");
  }

  public static World getWorld(String name) {
    return server.worlds.get(name);
  }

  /**
   * Unlike Bukkit's broadcastMessage, which returns the number of recipients, this stub returns
   * nothing.
   */
  public static void broadcastMessage(String message) {
    server.console.sendMessage(message);
    server.players.values().forEach(player -> player.sendMessage(message));
  }

  public static boolean dispatchCommand(CommandSender sender, String commandLine) {
    String[] words = commandLine.split(" ");
    PluginCommand command = getPluginCommand(words[0]);
    if (command == null) {
      sender.sendMessage("Unknown command. Type \"/help\" for help. (" + commandLine + ")");
      return false;
    }
    try {
      return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    } catch (RuntimeException e) {
      sender.sendMessage("An internal error occurred while attempting to perform this command");
      e.printStackTrace();
      return false;
    }
  }
}
