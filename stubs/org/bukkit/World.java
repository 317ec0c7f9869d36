// Stand-in for the Bukkit API: a world whose blocks start as AIR.
package org.bukkit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World {
  private final String name;
  private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

  public World(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Block getBlockAt(int x, int y, int z) {
    return new Block(this, x, y, z);
  }

  public Material getType(int x, int y, int z) {
    // Unset blocks are AIR, not generated terrain.
    return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
  }

  public void setType(int x, int y, int z, Material type) {
    blocks.put(List.of(x, y, z), type);
  }
}
