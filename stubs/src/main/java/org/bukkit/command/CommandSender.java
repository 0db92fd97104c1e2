// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.command;

/**
 * Only a permission check and messaging, less than Bukkit's sender offers.
 */
public interface CommandSender {
	boolean hasPermission(String name);
	void sendMessage(String message);
}
