// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.command;

/**
 * A concrete class that holds only a name, while Bukkit's Command is abstract.
 */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() { return name; }
}
