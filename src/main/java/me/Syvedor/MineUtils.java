/*
 * Holds the static operations behind the mine commands, and keeps each mine in the shared config
 * under Mines.<name> with Loc1, Loc2 and Block entries. Create copies a sender's two pending
 * selection points into a new mine. setMaterial then records which block it is made of, and Remove
 * drops the whole entry. refill, playerRefill and autorefill all end in refillBlocks, which turns
 * the stored points back into Locations and resets every block in the cuboid between them. The
 * string helpers at the end convert points to and from the comma-separated form stored in the
 * config.
 */
package me.Syvedor;

import static me.Syvedor.Loader.colorize;
import static me.Syvedor.Loader.config;
import static me.Syvedor.Loader.msg;
import static me.Syvedor.Loader.s;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;

public class MineUtils {

	/**
	 * Used by staff refills. It reports each refilled mine to the sender and returns nothing,
	 * since the caller needs no result.
	 */
	@SuppressWarnings("deprecation")
	public static void refill(CommandSender sender, String mine) {
		if (mine == null) {
			msg(s("Mine.NameNull").replace("%prefix%", s("Prefix")),sender);
			return;
		}
		if (mine.equalsIgnoreCase("ALL")) {

			// getString on Mines is null only when the section is absent. In that case ALL ends
			// silently.
			if (config.getString("Mines") == null) {return;}
			for (String mineName : config.getConfigurationSection("Mines").getKeys(false)) {
				// A mine without a Block entry is reported and skipped, so one unfinished mine
				// does not stop the others from being refilled.
				if (config.getString("Mines." + mineName + ".Block") == null) {
					msg(s("Mine.MaterialNotSet").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),sender);
					continue;
				}
				refillBlocks(sender, mineName);
				msg(s("Mine.Reffilled").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),sender);
			}	
			
			return;
		}

		if (config.getString("Mines." + mine) == null) {
			msg(s("Mine.NoExist").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
			return;
		}

		if (config.getString("Mines." + mine + ".Block") == null) {
			msg(s("Mine.MaterialNotSet").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
			return;
		}
		refillBlocks(sender, mine);
		msg(s("Mine.Reffilled").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);

	}

	/**
	 * A scheduled variant with no mine name. It refills every mine that has a Block entry and only
	 * speaks to the console about mines that lack one.
	 */
	public static void autorefill(ConsoleCommandSender console) {

		if (config.getString("Mines") == null) {return;}
		for (String mineName : config.getConfigurationSection("Mines").getKeys(false)) {
			if (config.getString("Mines." + mineName + ".Block") == null) {
				msg(s("Mine.MaterialNotSet").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),console);
				continue;
			}
			refillBlocks(console, mineName);
		}	

	}

	/**
	 * Returns true on success so the command can run the configured follow-up command. For ALL it
	 * broadcasts one server-wide message naming the player, instead of one message per mine.
	 */
	@SuppressWarnings("deprecation")
	public static boolean playerRefill(CommandSender sender, String mine) {
		if (mine == null) {
			msg(s("Mine.NameNull").replace("%prefix%", s("Prefix")),sender);
			return false;
		}
		if (mine.equalsIgnoreCase("ALL")) {

			if (config.getString("Mines") == null) {return false;}
			for (String mineName : config.getConfigurationSection("Mines").getKeys(false)) {
				if (config.getString("Mines." + mineName + ".Block") == null) {
					msg(s("Mine.MaterialNotSet").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),sender);
					continue;
				}
				refillBlocks(sender, mineName);
			}
			Bukkit.broadcastMessage(colorize(s("Mine.ReffilledALL-broadcast").replace("%prefix%", s("Prefix")).replace("%player%",sender.getName())));
			// True is returned even if some mines were skipped for lacking a material. Only the
			// absence of any mines gives false.
			return true;
		}

		if (config.getString("Mines." + mine) == null) {
			msg(s("Mine.NoExist").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
			return false;
		}

		if (config.getString("Mines." + mine + ".Block") == null) {
			msg(s("Mine.MaterialNotSet").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
			return false;
		}
		refillBlocks(sender, mine);
		msg(s("Mine.Reffilled").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
		return true;
	}

	@SuppressWarnings({ "deprecation" })
	private static void refillBlocks(CommandSender sender, String mine) {
		// Both points go through locationFromString, so each must have been stored in the form
		// that locationToString produces.
		Location loc1 = locationFromString(config.getString("Mines." + mine + ".Loc1"));
		Location loc2 = locationFromString(config.getString("Mines." + mine + ".Loc2"));
		String type = config.getString("Mines." + mine + ".Block");
		if (type != null) {
			List<Block> blocks = getBlocks(loc1, loc2);

			for (Block block : blocks) {
				// Ladders inside the mine are left in place
				if(!block.getType().equals(Material.LADDER) && !block.getType().equals(Material.valueOf(type.toUpperCase()))){
					block.setType(Material.valueOf(type.toUpperCase()));
				}
			}
		}
		if (type == null) {
			msg(s("Mine.MaterialNotSet").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
			return;
		}
	}

	public static void Create(CommandSender sender, String mineName) {
		// The pending points are read from UnusedData.Players.<sender name>Mines.Loc1 and Loc2,
		// with no dot between the name and "Mines", exactly as the key is built here.
		String loc1 = config
				.getString("UnusedData.Players." + sender.getName() + "Mines." + "Loc1");
		String loc2 = config
				.getString("UnusedData.Players." + sender.getName() + "Mines." + "Loc2");
		if (loc1 != null && loc2 != null) {
			
			// An existing mine is never overwritten. The check runs only once both points exist.
			if (config.getString("Mines." + mineName) != null) {
				msg(s("Mine.Exist").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),sender);
				return;
			}
			config.set("Mines." + mineName + ".Loc1", loc1);
			config.set("Mines." + mineName + ".Loc2", loc2);
			Configs.config.save();
			// Setting the path to null deletes the sender's pending points, so a fresh selection
			// is needed for the next mine.
			config.set("UnusedData.Players." + sender.getName() + "Mines", null);
			Configs.config.save();
			msg(s("Mine.Created").replace("%prefix%", s("Prefix")).replace("%mine%", mineName).replace("%loc1%", loc1).replace("%loc2%", loc2),sender);
			return;
		}
		// Both checks run, so a sender with neither point set gets two messages, one for Primary
		// and one for Secondary.
		if (loc1 == null) {
			msg(s("Mine.NeedToSet").replace("%prefix%", s("Prefix")).replace("%point%", "Primary"),sender);
		}
		if (loc2 == null) {
			msg(s("Mine.NeedToSet").replace("%prefix%", s("Prefix")).replace("%point%", "Secondary"),sender);
		}

	}

	public static void Remove(CommandSender sender, String mineName) {
		if (config.getString("Mines." + mineName) != null) {
			// Setting null removes the whole Mines.<name> section, including its points and
			// material.
			config.set("Mines." + mineName, null);
			Configs.config.save();
			msg(s("Mine.Deleted").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),sender);
			return;
		}
		msg(s("Mine.NoExist").replace("%prefix%", s("Prefix")).replace("%mine%", mineName),sender);

	}

	@SuppressWarnings("deprecation")
	public static boolean isInRegion(Location playerLocation, Location from, Location to) {
		
		    double x1 = playerLocation.getX();
		    double y1 = playerLocation.getY();
		    double z1 = playerLocation.getZ();
		    
		    double topBlockX = (from.getBlockX() < to.getBlockX() ? to.getBlockX() : from.getBlockX());
		    double bottomBlockX = (from.getBlockX() > to.getBlockX() ? to.getBlockX() : from.getBlockX());

		    double topBlockY = (from.getBlockY() < to.getBlockY() ? to.getBlockY() : from.getBlockY());
		    double bottomBlockY = (from.getBlockY() > to.getBlockY() ? to.getBlockY() : from.getBlockY());

		    double topBlockZ = (from.getBlockZ() < to.getBlockZ() ? to.getBlockZ() : from.getBlockZ());
		    double bottomBlockZ = (from.getBlockZ() > to.getBlockZ() ? to.getBlockZ() : from.getBlockZ());

		    if(x1 < topBlockX + 1 && x1 >= bottomBlockX 
		    		&& y1 < topBlockY + 1 && y1 >= bottomBlockY 
		    		&& z1 < topBlockZ + 1 && z1 >= bottomBlockZ){
		        return true;
		    }

		    return false;
	}
	
	public static void setMaterial(CommandSender sender,String mine,String material) {
		
		
		// Material.getMaterial returns null for unknown names. This check keeps Material.valueOf
		// in refillBlocks from receiving a bad name later on.
		if(mine == null || material == null || Material.getMaterial(material.toUpperCase()) == null) {
			msg(colorize("&4Error"),sender);
			return;
		}
		if(config.getString("Mines." + mine) == null) {
			msg(s("Mine.NoExist").replace("%prefix%", s("Prefix")).replace("%mine%", mine),sender);
			return;
		}
		
		config.set("Mines." + mine+".Block", material);
		Configs.config.save();
		msg(s("Mine.MaterialSet").replace("%prefix%", s("Prefix")).replace("%mine%", mine).replace("%material%", material),sender);
	}

	/**
	 * The corners may come in any order and both are included. The count is (dx+1)(dy+1)(dz+1):
	 * corners (0,60,0) and (2,62,1) give 3·3·2 = 18 blocks. Blocks are taken from the first
	 * corner's world and listed x-major, then z, then y.
	 */
	public static List<Block> getBlocks(Location from, Location to) {

		List<Block> blocks = new ArrayList<>();

		int topBlockX = (from.getBlockX() < to.getBlockX() ? to.getBlockX() : from.getBlockX());
		int bottomBlockX = (from.getBlockX() > to.getBlockX() ? to.getBlockX() : from.getBlockX());

		int topBlockY = (from.getBlockY() < to.getBlockY() ? to.getBlockY() : from.getBlockY());
		int bottomBlockY = (from.getBlockY() > to.getBlockY() ? to.getBlockY() : from.getBlockY());

		int topBlockZ = (from.getBlockZ() < to.getBlockZ() ? to.getBlockZ() : from.getBlockZ());
		int bottomBlockZ = (from.getBlockZ() > to.getBlockZ() ? to.getBlockZ() : from.getBlockZ());

		World w = from.getWorld();
		for (int x = bottomBlockX; x <= topBlockX; x++) {
			for (int z = bottomBlockZ; z <= topBlockZ; z++) {
				for (int y = bottomBlockY; y <= topBlockY; y++) {
					blocks.add(w.getBlockAt(x, y, z));
				}
			}
		}
		return blocks;
	}

	public static Location locationFromString(String savedLocation) {
		if (savedLocation == null)
			return null;
		try {

			// Undoes locationToString. The underscores become dots again before splitting on
			// commas, and colons in the world name become underscores. Any parse failure, such as
			// too few parts, gives null.
			String[] parts = savedLocation.replace("_", ".").split(",");

			return new Location(Bukkit.getWorld(parts[0].replace(":", "_")), MineUtils.getDouble(parts[1]), MineUtils.getDouble(parts[2]), MineUtils.getDouble(parts[3]), MineUtils.getFloat(parts[4]), MineUtils.getFloat(parts[5]));

		} catch (Exception er) {
			return null;
		}
	}

	// Comma separated; '_' in the world name becomes ':' and '.' becomes '_'
	public static String locationToString(Location loc) {
		if (loc == null)
			return null;
		// Z is written as the block coordinate, while X and Y keep their fractions. For example,
		// world my_world at (1.5, 64.0, 3.7) with yaw 90 and pitch 0 becomes
		// "my:world,1_5,64_0,3,90_0,0_0".
		return (loc.getWorld().getName().replace("_", ":") + "," + loc.getX() + "," + loc.getY() + "," + loc.getBlockZ() + "," + loc.getYaw() + "," + loc.getPitch()).replace(".",
				"_");
	}

	public static double getDouble(String fromString) {
		// Letters are stripped and commas become dots before parsing, and unparseable text yields
		// 0.0. For example, "12.5abc" gives 12.5, and "abc" gives 0.0.
		String cleaned = fromString.replaceAll("[a-zA-Z]+", "").replace(",", ".");
		if (isDouble(cleaned)) {
			return Double.parseDouble(cleaned);
		}
		return 0.0;
	}

	public static float getFloat(String fromString) {
		// Validated with the double parser, then parsed as a float. Text that cannot be parsed
		// gives 0.
		String cleaned = fromString.replaceAll("[a-zA-Z]+", "");
		if (isDouble(cleaned)) {
			return Float.parseFloat(cleaned);
		}
		return 0;
	}

	public static boolean isDouble(String fromString) {
		try {
			Double.parseDouble(fromString);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Values outside the int range make parseInt throw, so they count as not an int.
	 */
	public static boolean isInt(String fromString) {
		try {
			Integer.parseInt(fromString);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
