// Stand-in for the Bukkit API: the materials the plug-in names, and a few mine blocks.
package org.bukkit;

public enum Material {
  AIR, LADDER, GOLDEN_AXE, DIAMOND_AXE,
  // solid blocks from here on
  STONE, COBBLESTONE, DIRT, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE;

  // the material of exactly that name, or null
  public static Material getMaterial(String name) {
    for (Material material : values()) {
      if (material.name().equals(name)) {
        return material;
      }
    }
    return null;
  }

  public boolean isSolid() {
    return compareTo(STONE) >= 0;
  }
}
