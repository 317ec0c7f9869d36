/*
 * Plugin main class and shared helper hub. On load and on enable it loads configs through Configs.
 * On enable it also registers the command executor and the EventMix listener, then schedules the
 * auto-refill tasks the settings ask for. Static fields hold the plugin instance and the current
 * FileConfiguration objects. Static helpers colourise text, look up messages, format help lines
 * and check permissions for other classes.
 */
package me.Syvedor;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * List of all configs
 * - Config.yml 
 * - Translation.yml
 */
public class Loader extends JavaPlugin {
  public static Loader instance;
  public static List<ConfigAPI> list = new ArrayList<>();
  public static FileConfiguration config;
  public static FileConfiguration Translation;
  /**
   * Scheduler id returned for the repeating refill task.
   */
  static int refillTaskId;

  public void onLoad() {
    Bukkit.getConsoleSender().sendMessage(
        colorize("&2&lMine &a&lSystems&7 *********************************************"));
    Bukkit.getConsoleSender()
        .sendMessage(colorize("&2&lMine &a&lSystems&6 Plugin &2has been &6&lLoaded &6."));
    Bukkit.getConsoleSender().sendMessage(
        colorize("&2&lMine &a&lSystems&7 *********************************************"));
    // Configs are loaded here during load and again in onEnable.
    Configs.LoadConfigs();
  }

  public void onEnable() {
    Configs.LoadConfigs();
    // Must be set before loadTasks, because both scheduler calls pass instance as the owning
    // plugin.
    instance = this;
    Bukkit.getPluginCommand("MineSystems").setExecutor(new MineSystemsCommand());
    Bukkit.getPluginManager().registerEvents(new EventMix(), this);
    Bukkit.getConsoleSender().sendMessage(
        colorize("&2&lMine &a&lSystems&7 *********************************************"));
    Bukkit.getConsoleSender()
        .sendMessage(colorize("&2&lMine &a&lSystems&6 Loadin configs, loading mines ...."));
    Bukkit.getConsoleSender().sendMessage(
        colorize("&2&lMine &a&lSystems&7 *********************************************"));
    loadTasks();
  }

  public static void msg(String s, CommandSender p) {
    p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
  }

  public void onDisable() {
    Configs.LoadConfigs();
  }

  /**
   * Returns the raw message with & codes still in it, and callers colourise it. A missing key logs
   * a warning and returns a red error line, so players still see something.
   */
  public static String s(String s) {
    if (Translation.getString(s) != null) {
      return Translation.getString(s);
    } else {
      warn("String '" + s + "' isn't exist in Tranlations.yml, please report this bug "
          + "to ExampleDev. Discord: ExampleDev#0000");
      return "&4ERROR, Missing path, See console for more informations";
    }
  }

  public static void warn(String s) {
    Bukkit.getLogger().warning(colorize(s));
  }

  /**
   * Example: Help(sender, "/ms reload", "Reload") gives "<prefix> &7/ms reload >> &fReload configs
   * ..." under the default HelpFormat, and msg then colourises it.
   */
  public static void Help(CommandSender s, String cmd, String help) {
    msg(config.getString("HelpFormat").replace("%prefix%", s("Prefix"))
        .replace("%command%", "&7" + cmd).replace("%space%", " - ")
        .replace("%help%", s("Help." + help)), s);
  }

  /**
   * On failure the sender gets NotPermissionsMessage with %player%, %playername% and %permission%
   * filled in, and false is returned.
   */
  public static boolean hasPerm(CommandSender s, String permission) {
    if (s.hasPermission(permission)) {
      return true;
    }
    s.sendMessage(colorize(
        s("NotPermissionsMessage").replace("%player%", s.getName()).replace("%playername%",
            s.getName()).replace("%permission%", permission)));
    return false;
  }

  public static void broadcastMessage(String msg) {
    Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', msg));
  }

  public static String colorize(String msg) {
    return ChatColor.translateAlternateColorCodes('&', msg);
  }

  public static ConfigAPI getConfig(String folder, String name) {
    return new ConfigAPI(name, folder);
  }

  /**
   * OnEnable true with Repeating false schedules one delayed refill. Repeating true starts the
   * repeating task whatever OnEnable says. Its first run already comes 20 ticks after enable. With
   * both false, nothing is scheduled.
   */
  public static void loadTasks() {
    if (config.getBoolean("Options.AutoRefill.OnEnable")) {
      if (!config.getBoolean("Options.AutoRefill.Repeating")) {
        onStartRefillTask();
      }
    }
    if (config.getBoolean("Options.AutoRefill.Repeating")) {
      autoRefillTask();
    }
  }

  public static void onStartRefillTask() {
    // 800 ticks is 40 seconds at the standard 20 ticks per second.
    Bukkit.getScheduler().scheduleSyncDelayedTask(instance, new Runnable() {
      @Override
      public void run() {
        MineUtils.autorefill(Bukkit.getConsoleSender());
        Bukkit.getConsoleSender()
            .sendMessage(colorize("&2&lMine &a&lSystems &7&l» &aALL mines refilled!"));
      }
    }, 800L);
  }

  public static void autoRefillTask() {
    // The first run comes after 20 ticks. The period is 20 × Repeating-time, so the default 10800
    // gives 216000 ticks.
    refillTaskId =
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(instance, new Runnable() {

          @Override
          public void run() {
            MineUtils.autorefill(Bukkit.getConsoleSender());
            // When Repeating-broadcast is false, only the console is told. When it is true, every
            // player gets the translated AutoRefill-broadcast message instead.
            if (!config.getBoolean("Options.AutoRefill.Repeating-broadcast")) {
              Bukkit.getConsoleSender().sendMessage(
                  colorize("&2&lMine &a&lSystems &7&l» &aALL mines refilled!"));
            }
            if (config.getBoolean("Options.AutoRefill.Repeating-broadcast")) {
              Bukkit.broadcastMessage(colorize(
                  s("Mine.AutoRefill-broadcast").replace("%prefix%", s("Prefix"))));
            }
          }
        }, 20L, 20L * config.getLong("Options.AutoRefill.Repeating-time"));
  }

}
