/*
 * Drives the MineSystems plug-in end to end through a scripted server. Each test writes an
 * optional Config.yml, starts the server, and feeds it console lines or events. It then checks the
 * captured standard output, the two YAML files and block counts. Before each test both files are
 * deleted and standard output is redirected into a buffer, which is restored afterwards. A test
 * must call start before run, since server stays null until then and the @AfterEach method calls
 * server.stop().
 */
package me.Syvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs in target/ (see pom.xml): the plug-in's files are target/plugins/MineSystems/*.yml
class MineSystemsTest {
  static final Path CONFIG = Path.of("plugins/MineSystems/Config.yml");
  static final Path TRANSLATION = Path.of("plugins/MineSystems/Translation.yml");
  /**
   * Turns both auto-refill switches off, so no timed refill prints or changes blocks during a
   * test. Tests append MINES after it to add mines under the same root.
   */
  static final String QUIET = "Options:\n  AutoRefill:\n    OnEnable: false\n    Repeating: false\n";
  // m2: 2x1x2 from 10 60 10, no material; m1: 3x3x3 from 1 60 1, of STONE
  static final String M1 = "  m1:\n    Loc1: world,1_0,60_0,1,0_0,0_0\n    Loc2: world,3_0,62_0,3,0_0,0_0\n    Block: STONE\n";
  /**
   * m2 is listed before m1, so replies that walk the mines in file order, such as refill ALL and
   * tab completion, name m2 first.
   */
  static final String MINES = "Mines:\n  m2:\n    Loc1: world,10_0,60_0,10,0_0,0_0\n    Loc2: world,11_0,60_0,11,0_0,0_0\n" + M1;

  /**
   * Collects everything printed during the test, since run() only resets it at the start of each
   * batch.
   */
  final ByteArrayOutputStream out = new ByteArrayOutputStream();
  /**
   * Taken when the test instance is built, before clean() redirects output, so stop() can put the
   * real console back.
   */
  final PrintStream console = System.out;
  Server server;

  @BeforeEach
  void clean() throws Exception {
    // With both files gone the plug-in writes fresh defaults, and start(null) then sees only
    // those.
    Files.deleteIfExists(CONFIG);
    Files.deleteIfExists(TRANSLATION);
    // Autoflush makes each println reach the buffer at once; UTF-8 matches the decoding in run(),
    // as messages contain » and §.
    System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
  }

  @AfterEach
  void stop() {
    // The server is stopped before output is restored, so anything it prints while stopping still
    // goes to the buffer.
    server.stop();
    System.setOut(console);
  }

  void start(String config) throws Exception {
    // null keeps whatever Config.yml exists, which after clean() means none, so the plug-in
    // creates its default config.
    if (config != null) {
      Files.createDirectories(CONFIG.getParent());
      Files.writeString(CONFIG, config);
    }
    server = Server.start();
  }

  // console lines of the stand-in server, and what they printed
  String run(String... lines) {
    // Clearing first makes the result hold only the output of these lines. Output from earlier,
    // such as the enable message, is lost from out as well.
    out.reset();
    for (String line : lines) {
      server.handle(line);
    }
    return out.toString(StandardCharsets.UTF_8);
  }

  static String read(Path file) throws Exception {
    return Files.readString(file);
  }

  // --- one test a job ---

  @Test
  void loadWritesDefaultsAndKeepsEdits() throws Exception {
    start(null);
    assertTrue(out.toString().contains("Mine Systems Plugin has been Loaded"));
    assertTrue(read(CONFIG).startsWith("# +-----"));
    assertTrue(read(CONFIG).contains("Repeating-time: 10800"));
    assertTrue(read(TRANSLATION).contains("Reffilled: '%prefix% &aMine &2%mine% &arefilled!'"));
    server.stop();
    // With the server stopped, Repeating-time is lowered to 600 and the HelpFormat line removed.
    // The restart must then keep the edited value and write the missing key back.
    Files.writeString(CONFIG, read(CONFIG).replace("10800", "600").replaceAll("HelpFormat.*\n", ""));
    start(null);
    assertTrue(read(CONFIG).contains("Repeating-time: 600"));
    assertTrue(read(CONFIG).contains("HelpFormat: '%prefix% %command% >> %help%'"));
  }

  @Test
  void helpShowsOnlyPermittedCommands() throws Exception {
    start(QUIET);
    // The console holds every permission, so this is the full help of 7 lines.
    assertEquals(7, run("minesystems").lines().count());
    // Alex holds only minesystems.reload, so an unknown subcommand yields a help of that one line.
    assertEquals("[Alex] Mine Systems » /MineSystems Reload >> Reload configs ...\n",
        run("join Alex", "perm Alex minesystems.reload", "Alex /minesystems Anything"));
    // A player with no permission gets no output at all, not even an error.
    assertEquals("", run("join Bob", "Bob /minesystems"));
  }

  @Test
  void toolIsGiven() throws Exception {
    start(QUIET);
    // Built directly, not through a join line, so the player has no location, and the tool command
    // must work without one.
    Player steve = new Player("Steve", null);
    steve.op = true;
    // dispatchCommand takes the command line without its leading slash.
    Bukkit.dispatchCommand(steve, "minesystems Admin Tool");
    ItemStack tool = steve.getInventory().getItemInMainHand();
    assertEquals(Material.GOLDEN_AXE, tool.getType());
    assertEquals("\u00a72Selection tool", tool.getItemMeta().getDisplayName());
    assertEquals(5, tool.getItemMeta().getLore().size());
  }

  @Test
  void selectingBothPoints() throws Exception {
    start(QUIET);
    World world = Bukkit.getWorld("world");
    // The events are built here rather than through console lines, so the test can check the event
    // object afterwards.
    Player steve = new Player("Steve", new Location(world, 0, 64, 0, 0, 0));
    steve.op = true;
    Bukkit.dispatchCommand(steve, "minesystems Admin Tool");
    // A negative Z checks that the sign survives both in the message (Z:-1) and in the stored
    // point (,-1,).
    PlayerInteractEvent left = new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, world.getBlockAt(1, 60, -1),
        EquipmentSlot.HAND);
    Bukkit.getPluginManager().callEvent(left);
    Bukkit.getPluginManager().callEvent(
        new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(3, 62, 3), EquipmentSlot.HAND));
    // Selecting with the tool cancels the click event, checked here on the left click.
    assertTrue(left.isCancelled());
    assertTrue(out.toString().contains("[Steve] Mine Systems » Selected Primary point X:1 Y:60 Z:-1\n"
        + "[Steve] Mine Systems » Selected Secondary point X:3 Y:62 Z:3\n"));
    // Each click is written to Config.yml at once, under a key made of the player's name plus
    // Mines, nested at the third level as the six-space indent shows.
    assertTrue(read(CONFIG).contains("SteveMines:\n      Loc1: world,1_0,60_0,-1,0_0,0_0\n"
        + "      Loc2: world,3_0,62_0,3,0_0,0_0\n"));
  }

  @Test
  void createMineWithMaterial() throws Exception {
    start(QUIET);
    // The same corners and material as M1, so the stored mine must match the M1 text exactly.
    String said = run("join Steve", "op Steve", "Steve /minesystems Admin Tool", "Steve left 1 60 1",
        "Steve right 3 62 3", "Steve /minesystems Admin Create m1 STONE");
    assertTrue(said.contains("Mine m1 successfully created at world,1_0,60_0,1,0_0,0_0 and world,3_0,62_0,3,0_0,0_0!"));
    assertTrue(said.contains("Material of the mine m1 was set to STONE"));
    assertTrue(read(CONFIG).contains("Mines:\n" + M1));
    // Creating the mine removes the player's stored selection from the file.
    assertFalse(read(CONFIG).contains("SteveMines"));
  }

  @Test
  void setMaterial() throws Exception {
    start(QUIET + MINES);
    // STON names no material, so the whole reply is the bare line Error, with no prefix.
    assertEquals("Error\n", run("minesystems Admin SetMaterial m2 STON"));
    assertTrue(run("minesystems Admin SetMaterial m2 COAL_ORE").contains("Material of the mine m2 was set to COAL_ORE"));
    // The Block key lands under m2 right after its Loc2, so m2 keeps its place at the head of the
    // section.
    assertTrue(read(CONFIG).contains("Loc2: world,11_0,60_0,11,0_0,0_0\n    Block: COAL_ORE"));
  }

  @Test
  void deleteMine() throws Exception {
    start(QUIET + MINES);
    assertTrue(run("minesystems Admin Delete m1").contains("Mine m1 was deleted!"));
    assertFalse(read(CONFIG).contains("m1:"));
    assertTrue(run("minesystems Admin Delete m1").contains("Mine m1 does not exist!"));
  }

  @Test
  void refillOneLeavesLadders() throws Exception {
    start(QUIET + MINES);
    // fill puts one LADDER at 2 61 2 inside m1 before the refill. count then gives 26 STONE plus
    // the ladder, 27 = 3x3x3, so the refill kept it.
    assertEquals("Mine Systems » Mine m1 refilled!\n", run("fill 2 61 2 2 61 2 LADDER", "minesystems Refill m1"));
    assertEquals("{LADDER=1, STONE=26}\n", run("count 1 60 1 3 62 3"));
  }

  @Test
  void refillAllNamesMinesWithoutMaterial() throws Exception {
    start(QUIET + MINES);
    // Mines are taken in file order. m2 reports its missing material and is skipped, but m1 is
    // still refilled.
    assertEquals("Mine Systems » Error Material of mine m2 is not set!!\nMine Systems » Mine m1 refilled!\n",
        run("minesystems Refill ALL"));
    // m2 spans 2x1x2 = 4 blocks and stays AIR.
    assertEquals("{STONE=27}\n{AIR=4}\n", run("count 1 60 1 3 62 3", "count 10 60 10 11 60 11"));
  }

  @Test
  void playerRefillRunsConsoleCommand() throws Exception {
    start(QUIET + MINES);
    // Alex needs both refill permissions. Each successful player refill is followed by an eco take
    // console command, 500 for one mine and 3000 for ALL, which this server answers with Unknown
    // command.
    String said = run("join Alex", "perm Alex minesystems.refill.one", "perm Alex minesystems.refill.all",
        "Alex /minesystems Refill m1", "Alex /minesystems Refill ALL");
    assertTrue(said.startsWith("[Alex] Mine Systems » Mine m1 refilled!\n"
        + "Unknown command. Type \"/help\" for help. (eco take Alex 500)\n"));
    assertTrue(said.endsWith("[Alex] Mine Systems » Player Alex refilled ALL mines!\n"
        + "Unknown command. Type \"/help\" for help. (eco take Alex 3000)\n"));
    // An unknown mine gives only the error, with no charge command.
    assertEquals("[Alex] Mine Systems » Mine m9 does not exist!\n", run("Alex /minesystems Refill m9"));
    // The regex drops the Mines: line and every following line that starts with two spaces, which
    // removes every mine.
    Files.writeString(CONFIG, read(CONFIG).replaceAll("Mines:\n(  .*\n)*", ""));
    run("minesystems Reload");
    // With no mines, a player's Refill ALL prints nothing and charges nothing.
    assertEquals("", run("Alex /minesystems Refill ALL"));
    // m1 still holds the STONE of the earlier refill; taking the mine out of the config leaves its
    // blocks alone.
    assertEquals("{STONE=27}\n", run("count 1 60 1 3 62 3"));
  }

  @Test
  void reloadTakesEditsAndStopsTheRepeatingTask() throws Exception {
    // A repeating refill every second is started at enable. The file is then edited to turn it off
    // before Reload runs.
    start("Options:\n  AutoRefill:\n    Repeating: true\n    Repeating-time: 1\n" + MINES);
    Files.writeString(CONFIG, read(CONFIG).replace("Repeating: true", "Repeating: false"));
    Files.writeString(TRANSLATION, read(TRANSLATION).replaceAll("Prefix: .*", "Prefix: Mines"));
    // The first line still carries the old prefix, while the last uses the new one, Mines, which
    // shows Translation.yml was read again.
    assertEquals("Mine Systems » ---------- Reloading configs ----------\n\nMines Configs reloaded...\n",
        run("minesystems Reload"));
    Thread.sleep(1500);
    // After 1.5 s a task still running would have filled m1 with STONE, so 27 AIR shows the reload
    // stopped it.
    assertEquals("{AIR=27}\n", run("count 1 60 1 3 62 3"));
  }

  @Test
  void tabCompletion() throws Exception {
    start(QUIET);
    // With no mines, Refill completes only to the placeholder No_Created_Mines.
    assertEquals("[Steve] [Refill, Reload, Admin]\n[Steve] [Create, Delete, Tool, SetMaterial]\n"
        + "[Steve] [No_Created_Mines]\n", run("join Steve", "op Steve", "Steve tab minesystems ",
            "Steve tab minesystems Admin ", "Steve tab minesystems Refill "));
    Files.writeString(CONFIG, QUIET + MINES);
    run("minesystems Reload");
    // After the reload, Refill offers ALL plus mine names, Delete offers names only, and
    // SetMaterial keeps materials starting with DI. Alex, holding only minesystems.reload, is
    // offered just Reload.
    assertEquals("[Steve] [ALL, m2, m1]\n[Steve] [m2, m1]\n[Steve] [DIRT, DIAMOND_ORE]\n[Alex] [Reload]\n",
        run("Steve tab minesystems Refill ", "Steve tab minesystems Admin Delete ",
            "Steve tab minesystems Admin SetMaterial m1 DI", "join Alex", "perm Alex minesystems.reload",
            "Alex tab minesystems "));
  }

  @Test
  void forbiddenItemInsideMine() throws Exception {
    start(QUIET + MINES);
    // The held item's name uses & colour codes, which the reply drops. The break at 2 61 2, inside
    // m1, is cancelled, while the break at 5 61 2, outside every mine, goes through.
    assertEquals("[Steve] Mine Systems » This is an example item is not allowed in this mine!\n"
        + "[Steve] break cancelled\n[Steve] break done\n", run("join Steve",
            "Steve hold DIAMOND_AXE &2This is an &aexample item", "Steve break 2 61 2", "Steve break 5 61 2"));
    // The same material with no name is allowed, so the check depends on the item's name and not
    // only its type.
    assertEquals("[Steve] break done\n", run("Steve hold DIAMOND_AXE", "Steve break 2 61 2"));
  }

  @Test
  void autoRefillRepeats() throws Exception {
    start("Options:\n  AutoRefill:\n    Repeating: true\n    Repeating-time: 1\n" + MINES);
    run("join Steve");
    Thread.sleep(2500); // runs after 1 s, then every second
    // split gives one more part than there are matches, so more than 2 parts means Steve got at
    // least two refill messages.
    assertTrue(out.toString().split("\\[Steve\\] Mine Systems » AutoRefill - ALL mines refilled!").length > 2);
    assertEquals("{STONE=27}\n", run("count 1 60 1 3 62 3"));
  }

  // --- the rules the jobs rest on ---

  @Test
  void locationsRoundTrip() throws Exception {
    start(QUIET);
    run("join Miner my_world");
    Location location = new Location(Bukkit.getWorld("my_world"), -5, 60, -7, 0, 0);
    // The underscore in the world name comes back as a colon in the string, yet the round trip
    // must still find my_world.
    assertEquals("my:world,-5_0,60_0,-7,0_0,0_0", MineUtils.locationToString(location));
    assertEquals(location, MineUtils.locationFromString(MineUtils.locationToString(location)));
    // Both a null string and one with too few parts give null instead of throwing.
    assertNull(MineUtils.locationFromString(null));
    assertNull(MineUtils.locationFromString("world,1_0"));
  }

  @Test
  void cuboidCoversBothCornersInAnyOrder() throws Exception {
    start(QUIET);
    World world = Bukkit.getWorld("world");
    Location low = new Location(world, 1, 60, 1, 0, 0), high = new Location(world, 3, 62, 3, 0, 0);
    // The high corner is passed first, so getBlocks must order each axis itself.
    List<Block> blocks = MineUtils.getBlocks(high, low);
    assertEquals(27, blocks.size());
    // 27 distinct coordinate triples show that no block is listed twice.
    assertEquals(27, blocks.stream().map(b -> List.of(b.getX(), b.getY(), b.getZ())).distinct().count());
    assertTrue(blocks.stream().anyMatch(b -> b.getLocation().equals(low)));
    // The top corner block counts in full: 3.5 lies within block 3, while x = 4 is the next block
    // and lies outside.
    assertTrue(MineUtils.isInRegion(new Location(world, 3.5, 62.5, 3.5, 0, 0), low, high));
    assertFalse(MineUtils.isInRegion(new Location(world, 4, 62, 3, 0, 0), low, high));
  }

  @Test
  void refillErrorsChangeNoBlock() throws Exception {
    start(QUIET + MINES);
    assertEquals("Mine Systems » Error Material of mine m2 is not set!!\nMine Systems » Mine m9 does not exist!\n",
        run("minesystems Refill m2", "minesystems Refill m9"));
    out.reset();
    // A null mine name is refused before any lookup.
    MineUtils.refill(Bukkit.getConsoleSender(), null);
    assertEquals("Mine Systems » Mine name cannot be empty!\n", out.toString());
    // Neither error changed any block of either mine.
    assertEquals("{AIR=4}\n{AIR=27}\n", run("count 10 60 10 11 60 11", "count 1 60 1 3 62 3"));
  }

  @Test
  void selectionIgnoredInDisabledWorldWithOtherItemOrWithoutPermission() throws Exception {
    start(QUIET);
    // A left click must not select in three cases: in example_world, with a golden axe of another
    // name, or for a player who holds only minesystems.admin.tool.
    assertFalse(run("join Far example_world", "op Far", "Far hold GOLDEN_AXE &2Selection tool", "Far left 1 1 1",
        "join Steve", "op Steve", "Steve hold GOLDEN_AXE &2Other tool", "Steve left 1 1 1",
        "join Bob", "perm Bob minesystems.admin.tool", "Bob /minesystems Admin Tool", "Bob left 1 1 1").contains("Selected"));
    assertFalse(read(CONFIG).contains("UnusedData"));
  }

  @Test
  void createNeedsBothPointsAndANewName() throws Exception {
    start(QUIET + MINES);
    // With no point selected, both missing points are reported in one reply, Primary first.
    assertEquals("[Steve] Mine Systems » You must select Primary point to create new mine!\n"
        + "[Steve] Mine Systems » You must select Secondary point to create new mine!\n",
        run("join Steve", "op Steve", "Steve /minesystems Admin Create m3"));
    assertEquals("[Steve] Mine Systems » You must select Secondary point to create new mine!\n",
        run("Steve hold GOLDEN_AXE &2Selection tool", "Steve left 1 1 1", "Steve /minesystems Admin Create m3")
            .replaceAll(".*Selected.*\n", ""));
    assertEquals("[Steve] Mine Systems » Mine m1 already exists!\n",
        run("Steve right 2 2 2", "Steve /minesystems Admin Create m1").replaceAll(".*Selected.*\n", ""));
  }

  @Test
  void playerPermissionsAndPlayerRefillSwitches() throws Exception {
    start(QUIET + MINES);
    // Without permission the denial comes first; only the start of the output is checked.
    assertTrue(run("join Alex", "Alex /minesystems Refill m1").startsWith("[Alex] You do not have permissions for this!\n"));
    assertEquals("[Alex] You do not have permissions for this!\n", run("Alex /minesystems Reload"));
    assertTrue(run("perm Alex minesystems.reload", "Alex /minesystems Reload").contains("Configs reloaded..."));
    // Setting CommandEnabled to false blocks a player's Refill ALL, but, as the next checks show,
    // not a single-mine refill.
    Files.writeString(CONFIG, read(CONFIG).replace("CommandEnabled: true", "CommandEnabled: false"));
    run("minesystems Reload", "perm Alex minesystems.refill.one");
    assertFalse(run("Alex /minesystems Refill ALL").contains("refilled"));
    assertEquals("[Alex] Mine Systems » Mine m1 refilled!\n", run("Alex /minesystems Refill m1"));
    // The plain replace turns every true key ending in Enabled to false, after which players may
    // not refill at all.
    Files.writeString(CONFIG, read(CONFIG).replace("Enabled: true", "Enabled: false"));
    run("minesystems Reload");
    assertEquals("[Alex] Mine Systems » Players cannot refill mines!!\n", run("Alex /minesystems Refill m1"));
  }
}
