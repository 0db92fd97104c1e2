/*
 * Keeps the plug-in passed to its constructor in a static field that every instance shares.
 */
package DraveRia.MineCraft.DodgeBallSpleef;

import org.bukkit.event.Listener;

public class ServerEntityListener implements Listener {
	public static DodgeBallSpleef plugin;

	public ServerEntityListener(DodgeBallSpleef instance) {
		plugin = instance;
	}
}
