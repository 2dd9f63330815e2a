// Stand-in for Minecraft's TieredItem: not its code.
package net.minecraft.world.item;

public class TieredItem extends Item {
	private final Tier tier;

	public TieredItem(Tier tier, Item.Properties properties) {
		super(properties.durability(tier.getUses()));
		this.tier = tier;
	}

	public Tier getTier() {
		return tier;
	}

	public int getEnchantmentValue() {
		return tier.getEnchantmentValue();
	}
}
