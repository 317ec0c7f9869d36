// Stand-in for the Bukkit API: a player's slots; slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
  private final ItemStack[] slots = new ItemStack[36];

  public ItemStack getItemInMainHand() {
    return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
  }

  public void setItemInMainHand(ItemStack item) {
    slots[0] = item;
  }

  public void addItem(ItemStack... items) {
    for (ItemStack item : items) {
      for (int i = 0; i < slots.length; i++) {
        if (slots[i] == null) {
          slots[i] = item;
          break;
        }
      }
    }
  }
}
