// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit;

/**
 * Gives only a world's name, a small part of Bukkit's World.
 */
public interface World {
	String getName();
}
