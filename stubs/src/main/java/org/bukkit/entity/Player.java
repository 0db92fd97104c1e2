// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

/**
 * Adds only the location and held item to the sender, far less than Bukkit's Player.
 */
public interface Player extends CommandSender {
	Location getLocation();
	ItemStack getItemInHand();
}
