// Stand-in for the server API (org.bukkit), which no reachable registry serves.
package org.bukkit.inventory;

/**
 * Holds only a numeric type and durability. It has no amount, which Bukkit's ItemStack keeps, and
 * its type cannot be changed.
 */
public class ItemStack {
	private final int typeId;
	private short durability;

	public ItemStack(int typeId, short durability) {
		this.typeId = typeId;
		this.durability = durability;
	}

	public int getTypeId() { return typeId; }
	public short getDurability() { return durability; }
	public void setDurability(short durability) { this.durability = durability; }
}
