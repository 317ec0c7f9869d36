/*
 * Builds and reloads the two YAML configs the plugin reads: a settings file and a message file.
 * Each loader gets a ConfigAPI through Loader.getConfig, registers a map of default key/value
 * pairs, and calls create. It then copies the resulting FileConfiguration into Loader's static
 * fields, which the rest of the plugin reads. LoadConfigs must run before anything uses
 * Loader.config or Loader.Translation. reload re-reads both files and refreshes those same Loader
 * fields.
 */
package me.Syvedor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Configs {
  /**
   * Handle for the Config file in the MineSystems folder, set by configLoading. EventMix saves
   * through it, and reload refreshes it.
   */
  public static ConfigAPI config;

  /**
   * Handle for the Translation message file, set by messagesLoading and refreshed by reload.
   */
  public static ConfigAPI Translation;

  public static ConfigAPI Reports;

  public static ConfigAPI undata;

  /**
   * Dotted keys such as "Mine.LocSet" nest LocSet under a Mine section. Placeholders like
   * %prefix%, %mine% and %point% are filled by callers with String.replace, and the & colour codes
   * are only translated when the text is sent through Loader.msg or Loader.colorize.
   */
  private static void messagesLoading() {
    Translation = Loader.getConfig("MineSystems", "Translation");
    Map<String, Object> c = new HashMap<>();
    c.put("Prefix", "&2&lMine &a&lSystems &8&l»");
    c.put("NotPermissionsMessage", "&4You do not have permissions for this!");
    c.put("ConfigsReloaded", "%prefix% &aConfigs reloaded...");
    c.put("ConfigsReloading", "%prefix% &f----------&a Reloading configs&f ----------");
    c.put("Mine.LocSet", "%prefix% &aSelected &2%point% &apoint &aX:&2%x% &aY:&2%y% &aZ:&2%z%");
    c.put("Mine.NeedToSet", "%prefix% &aYou must select &2%point% &apoint to create new mine!");
    c.put("Mine.Exist", "%prefix% &aMine &2%mine% &aalready exists!");
    c.put("Mine.Created",
        "%prefix% &aMine &2%mine% &asuccessfully created at &2%loc1% &aand &2%loc2%!");
    c.put("Mine.Deleted", "%prefix% &aMine &2%mine% &awas &2deleted&a!");
    c.put("Mine.NoExist", "%prefix% &aMine &2%mine% &adoes not exist!");
    c.put("Mine.NameNull", "%prefix% &aMine name cannot be empty!");
    c.put("Mine.MaterialSet",
        "%prefix% &aMaterial of the mine &2%mine% &awas set to &2%material%");
    c.put("Mine.MaterialNotSet",
        "%prefix% &4Error &aMaterial of mine &2%mine% &ais not set!!");
    c.put("Mine.Reffilled", "%prefix% &aMine &2%mine% &arefilled!");
    c.put("Mine.DisabledItem", "%prefix% %item% &4is not allowed in this mine!");
    c.put("Mine.ReffilledALL-broadcast",
        "%prefix% &aPlayer &2%player% &arefilled ALL mines!");
    c.put("Mine.AutoRefill-broadcast", "%prefix% &aAutoRefill - &2ALL mines refilled!");
    c.put("Mine.PlayerRefillIsDisabled", "%prefix% &aPlayers cannot refill mines!!");
    //Help
    c.put("Help.Reload", "&fReload configs ...");
    c.put("Help.Mine.Create", "&fCreate new mine ...");
    c.put("Help.Mine.Delete", "&fDelete an existing mine ... ");
    c.put("Help.Mine.Tool", "&fGive you a mine selection tool ...");
    c.put("Help.Mine.Refill-ALL", "&fRefill all mines ...");
    c.put("Help.Mine.Refill-One", "&fRefil one mine ...");
    c.put("Help.Mine.SetMaterial", "&fSets the material for each mine ...");
    // Defaults are registered before create is called, so they are in place when the file is
    // built.
    Translation.addDefaults(c);
    Translation.create();
    // Loader.s reads only this field, so message lookups have nothing to read until this
    // assignment runs.
    Loader.Translation=Translation.getConfig();
  }

  /**
   * Each DisabledItems child needs both a Material (an exact Material enum name) and a Name with &
   * codes, because EventMix matches on both. DisabledWorlds is stored as a list, which EventMix
   * reads with getStringList.
   */
  private static void configLoading() {
    config = Loader.getConfig("MineSystems", "Config");
    Map<String, Object> c = new HashMap<>();
    //Mine options
    c.put("Options.Mine.PlayerRefill.Enabled",true);
    c.put("Options.Mine.PlayerRefill.CommandEnabled", true);
    c.put("Options.Mine.PlayerRefill.RefillALL-command", "eco take @p 3000");
    c.put("Options.Mine.PlayerRefill.RefillOne-command", "eco take @p 500");
    c.put("Options.Mine.DisabledWorlds", Arrays.asList("example_world"));
    c.put("Options.Mine.DisabledItems.ExampleItem.Name", "&2This is an &aexample item");
    c.put("Options.Mine.DisabledItems.ExampleItem.Material", "DIAMOND_AXE");
    //plugin options
    c.put("Options.HideErrors", false);
    //AutoRefill
    c.put("Options.AutoRefill.OnEnable", true);
    c.put("Options.AutoRefill.Repeating", true);
    // Repeating-time is in seconds: Loader multiplies it by 20 ticks, so 10800 gives a period of
    // 216000 ticks, which is three hours.
    c.put("Options.AutoRefill.Repeating-time", 10800);
    c.put("Options.AutoRefill.Repeating-broadcast", true);
    // Loader.Help fills %prefix%, %command%, %help% and %space% in this format.
    c.put("HelpFormat", "%prefix% %command% >> %help%");
    config.setHeader("+-------------------------------------------------------------------+ #\r\n"
        + "| This plugin was created by ExampleDev. Discord: ExampleDev#0000 | #\r\n"
        + "+-------------------------------------------------------------------+ #\r\n"
        + "This plugin includes these features:\n" + "  Player can refill mines if "
        + "Option.Mine.PlayerRefill.Enabled==true\n"
        + "  You can disable worlds where will be selection tool disabled\n"
        + "  Fully translatable messages! In Translation.yml\n"
        + "  You can disable items! Just with name and material\n"
        + "  Creating new mines in game!\n" + "  AutoRefill!! \n"
        + "+-----------------------------------------------+ #\r\n"
        + "  Options.Mine.PlayerRefill.Enabled --- if false players blocks players to replenish mines \n"
        + "  Options.Mine.PlayerRefill.CommandEnabled --- turns off commands that the console executes when a player refill mine\n"
        + "  Options.Mine.PlayerRefill.CommandEnabled --- turns off commands that the console executes when a player completes mines\n"
        + "+-----------------------------------------------+ #\r\n"
        + "| INFO: This pligin is still in development! | #");
    // Same order as for messages: defaults first, then create, then the Loader field is updated.
    config.addDefaults(c);
    config.create();
    Loader.config=config.getConfig();
  }

  /**
   * Settings load before messages. Both must be done before Loader.loadTasks reads the AutoRefill
   * options.
   */
  public static void LoadConfigs() {
    configLoading();
    messagesLoading();
  }
  /**
   * Needs LoadConfigs to have run first, or config and Translation are still null. Reassigning the
   * Loader fields makes every later read see the freshly loaded values.
   */
  public static void reload() {
    config.reload();
    Translation.reload();
    Loader.config=config.getConfig();
    Loader.Translation=Translation.getConfig();
  }
}
