// Stand-in for the Bukkit API: a command that plugin.yml declares, run by its executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {
  private CommandExecutor executor;

  public void setExecutor(CommandExecutor executor) {
    this.executor = executor;
  }

  public boolean execute(CommandSender sender, String label, String[] args) {
    return executor.onCommand(sender, this, label, args);
  }

  // with no completer set, the executor completes when it is a TabCompleter
  public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
    return executor instanceof TabCompleter completer ? completer.onTabComplete(sender, this, alias, args) : List.of();
  }
}
