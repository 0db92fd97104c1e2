// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.event.block;

/**
 * Lacks Bukkit's PHYSICAL action; only the four click kinds exist.
 */
public enum Action {
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
