// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.block;

import org.bukkit.Location;

/**
 * Gives only the block's location, unlike Bukkit's much wider Block.
 */
public interface Block {
	Location getLocation();
}
