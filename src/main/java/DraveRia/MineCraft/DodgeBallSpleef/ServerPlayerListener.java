/*
 * Handles player interactions in two independent checks on the same event. A manager holding item
 * type 262 sets corner 1 by left-clicking a block and corner 2 by right-clicking one. Then anyone
 * right-clicking with item type 261 while standing inside an arena has the held item's durability
 * reset to 0 once it reaches 300.
 */
package DraveRia.MineCraft.DodgeBallSpleef;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

	public class ServerPlayerListener implements Listener {
		/**
		 * Static, so each construction overwrites it for every instance.
		 */
		public static DodgeBallSpleef plugin;

		public ServerPlayerListener(DodgeBallSpleef instance) {
			plugin = instance;
		}
		
		@EventHandler
		public void onPlayerInteract(PlayerInteractEvent event) {

			if (event.getPlayer().hasPermission("DodgeBallSpleef.Manage")) {

				if (event.hasItem()) {
					if (event.getItem().getTypeId() == 262) {
						if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
							plugin.setArenaLocations(event.getPlayer(), event.getClickedBlock().getLocation(), 1);
						} else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
							plugin.setArenaLocations(event.getPlayer(), event.getClickedBlock().getLocation(), 2);
						}
					}
				}
			}

			if (event.hasItem()) {
				if (event.getItem().getTypeId() == 261) {
					if(plugin.isLocationInArena(event.getPlayer().getLocation(), true))
					{
						//Here is where you know if the player used their bow in the arena

						if(event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
						{
							// Reads the item in hand, not event.getItem(); below 300, nothing
							// changes.
							if(event.getPlayer().getItemInHand().getDurability() >= 300)
							{
								//Resets their bow durability
								event.getPlayer().sendMessage("Your Bow has been refreshed!");
								event.getPlayer().getItemInHand().setDurability((short) 0);
							}
						}
					}
				}
			}
		}
	}
