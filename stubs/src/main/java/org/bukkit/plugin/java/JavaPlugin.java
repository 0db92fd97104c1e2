// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Gives a plug-in its server, its description and a config.yml under its data folder. The config
 * is loaded once, on the first getConfig, and saveConfig rewrites it whole. ConsoleServer must
 * call init before onEnable, or getConfig has no folder to read from.
 */
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server before onEnable; dataFolder holds config.yml. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public Server getServer() { return server; }
	public PluginDescriptionFile getDescription() { return description; }

	public FileConfiguration getConfig() {
		// Unlike Bukkit, no default config.yml from the plug-in jar is merged in; a missing or
		// empty file gives an empty map.
		if (config == null) {
			Map<String, Object> root = null;
			File file = new File(dataFolder, "config.yml");
			if (file.exists()) {
				try (Reader in = new FileReader(file)) {
					root = new Yaml().load(in);
				} catch (IOException e) {
					// Read errors propagate here, while Bukkit logs them and goes on with an empty
					// config.
					throw new UncheckedIOException(e);
				}
			}
			config = new FileConfiguration(root == null ? new LinkedHashMap<String, Object>() : root);
		}
		return config;
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dataFolder.mkdirs();
		try (Writer out = new FileWriter(new File(dataFolder, "config.yml"))) {
			new Yaml(options).dump(getConfig().root, out);
		} catch (IOException e) {
			// Write errors also propagate, whereas Bukkit's saveConfig logs them.
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {}
	public void onDisable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
