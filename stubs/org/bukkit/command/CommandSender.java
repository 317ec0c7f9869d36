// Stand-in for the Bukkit API: who runs commands; what it is sent goes to standard output, colour codes left out.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

public class CommandSender {
  private final String name;
  public boolean op;
  public final Set<String> permissions = new HashSet<>();

  public CommandSender(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void sendMessage(String message) {
    System.out.println(message.replaceAll("\u00a7.", ""));
  }

  // permissions are kept in lower case
  public boolean hasPermission(String permission) {
    return op || permissions.contains(permission.toLowerCase());
  }
}
