// Stand-in for Minecraft's Items: not its code.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers each item under the default namespace as a plain Item, where the game uses its own
 * Item subclasses for the tools, buckets and bow.
 */
public class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties()));
	public static final Item DIAMOND_AXE = register("diamond_axe", new Item(new Item.Properties()));
	public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item(new Item.Properties()));

	public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
	/**
	 * The game also gives the lava bucket an empty bucket as its crafting remainder; this stub
	 * does not.
	 */
	public static final Item LAVA_BUCKET = register("lava_bucket", new Item(new Item.Properties().stacksTo(1)));
	public static final Item BOOK = register("book", new Item(new Item.Properties()));
	public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
	public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
	public static final Item COAL = register("coal", new Item(new Item.Properties()));
	public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
	public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
	public static final Item OAK_LOG = register("oak_log", new Item(new Item.Properties()));
	public static final Item OAK_PLANKS = register("oak_planks", new Item(new Item.Properties()));
	public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)));
	public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().durability(2031)));
	public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
	public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
	public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
	public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
	public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
	public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
	public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
	public static final Item NETHERITE_SCRAP = register("netherite_scrap", new Item(new Item.Properties()));
	public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(1561)));
	public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().durability(2031)));
	public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties()));
	public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", new Item(new Item.Properties()));

	protected static Item register(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
	}
}
