// Stand-in for the Bukkit API's Server and for the Minecraft server itself: it loads the plug-in that plugin.yml
// names, keeps worlds, players and commands, and reads console lines until "stop" (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
  final ConsoleCommandSender console = new ConsoleCommandSender();
  final Map<String, World> worlds = new HashMap<>();
  final Map<String, Player> players = new LinkedHashMap<>();
  final Map<String, PluginCommand> commands = new HashMap<>();
  final PluginManager pluginManager = new PluginManager();
  private final BukkitScheduler scheduler = new BukkitScheduler();
  private JavaPlugin plugin;

  public BukkitScheduler getScheduler() {
    return scheduler;
  }

  // loads the plug-in as a server does: plugin.yml, its main class, its commands, onLoad and onEnable
  public static Server start() throws Exception {
    Server server = new Server();
    Bukkit.server = server;
    server.world("world");
    Map<String, Object> description;
    try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
      description = new Yaml().load(in);
    }
    // Only the command names from plugin.yml are registered, lower-cased; any aliases listed there
    // are ignored, unlike a Bukkit server, which registers them too.
    for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
      server.commands.put(name.toString().toLowerCase(), new PluginCommand());
    }
    server.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
    server.plugin.onLoad();
    server.plugin.onEnable();
    return server;
  }

  public void stop() {
    plugin.onDisable();
    scheduler.thread.shutdownNow();
  }

  World world(String name) {
    return worlds.computeIfAbsent(name, World::new);
  }

  // one console line, as README.md lists them
  public void handle(String line) {
    String[] w = line.split(" ", -1);
    Player player = players.get(w[0]);
    if (w[0].equals("join")) {
      players.put(w[1], new Player(w[1], new Location(world(w.length > 2 ? w[2] : "world"), 0, 64, 0, 0, 0)));
    } else if (w[0].equals("op")) {
      players.get(w[1]).op = true;
    } else if (w[0].equals("perm")) {
      players.get(w[1]).permissions.add(w[2].toLowerCase());
    } else if (w[0].equals("fill")) {
      cuboid(w, 8).forEach(block -> block.setType(Material.valueOf(w[7])));
    } else if (w[0].equals("count")) {
      Map<Material, Integer> count = new TreeMap<>();
      cuboid(w, 7).forEach(block -> count.merge(block.getType(), 1, Integer::sum));
      System.out.println(count);
    } else if (player == null) {
      Bukkit.dispatchCommand(console, line);
    } else if (w[1].startsWith("/")) {
      Bukkit.dispatchCommand(player, line.substring(w[0].length() + 2));
    } else if (w[1].equals("tab")) {
      System.out.println("[" + w[0] + "] " + Bukkit.getPluginCommand(w[2])
          .tabComplete(player, w[2], Arrays.copyOfRange(w, 3, w.length)));
    } else if (w[1].equals("hold")) {
      ItemStack item = new ItemStack(Material.valueOf(w[2]));
      String[] named = line.split(" ", 4);
      if (named.length > 3) {
        item.getItemMeta().setDisplayName(ChatColor.translateAlternateColorCodes('&', named[3]));
      }
      player.getInventory().setItemInMainHand(item);
    } else if (w[1].equals("left") || w[1].equals("right")) {
      Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player,
          w[1].equals("left") ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, block(player, w), EquipmentSlot.HAND));
    } else if (w[1].equals("break")) {
      BlockBreakEvent event = new BlockBreakEvent(block(player, w), player);
      Bukkit.getPluginManager().callEvent(event);
      if (!event.isCancelled()) {
        // An uncancelled break here only turns the block into AIR and drops no items, unlike a
        // real server, which drops the block's items.
        event.getBlock().setType(Material.AIR);
      }
      System.out.println("[" + w[0] + "] break " + (event.isCancelled() ? "cancelled" : "done"));
    }
  }

  private static Block block(Player player, String[] w) {
    return player.getLocation().getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
  }

  // the blocks between two corners at w[1..6], in the world named at w[worldAt] or "world"
  private List<Block> cuboid(String[] w, int worldAt) {
    int[] c = new int[6];
    for (int i = 0; i < 6; i++) {
      c[i] = Integer.parseInt(w[i + 1]);
    }
    World world = world(w.length > worldAt ? w[worldAt] : "world");
    List<Block> blocks = new ArrayList<>();
    for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
      for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
        for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
          blocks.add(world.getBlockAt(x, y, z));
        }
      }
    }
    return blocks;
  }

  public static void main(String[] args) throws Exception {
    Server server = start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
      String typed = line;
      try {
        // lines run on the server thread, between the scheduled tasks
        server.scheduler.thread.submit(() -> server.handle(typed)).get();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    server.stop();
  }
}
