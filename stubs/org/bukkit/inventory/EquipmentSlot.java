// Stand-in for the Bukkit API: the hand an event comes from.
package org.bukkit.inventory;

public enum EquipmentSlot {
  HAND
}
