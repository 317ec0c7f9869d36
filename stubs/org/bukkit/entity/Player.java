// Stand-in for the Bukkit API: a player online; its lines are marked with its name.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
  private final PlayerInventory inventory = new PlayerInventory();
  private final Location location;

  public Player(String name, Location location) {
    super(name);
    this.location = location;
  }

  public PlayerInventory getInventory() {
    return inventory;
  }

  public Location getLocation() {
    return location;
  }

  @Override
  public void sendMessage(String message) {
    // Bukkit adds no such name prefix.
    super.sendMessage("[" + getName() + "] " + message);
  }
}
