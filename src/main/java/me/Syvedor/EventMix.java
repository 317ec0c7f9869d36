/*
 * Bukkit listener that drives the mine selection tool and blocks forbidden tools from breaking
 * blocks inside mines. Clicking a block with a specially named golden axe records it as a
 * per-player corner in the settings config. Each block break is checked against every mine's
 * region, built from its Loc1 and Loc2, and against the DisabledItems list. Both handlers read
 * Loader.config, so Configs.LoadConfigs must have run before events arrive.
 */
package me.Syvedor;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EventMix implements Listener {
  /**
   * For each mine under Mines, MineUtils expands the two corners into a block list, and the broken
   * block's location is compared with each entry. The work therefore grows with the total volume
   * of all mines on every break. Inside a mine, the first DisabledItems entry whose material and
   * colourised display name both match the held item cancels the break, messages the player and
   * ends the scan.
   */
  @EventHandler
  public void onBreak(BlockBreakEvent e) {
    Player player = e.getPlayer();
    ItemStack i = player.getInventory().getItemInMainHand();
    ItemMeta im = i.getItemMeta();
    if (Loader.config.getString("Mines") == null) {
      return;
    } else {
      for (String mine : Loader.config.getConfigurationSection("Mines").getKeys(false)) {
        Location loc1 = MineUtils.locationFromString(
            Loader.config.getString("Mines." + mine + ".Loc1"));
        Location loc2 = MineUtils.locationFromString(
            Loader.config.getString("Mines." + mine + ".Loc2"));
        List<Block> blocks = MineUtils.getBlocks(loc1, loc2);
        for (Block block : blocks) {
          if (block.getLocation().equals(e.getBlock().getLocation())) {
            for (String item : Loader.config.getConfigurationSection(
                "Options.Mine.DisabledItems").getKeys(false)) {
              // Material.valueOf needs the exact enum constant name, such as DIAMOND_AXE. An
              // unknown name throws IllegalArgumentException.
              Material material = Material.valueOf(
                  Loader.config.getString("Options.Mine.DisabledItems." + item + ".Material"));
              if (player.getInventory().getItemInMainHand().getType() == material
                  && im.getDisplayName().equals(Loader.colorize(
                      Loader.config.getString("Options.Mine.DisabledItems." + item + ".Name")))) {
                // Cancelling keeps the block in place and drops nothing.
                e.setCancelled(true);
                Loader.msg(Loader.s("Mine.DisabledItem").replace("%prefix%", Loader.s("Prefix"))
                    .replace("%item%", im.getDisplayName()), player);
                return;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Only players with minesystems.admin.create who hold an item with meta in the main hand get
   * past the early returns.
   */
  @EventHandler
  public void playerInteract(PlayerInteractEvent e) {
    if (!e.getPlayer().hasPermission("minesystems.admin.create")) {
      return;
    }
    Player player = e.getPlayer();
    EquipmentSlot slot = e.getHand();
    ItemStack i = player.getInventory().getItemInMainHand();
    if (i == null) {
      return;
    }
    if (!i.hasItemMeta()) {
      return;
    }
    ItemMeta im = i.getItemMeta();
    // The display name must equal the colourised "&2Selection tool" exactly. An axe with any other
    // name is handled as normal.
    if (player.getInventory().getItemInMainHand().getType() == Material.GOLDEN_AXE
        && im.getDisplayName().equals(Loader.colorize("&2Selection tool"))) {
      // Interact events can fire once per hand. Limiting this to HAND means each click records a
      // point only once.
      if (slot.equals(EquipmentSlot.HAND)) {
        if (Loader.config.getStringList("Options.Mine.DisabledWorlds")
            .contains(player.getLocation().getWorld().getName())) {
          return;
        }
        // Cancelling stops the click from acting on the world as normal, for example a left click
        // starting to break the block.
        e.setCancelled(true);
        Block block = e.getClickedBlock();
        // Left click stores the primary corner (Loc1) and right click the secondary corner (Loc2).
        // getClickedBlock is only used in these block-click branches, where a block was clicked.
        if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
          Loader.config.set("UnusedData.Players." + player.getName() + "Mines.Loc1",
              MineUtils.locationToString(block.getLocation()));
          // The value is set on Loader.config, which came from Configs.config.getConfig(), and
          // Configs.config is then saved so the point is written right away.
          Configs.config.save();
          Loader.msg(
              Loader.s("Mine.LocSet").replace("%prefix%", Loader.s("Prefix"))
                  .replace("%point%", "Primary").replace("%x%", block.getX() + "")
                  .replace("%y%", block.getY() + "").replace("%z%", block.getZ() + ""),
              player);
        } else if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
          Loader.config.set("UnusedData.Players." + player.getName() + "Mines.Loc2",
              MineUtils.locationToString(block.getLocation()));
          Configs.config.save();
          Loader.msg(
              Loader.s("Mine.LocSet").replace("%prefix%", Loader.s("Prefix"))
                  .replace("%point%", "Secondary").replace("%x%", block.getX() + "")
                  .replace("%y%", block.getY() + "").replace("%z%", block.getZ() + ""),
              player);
        }
      }
    }
  }
}
