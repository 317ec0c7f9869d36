/*
 * Handles the /MineSystems command and its tab completion, and hands the real work to MineUtils.
 * onCommand branches first on argument count, then on the subcommand word, and checks permissions
 * through hasPerm before calling MineUtils to refill, create, delete or set a mine's material.
 * Settings and mine names come from the shared config in Loader. onTabComplete suggests only the
 * words the sender's permissions allow. It draws mine names from the config's Mines section
 * through getMines, and block names from solidMaterials, which the constructor fills.
 */
package me.Syvedor;

import static me.Syvedor.Loader.Help;
import static me.Syvedor.Loader.autoRefillTask;
import static me.Syvedor.Loader.colorize;
import static me.Syvedor.Loader.config;
import static me.Syvedor.Loader.hasPerm;
import static me.Syvedor.Loader.msg;
import static me.Syvedor.Loader.refillTaskId;
import static me.Syvedor.Loader.s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.StringUtil;

/**
 * Acts as both executor and tab completer, so one registered instance can serve both roles and
 * reuse the same solidMaterials list.
 */
@SuppressWarnings("deprecation")
public class MineSystemsCommand implements CommandExecutor, TabCompleter{
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (args.length == 0) {
			allHelpMsg(sender);
			return true;
		}
		if (args.length == 1) {
			if(args[0].equalsIgnoreCase("Reload")) {
				if(hasPerm(sender,"minesystems.reload")) {
					// The empty message that follows puts a blank line between the "reloading" and
					// "reloaded" notices.
					msg(s("ConfigsReloading").replace("%prefix%", s("Prefix")),sender);
					msg("",sender);
					Configs.reload();
					// The running refill task is cancelled before a new one may be started, so
					// after a reload the Repeating option decides afresh whether any auto-refill
					// task runs.
					Bukkit.getServer().getScheduler().cancelTask(refillTaskId);
					if (config.getBoolean("Options.AutoRefill.Repeating") == true) {autoRefillTask();}
					msg(s("ConfigsReloaded").replace("%prefix%", s("Prefix")),sender);
				}
				return true;
			}
			allHelpMsg(sender);
			return true;
		}

		if (args.length >= 2) {
			if (args[0].equalsIgnoreCase("Refill")) { 
				// Both the word ALL and the permission must match here. If a sender types ALL
				// without the permission, the next branch also fails because of its !ALL test, so
				// the sender lands in the final else and sees both refill help lines.
				if (args[1].equalsIgnoreCase("ALL") && hasPerm(sender,"minesystems.refill.all")) {
					if (args.length == 2) {
						// Holders of the bypass node refill at once, with no check of the
						// PlayerRefill options.
						if (sender.hasPermission("minesystems.refill.bypass")) {
							MineUtils.refill(sender, "ALL");
							return true;
						} else {
							if (config.getBoolean("Options.Mine.PlayerRefill.Enabled") == false)
								{msg(s("Mine.PlayerRefillIsDisabled").replace("%prefix%", s("Prefix")),sender);
								return true;}
							// A false result means MineUtils has already told the sender why, so
							// the follow-up console command is skipped. For example, with
							// RefillALL-command "eco take @p 100" and sender Alex, the console
							// runs "eco take Alex 100".
							if (!MineUtils.playerRefill(sender, "ALL")) {return true;}
							if (config.getBoolean("Options.Mine.PlayerRefill.CommandEnabled") == true) {Bukkit.dispatchCommand(Bukkit.getConsoleSender(),config.getString("Options.Mine.PlayerRefill.RefillALL-command").replace("@p", sender.getName()));}
							return true;
						}
					} else {
						Help(sender, "/MineSystems Refill ALL", "Mine.Refill-ALL");
						return true;
					}
				} else if (!args[1].equalsIgnoreCase("ALL") && hasPerm(sender, "minesystems.refill.one") && args.length == 2) {
					if (args.length == 2) {
						if (sender.hasPermission("minesystems.refill.bypass")) {
							MineUtils.refill(sender, args[1]);
							return true;
						} else {
							if (config.getBoolean("Options.Mine.PlayerRefill.Enabled") == false)
								{msg(s("Mine.PlayerRefillIsDisabled").replace("%prefix%", s("Prefix")),sender);
								return true;}
							if (!MineUtils.playerRefill(sender, args[1])) {return true;}
							if (config.getBoolean("Options.Mine.PlayerRefill.CommandEnabled") == true) {Bukkit.dispatchCommand(Bukkit.getConsoleSender(),config.getString("Options.Mine.PlayerRefill.RefillOne-command").replace("@p", sender.getName()));}
							return true;
						}
					} else {
						Help(sender,"/MineSystems Refill <mine_name>","Mine.Refill-One");
						return true;
					}
				} else {
					Help(sender, "/MineSystems Refill ALL", "Mine.Refill-ALL");
					Help(sender,"/MineSystems Refill <mine_name>","Mine.Refill-One");
					return true;
				}
			} else if (args[0].equalsIgnoreCase("Admin")) {
				if (args[1].equalsIgnoreCase("Create") && hasPerm(sender, "minesystems.admin.create")) {
					if (args.length == 3) {
						MineUtils.Create(sender, args[2]);
						return true;
					} else if (args.length == 4) {
						MineUtils.Create(sender, args[2]);
						MineUtils.setMaterial(sender, args[2], args[3]);
						return true;
					} else {
						Help(sender, "/MineSystems Admin Create <new_mine>", "Mine.Create");
						return true;
					}
				} else if (args[1].equalsIgnoreCase("Delete") && hasPerm(sender, "minesystems.admin.delete")) {
					if (args.length == 3) {
						MineUtils.Remove(sender, args[2]);
						return true;
					} else {
						Help(sender, "/MineSystems Admin Delete <mine_name>", "Mine.Delete");
						return true;
					}
				} else if (args[1].equalsIgnoreCase("Tool") && hasPerm(sender, "minesystems.admin.tool")) {

					// Any extra arguments after Tool make the command do nothing and send no
					// message.
					if(args.length == 2) {
						List<String> lore = new ArrayList<>();
						lore.add(colorize("&7 "));
						lore.add(colorize("&aTool for selecting &2two points&a!"));
						lore.add(colorize("&7 "));
						lore.add(colorize("&aAfter selecting two points use command:"));
						lore.add(colorize("&2/MineSystems Admin Create <new_mine>  "));
						Player player = (Player)sender;
						// addItem places the axe in the first free slot.
						player.getInventory().addItem(giveitem("&2Selection tool",Material.GOLDEN_AXE,lore));
						msg("&2Zde máš nástroj",player);
						return true;
					}else {
						return true;
					}
					
				} else if (args[1].equalsIgnoreCase("SetMaterial") && hasPerm(sender, "minesystems.admin.setmaterial")) {
					if (args.length == 4) {
						MineUtils.setMaterial(sender, args[2], args[3]);
						return true;
					} else {
						Help(sender, "/MineSystems Admin SetMaterial <mine_name> <MATERIAL>", "Mine.SetMaterial");
						return true;
					}
				} else {
					// An unknown Admin subcommand, or one the sender lacks permission for, returns
					// with no help text.
					return true;
				}

			} else {
				allHelpMsg(sender);
				return true;
			}
		} else {
			return true;
		}
    }

	/**
	 * Each help line appears only if the sender holds the matching node. The check uses
	 * sender.hasPermission directly, so a missing node simply hides that line.
	 */
	public static void allHelpMsg(CommandSender sender) {	
		if(sender.hasPermission("minesystems.refill.all"))
			Help(sender, "/MineSystems Refill ALL", "Mine.Refill-ALL");
		if(sender.hasPermission("minesystems.refill.one"))
			Help(sender, "/MineSystems Refill <mine_name>", "Mine.Refill-One");
		if(sender.hasPermission("minesystems.reload"))
			Help(sender,"/MineSystems Reload","Reload");
		if(sender.hasPermission("minesystems.admin.create"))
			Help(sender, "/MineSystems Admin Create <new_mine> <MATERIAL>",
			"Mine.Create");
		if(sender.hasPermission("minesystems.admin.delete"))
			Help(sender, "/MineSystems Admin Delete <mine_name>", "Mine.Delete");
		if(sender.hasPermission("minesystems.admin.tool"))
			Help(sender, "/MineSystems Admin Tool", "Mine.Tool");
		if(sender.hasPermission("minesystems.admin.setmaterial"))
			Help(sender,"/MineSystems Admin SetMaterial <mine_name> <MATERIAL>","Mine.SetMaterial");
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		// Each StringUtil.copyPartialMatches call appends to this list only the candidates that
		// start with the typed text, ignoring case.
		final List<String> completions = new ArrayList<>();

		if (args.length == 1) {
			if (sender.hasPermission("minesystems.refill.one") || sender.hasPermission("MineSystems.Refill.ALL")) {
				StringUtil.copyPartialMatches(args[0], Arrays.asList("Refill"), completions);
			}
			if (sender.hasPermission("minesystems.reload")) {
				StringUtil.copyPartialMatches(args[0], Arrays.asList("Reload"), completions);
			}
			if (sender.hasPermission("minesystems.admin.create") 
			|| sender.hasPermission("MineSystems.Admin.Delete")
			|| sender.hasPermission("MineSystems.Admin.Tool") 
			|| sender.hasPermission("minesystems.admin.tool") 
			|| sender.hasPermission("MineSystems.Admin.SetMaterial")) {
				StringUtil.copyPartialMatches(args[0], Arrays.asList("Admin"), completions);
			}
			
		}
		
		// Mine names for Refill are offered only to holders of this node, whatever refill
		// permissions the sender has.
		if (args.length == 2 && sender.hasPermission("MineSystems.PlayerRefill")) {
			if (args[0].equalsIgnoreCase("Refill")) {StringUtil.copyPartialMatches(args[1], getMines(args), completions);}	
		}


		// This block and the Refill block above each test a different first word, so at most one
		// of them adds suggestions for the second argument.
		if (args.length == 2 && args[0].equalsIgnoreCase("Admin")) {
			if (sender.hasPermission("minesystems.admin.create")) {
				StringUtil.copyPartialMatches(args[1], Arrays.asList("Create"), completions);
			}
			if (sender.hasPermission("minesystems.admin.delete")) {
				StringUtil.copyPartialMatches(args[1], Arrays.asList("Delete"), completions);
			}
			if (sender.hasPermission("minesystems.admin.tool")) {
				StringUtil.copyPartialMatches(args[1], Arrays.asList("Tool"), completions);
			}
			if (sender.hasPermission("minesystems.admin.setmaterial")) {
				StringUtil.copyPartialMatches(args[1], Arrays.asList("SetMaterial"), completions);
			}

		}

		// Third-argument suggestions are mine names, and only for Delete and SetMaterial. Create
		// takes a new name, so nothing is suggested for it.
		if (args.length == 3) {
			if (sender.hasPermission("minesystems.admin.delete") && args[1].equalsIgnoreCase("Delete")) {
				StringUtil.copyPartialMatches(args[2], getMines(args), completions);
			}
			if (sender.hasPermission("minesystems.admin.setmaterial") && args[1].equalsIgnoreCase("SetMaterial")) {
				StringUtil.copyPartialMatches(args[2], getMines(args), completions);
			}
		}

		// The fourth argument is a material for both SetMaterial and Create, matching the
		// arguments onCommand passes on to setMaterial.
		if (args.length == 4) {
			if (sender.hasPermission("minesystems.admin.setmaterial") && args[1].equalsIgnoreCase("SetMaterial")) {				
				StringUtil.copyPartialMatches(args[3], solidMaterials, completions);
			}
			if (sender.hasPermission("minesystems.admin.create") && args[1].equalsIgnoreCase("Create")) {				
				StringUtil.copyPartialMatches(args[3], solidMaterials, completions);
			}
		}

		return completions;
	}

	/**
	 * Returns a placeholder entry when no Mines entry exists. For a Refill command it lists ALL
	 * first. For example, with mines A and B it returns [ALL, A, B] after Refill and [A, B] after
	 * Admin.
	 */
	public ArrayList<String> getMines(String[] args) {
		ArrayList<String> mines = new ArrayList<String>();
		if (config.getString("Mines") == null) {
			mines.add("No_Created_Mines");
			return mines;
		}
		if (args[0].equalsIgnoreCase("Refill")) {
			mines.add("ALL");
		}
		// getKeys(false) yields only the direct child names, so nested keys such as Loc1 or Block
		// never appear as mine names.
		for (String mine : config.getConfigurationSection("Mines").getKeys(false)) {
			mines.add(mine);
		}
		return mines;
	}

	/**
	 * Builds a stack of one item. The name is colorized here, but the lore is used as given, so
	 * callers must colorize the lore lines themselves.
	 */
	public static ItemStack giveitem(String name, Material mat, List<String> lore) {
		
		ItemStack item = new ItemStack(mat);

		ItemMeta meta = item.getItemMeta();
		if (lore != null) {
			meta.setLore(lore);
		}
		meta.setDisplayName(colorize(name));
		// getItemMeta hands back a separate meta object, so the changes only reach the item once
		// it is written back here.
		item.setItemMeta(meta);

		return item;
	}
	
	// Names of all solid materials, offered as tab completions
	List<String> solidMaterials = new ArrayList<String>();
	/**
	 * The list is built once per command instance, keeping in Material.values() order only the
	 * constants for which isSolid() is true.
	 */
	public MineSystemsCommand() {
		for (Material material : Material.values()) {
			if (material.isSolid()) {
				this.solidMaterials.add(material.name());
			}
		}
	}

}
