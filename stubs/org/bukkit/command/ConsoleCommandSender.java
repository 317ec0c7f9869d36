// Stand-in for the Bukkit API: the server's console, which has every permission.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
  public ConsoleCommandSender() {
    super("CONSOLE");
    op = true;
  }
}
