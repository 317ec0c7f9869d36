// Stand-in for the Bukkit API: a plug-in's main class, which the server loads, enables and disables.
package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
  public void onLoad() {
  }

  public void onEnable() {
  }

  public void onDisable() {
  }
}
