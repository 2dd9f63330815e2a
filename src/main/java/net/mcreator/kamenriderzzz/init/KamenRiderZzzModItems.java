/*
 * Declares the items registered under the kamen_rider_zzz namespace as static DeferredItem
 * handles, all backed by one shared DeferredRegister. Each field gives the register a name and a
 * supplier, and no item object exists until NeoForge fires its item registration event and runs
 * the suppliers; after that, the handle's get() returns the built instance. Armor pieces, block
 * items, block display items and spawn eggs build their constructor arguments inside those
 * suppliers. That lets them refer to blocks and entity types from KamenRiderZzzModBlocks and
 * KamenRiderZzzModEntities that are resolved only at that later point. A private helper covers the
 * plain block-item case.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.block.display.BallboxDisplayItem;
import net.mcreator.kamenriderzzz.block.display.BallprizeDisplayItem;
import net.mcreator.kamenriderzzz.block.display.CatastoneDisplayItem;
import net.mcreator.kamenriderzzz.block.display.ForgetstoneDisplayItem;
import net.mcreator.kamenriderzzz.block.display.PhantomstoneDisplayItem;
import net.mcreator.kamenriderzzz.block.display.TeleboardDisplayItem;
import net.mcreator.kamenriderzzz.item.BarrierarmorItem;
import net.mcreator.kamenriderzzz.item.BarrierballItem;
import net.mcreator.kamenriderzzz.item.BlankballItem;
import net.mcreator.kamenriderzzz.item.BlocktestItem;
import net.mcreator.kamenriderzzz.item.BlueroseItem;
import net.mcreator.kamenriderzzz.item.CATAGUNItem;
import net.mcreator.kamenriderzzz.item.CataarmorItem;
import net.mcreator.kamenriderzzz.item.CataballItem;
import net.mcreator.kamenriderzzz.item.Cataparticle1itemItem;
import net.mcreator.kamenriderzzz.item.CataprizeItem;
import net.mcreator.kamenriderzzz.item.ExdreamarmorItem;
import net.mcreator.kamenriderzzz.item.ExdreamballItem;
import net.mcreator.kamenriderzzz.item.GravityarmorItem;
import net.mcreator.kamenriderzzz.item.GravityballItem;
import net.mcreator.kamenriderzzz.item.ImpactarmorItem;
import net.mcreator.kamenriderzzz.item.ImpactballItem;
import net.mcreator.kamenriderzzz.item.MachineryarmorItem;
import net.mcreator.kamenriderzzz.item.MachineryballItem;
import net.mcreator.kamenriderzzz.item.MidnightarmorItem;
import net.mcreator.kamenriderzzz.item.Midnightball1Item;
import net.mcreator.kamenriderzzz.item.Midnightball2Item;
import net.mcreator.kamenriderzzz.item.MidnightballItem;
import net.mcreator.kamenriderzzz.item.NoxbeltItem;
import net.mcreator.kamenriderzzz.item.NoxgunItem;
import net.mcreator.kamenriderzzz.item.NoxswordItem;
import net.mcreator.kamenriderzzz.item.OrdermarmorItem;
import net.mcreator.kamenriderzzz.item.OrdermballItem;
import net.mcreator.kamenriderzzz.item.PhantomprizeItem;
import net.mcreator.kamenriderzzz.item.PlasmaarmorItem;
import net.mcreator.kamenriderzzz.item.PlasmaarrowitemItem;
import net.mcreator.kamenriderzzz.item.PlasmaballItem;
import net.mcreator.kamenriderzzz.item.PlasmabowItem;
import net.mcreator.kamenriderzzz.item.PlasmaswordItem;
import net.mcreator.kamenriderzzz.item.ProjectionarmorItem;
import net.mcreator.kamenriderzzz.item.ProjectionballItem;
import net.mcreator.kamenriderzzz.item.RealizearmorItem;
import net.mcreator.kamenriderzzz.item.RealizeballItem;
import net.mcreator.kamenriderzzz.item.RecoveryarmorItem;
import net.mcreator.kamenriderzzz.item.RecoveryballItem;
import net.mcreator.kamenriderzzz.item.ShadowarmorItem;
import net.mcreator.kamenriderzzz.item.ShadowballItem;
import net.mcreator.kamenriderzzz.item.StreamarmorItem;
import net.mcreator.kamenriderzzz.item.StreamballItem;
import net.mcreator.kamenriderzzz.item.Test2Item;
import net.mcreator.kamenriderzzz.item.Test3Item;
import net.mcreator.kamenriderzzz.item.Test4Item;
import net.mcreator.kamenriderzzz.item.TransformarmorItem;
import net.mcreator.kamenriderzzz.item.TransformballItem;
import net.mcreator.kamenriderzzz.item.WingarmorItem;
import net.mcreator.kamenriderzzz.item.WingarrowitemItem;
import net.mcreator.kamenriderzzz.item.WingballItem;
import net.mcreator.kamenriderzzz.item.WonderarmorItem;
import net.mcreator.kamenriderzzz.item.WonderballItem;
import net.mcreator.kamenriderzzz.item.ZerobikeitemItem;
import net.mcreator.kamenriderzzz.item.ZzzaxeItem;
import net.mcreator.kamenriderzzz.item.ZzzbeltItem;
import net.mcreator.kamenriderzzz.item.ZzzexdreambeltItem;
import net.mcreator.kamenriderzzz.item.ZzzgunItem;
import net.mcreator.kamenriderzzz.item.ZzzphoneItem;
import net.mcreator.kamenriderzzz.item.ZzzsickleItem;
import net.mcreator.kamenriderzzz.item.ZzzswordItem;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All state is static and nothing is ever instantiated. Static initializers run top to bottom, so
 * declaration order is also the order in which entries are added to REGISTRY. The first access to
 * any field, or to this class, runs every registration call below.
 */
public class KamenRiderZzzModItems {
	/**
	 * The string is the namespace that prefixes every name given to register, so "impactball"
	 * becomes kamen_rider_zzz:impactball. This field must stay above every field that calls
	 * REGISTRY.register or block(). A later declaration would leave it null while those
	 * initializers run, and class loading would fail.
	 */
	public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("kamen_rider_zzz");
	/**
	 * Plain items pass a constructor reference as the supplier, so the referenced class needs a
	 * no-argument constructor. Names must be unique within this register, and DeferredRegister
	 * rejects a second registration of the same name. Adding an item therefore needs a fresh
	 * lower-case name, in addition to the new field.
	 */
	public static final DeferredItem<Item> IMPACTBALL = REGISTRY.register("impactball", ImpactballItem::new);
	/**
	 * The belt leggings use a durability multiplier of 25, while every armor piece below uses
	 * 1024. getDurability multiplies the slot's base value, so leggings at base 15 get 15 × 25 =
	 * 375 uses. Durability is set on the Properties here, so the item class receives it already
	 * configured rather than deciding it.
	 */
	public static final DeferredItem<Item> ZZZBELT_LEGGINGS = REGISTRY.register("zzzbelt_leggings",
			() -> new ZzzbeltItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(25))));
	/**
	 * Worked numbers for the 1024 multiplier: a helmet at base 11 gets 11 × 1024 = 11264 uses. A
	 * chestplate at base 16 gets 16384, and boots at base 13 get 13312. Each armor family here
	 * registers helmet, chestplate and boots only, with the same class for all three slots and the
	 * slot passed in. The LEGGINGS slot is filled only by the belt items.
	 */
	public static final DeferredItem<Item> IMPACTARMOR_HELMET = REGISTRY.register("impactarmor_helmet",
			() -> new ImpactarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> IMPACTARMOR_CHESTPLATE = REGISTRY.register("impactarmor_chestplate",
			() -> new ImpactarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> IMPACTARMOR_BOOTS = REGISTRY.register("impactarmor_boots",
			() -> new ImpactarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	/**
	 * Same three-piece pattern as the impact family, with its own ball item registered just
	 * before. Moving these lines changes registration order but not names.
	 */
	public static final DeferredItem<Item> PLASMABALL = REGISTRY.register("plasmaball", PlasmaballItem::new);
	public static final DeferredItem<Item> PLASMAARMOR_HELMET = REGISTRY.register("plasmaarmor_helmet",
			() -> new PlasmaarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> PLASMAARMOR_CHESTPLATE = REGISTRY.register("plasmaarmor_chestplate",
			() -> new PlasmaarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> PLASMAARMOR_BOOTS = REGISTRY.register("plasmaarmor_boots",
			() -> new PlasmaarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> CATABALL = REGISTRY.register("cataball", CataballItem::new);
	/**
	 * A plain item with a no-argument constructor, registered like the other single items.
	 */
	public static final DeferredItem<Item> BLOCKTEST = REGISTRY.register("blocktest", BlocktestItem::new);
	/**
	 * Uses the helper, so the item takes its name from the block's id. Reading
	 * KamenRiderZzzModBlocks.BLANKBLOCK here forces that class to initialize first. Only the
	 * holder's id is needed at this point, and the block itself is fetched later inside the
	 * supplier.
	 */
	public static final DeferredItem<Item> BLANKBLOCK = block(KamenRiderZzzModBlocks.BLANKBLOCK);
	public static final DeferredItem<Item> CATAARMOR_HELMET = REGISTRY.register("cataarmor_helmet",
			() -> new CataarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> CATAARMOR_CHESTPLATE = REGISTRY.register("cataarmor_chestplate",
			() -> new CataarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> CATAARMOR_BOOTS = REGISTRY.register("cataarmor_boots",
			() -> new CataarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	/**
	 * Another helmet, chestplate and boots family, all at multiplier 1024. The ball item precedes
	 * the armor pieces, as with the plasma family.
	 */
	public static final DeferredItem<Item> ORDERMBALL = REGISTRY.register("ordermball", OrdermballItem::new);
	public static final DeferredItem<Item> ORDERMARMOR_HELMET = REGISTRY.register("ordermarmor_helmet",
			() -> new OrdermarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> ORDERMARMOR_CHESTPLATE = REGISTRY.register("ordermarmor_chestplate",
			() -> new OrdermarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> ORDERMARMOR_BOOTS = REGISTRY.register("ordermarmor_boots",
			() -> new OrdermarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> CATAPARTICLE_1ITEM = REGISTRY.register("cataparticle_1item", Cataparticle1itemItem::new);
	/**
	 * The second belt also uses multiplier 25, giving 375 uses, the same as the first belt. Its
	 * class differs, so any behaviour difference lives in ZzzexdreambeltItem, not in this
	 * registration.
	 */
	public static final DeferredItem<Item> ZZZEXDREAMBELT_LEGGINGS = REGISTRY.register("zzzexdreambelt_leggings",
			() -> new ZzzexdreambeltItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(25))));
	/**
	 * Same 1024 multiplier and three-slot pattern; the matching ball item is registered after the
	 * armor instead of before.
	 */
	public static final DeferredItem<Item> EXDREAMARMOR_HELMET = REGISTRY.register("exdreamarmor_helmet",
			() -> new ExdreamarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> EXDREAMARMOR_CHESTPLATE = REGISTRY.register("exdreamarmor_chestplate",
			() -> new ExdreamarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> EXDREAMARMOR_BOOTS = REGISTRY.register("exdreamarmor_boots",
			() -> new ExdreamarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> EXDREAMBALL = REGISTRY.register("exdreamball", ExdreamballItem::new);
	/**
	 * These three are registered like any other single item, so each occupies a name in the
	 * namespace and is created at registration.
	 */
	public static final DeferredItem<Item> TEST_2 = REGISTRY.register("test_2", Test2Item::new);
	public static final DeferredItem<Item> TEST_3 = REGISTRY.register("test_3", Test3Item::new);
	public static final DeferredItem<Item> TEST_4 = REGISTRY.register("test_4", Test4Item::new);
	/**
	 * The bow and the arrow item are separate entries with separate names. Nothing in this file
	 * links them, so any pairing between them is decided in their own classes.
	 */
	public static final DeferredItem<Item> PLASMABOW = REGISTRY.register("plasmabow", PlasmabowItem::new);
	public static final DeferredItem<Item> PLASMAARROWITEM = REGISTRY.register("plasmaarrowitem", PlasmaarrowitemItem::new);
	public static final DeferredItem<Item> ZZZSWORD = REGISTRY.register("zzzsword", ZzzswordItem::new);
	public static final DeferredItem<Item> PLASMASWORD = REGISTRY.register("plasmasword", PlasmaswordItem::new);
	public static final DeferredItem<Item> CATAGUN = REGISTRY.register("catagun", CATAGUNItem::new);
	/**
	 * Block display items take their name from the block holder's id path, so the item and its
	 * block always share one name, and renaming the block renames the item. The block is fetched
	 * with get() inside the supplier. Calling get() outside the supplier would run before the
	 * block holder is bound and fail.
	 */
	public static final DeferredItem<Item> BALLBOX = REGISTRY.register(KamenRiderZzzModBlocks.BALLBOX.getId().getPath(),
			() -> new BallboxDisplayItem(KamenRiderZzzModBlocks.BALLBOX.get(), new Item.Properties()));
	/**
	 * Same pattern as BALLBOX: the name comes from the block, and get() is deferred until item
	 * registration.
	 */
	public static final DeferredItem<Item> BALLPRIZE = REGISTRY.register(KamenRiderZzzModBlocks.BALLPRIZE.getId().getPath(),
			() -> new BallprizeDisplayItem(KamenRiderZzzModBlocks.BALLPRIZE.get(), new Item.Properties()));
	/**
	 * A run of ball items, each a separate class with a no-argument constructor. Their armor
	 * families follow below in the same order for most entries.
	 */
	public static final DeferredItem<Item> TRANSFORMBALL = REGISTRY.register("transformball", TransformballItem::new);
	public static final DeferredItem<Item> WINGBALL = REGISTRY.register("wingball", WingballItem::new);
	public static final DeferredItem<Item> STREAMBALL = REGISTRY.register("streamball", StreamballItem::new);
	public static final DeferredItem<Item> PROJECTIONBALL = REGISTRY.register("projectionball", ProjectionballItem::new);
	public static final DeferredItem<Item> RECOVERYBALL = REGISTRY.register("recoveryball", RecoveryballItem::new);
	public static final DeferredItem<Item> BARRIERBALL = REGISTRY.register("barrierball", BarrierballItem::new);
	public static final DeferredItem<Item> WONDERBALL = REGISTRY.register("wonderball", WonderballItem::new);
	public static final DeferredItem<Item> GRAVITYBALL = REGISTRY.register("gravityball", GravityballItem::new);
	public static final DeferredItem<Item> MACHINERYBALL = REGISTRY.register("machineryball", MachineryballItem::new);
	/**
	 * Each of these families again uses one class for three slots, at multiplier 1024: 11264,
	 * 16384 and 13312 uses for helmet, chestplate and boots.
	 */
	public static final DeferredItem<Item> TRANSFORMARMOR_HELMET = REGISTRY.register("transformarmor_helmet",
			() -> new TransformarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> TRANSFORMARMOR_CHESTPLATE = REGISTRY.register("transformarmor_chestplate",
			() -> new TransformarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> TRANSFORMARMOR_BOOTS = REGISTRY.register("transformarmor_boots",
			() -> new TransformarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> WINGARMOR_HELMET = REGISTRY.register("wingarmor_helmet",
			() -> new WingarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> WINGARMOR_CHESTPLATE = REGISTRY.register("wingarmor_chestplate",
			() -> new WingarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> WINGARMOR_BOOTS = REGISTRY.register("wingarmor_boots",
			() -> new WingarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> STREAMARMOR_HELMET = REGISTRY.register("streamarmor_helmet",
			() -> new StreamarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> STREAMARMOR_CHESTPLATE = REGISTRY.register("streamarmor_chestplate",
			() -> new StreamarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> STREAMARMOR_BOOTS = REGISTRY.register("streamarmor_boots",
			() -> new StreamarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> MACHINERYARMOR_HELMET = REGISTRY.register("machineryarmor_helmet",
			() -> new MachineryarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> MACHINERYARMOR_CHESTPLATE = REGISTRY.register("machineryarmor_chestplate",
			() -> new MachineryarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> MACHINERYARMOR_BOOTS = REGISTRY.register("machineryarmor_boots",
			() -> new MachineryarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> PROJECTIONARMOR_HELMET = REGISTRY.register("projectionarmor_helmet",
			() -> new ProjectionarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> PROJECTIONARMOR_CHESTPLATE = REGISTRY.register("projectionarmor_chestplate",
			() -> new ProjectionarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> PROJECTIONARMOR_BOOTS = REGISTRY.register("projectionarmor_boots",
			() -> new ProjectionarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> RECOVERYARMOR_HELMET = REGISTRY.register("recoveryarmor_helmet",
			() -> new RecoveryarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> RECOVERYARMOR_CHESTPLATE = REGISTRY.register("recoveryarmor_chestplate",
			() -> new RecoveryarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> RECOVERYARMOR_BOOTS = REGISTRY.register("recoveryarmor_boots",
			() -> new RecoveryarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> BARRIERARMOR_HELMET = REGISTRY.register("barrierarmor_helmet",
			() -> new BarrierarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> BARRIERARMOR_CHESTPLATE = REGISTRY.register("barrierarmor_chestplate",
			() -> new BarrierarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> BARRIERARMOR_BOOTS = REGISTRY.register("barrierarmor_boots",
			() -> new BarrierarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> WONDERARMOR_HELMET = REGISTRY.register("wonderarmor_helmet",
			() -> new WonderarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> WONDERARMOR_CHESTPLATE = REGISTRY.register("wonderarmor_chestplate",
			() -> new WonderarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> WONDERARMOR_BOOTS = REGISTRY.register("wonderarmor_boots",
			() -> new WonderarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	/**
	 * A second arrow-style item, registered alone like the plasma arrow. The wing armor above does
	 * not reference it here.
	 */
	public static final DeferredItem<Item> WINGARROWITEM = REGISTRY.register("wingarrowitem", WingarrowitemItem::new);
	public static final DeferredItem<Item> GRAVITYARMOR_HELMET = REGISTRY.register("gravityarmor_helmet",
			() -> new GravityarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> GRAVITYARMOR_CHESTPLATE = REGISTRY.register("gravityarmor_chestplate",
			() -> new GravityarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> GRAVITYARMOR_BOOTS = REGISTRY.register("gravityarmor_boots",
			() -> new GravityarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	/**
	 * Weapon items are registered as plain items. Stats such as damage or durability are not set
	 * in this file and come from their own classes.
	 */
	public static final DeferredItem<Item> ZZZGUN = REGISTRY.register("zzzgun", ZzzgunItem::new);
	public static final DeferredItem<Item> ZZZAXE = REGISTRY.register("zzzaxe", ZzzaxeItem::new);
	public static final DeferredItem<Item> ZZZSICKLE = REGISTRY.register("zzzsickle", ZzzsickleItem::new);
	/**
	 * A third block display item, following the BALLBOX pattern. Its block must exist in
	 * KamenRiderZzzModBlocks under TELEBOARD or this line will not compile.
	 */
	public static final DeferredItem<Item> TELEBOARD = REGISTRY.register(KamenRiderZzzModBlocks.TELEBOARD.getId().getPath(),
			() -> new TeleboardDisplayItem(KamenRiderZzzModBlocks.TELEBOARD.get(), new Item.Properties()));
	public static final DeferredItem<Item> BLANKBALL = REGISTRY.register("blankball", BlankballItem::new);
	/**
	 * Spawn eggs receive the entity holder from KamenRiderZzzModEntities rather than an entity
	 * type, so the type is resolved from the holder when needed. The two ints are the egg's base
	 * and spot colours as packed ARGB ints. They are negative because the top alpha byte is set,
	 * which makes the signed int value negative.
	 */
	public static final DeferredItem<Item> CATANIGHTMARE_SPAWN_EGG = REGISTRY.register("catanightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.CATANIGHTMARE, -16777216, -13312, new Item.Properties()));
	public static final DeferredItem<Item> ZZZPHONE = REGISTRY.register("zzzphone", ZzzphoneItem::new);
	/**
	 * This egg and the next one pass the same colour pair, so they look identical in an inventory
	 * and differ only by name and entity.
	 */
	public static final DeferredItem<Item> PHANTOMNIGHTMARE_SPAWN_EGG = REGISTRY.register("phantomnightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.PHANTOMNIGHTMARE, -1, -26113, new Item.Properties()));
	public static final DeferredItem<Item> PHANTOMFENSHEN_SPAWN_EGG = REGISTRY.register("phantomfenshen_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.PHANTOMFENSHEN, -1, -26113, new Item.Properties()));
	/**
	 * Base and spot colours here are another pair of packed ARGB ints; swapping the two arguments
	 * swaps which colour forms the background.
	 */
	public static final DeferredItem<Item> FORGETNIGHTMARE_SPAWN_EGG = REGISTRY.register("forgetnightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.FORGETNIGHTMARE, -65485, -1, new Item.Properties()));
	public static final DeferredItem<Item> BLUEROSE = REGISTRY.register("bluerose", BlueroseItem::new);
	/**
	 * Registered between other items; registration order does not tie an egg to the entries around
	 * it.
	 */
	public static final DeferredItem<Item> GUNNIGHTMARE_SPAWN_EGG = REGISTRY.register("gunnightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.GUNNIGHTMARE, -16751053, -256, new Item.Properties()));
	/**
	 * This egg and CATNIGHTMARE_SPAWN_EGG share one colour pair. The kingnightmare and
	 * bombnightmare eggs share a different pair, so colour alone cannot tell those pairs apart.
	 */
	public static final DeferredItem<Item> SHADOWNIGHTMARE_SPAWN_EGG = REGISTRY.register("shadownightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.SHADOWNIGHTMARE, -3407872, -16777216, new Item.Properties()));
	public static final DeferredItem<Item> CATNIGHTMARE_SPAWN_EGG = REGISTRY.register("catnightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.CATNIGHTMARE, -3407872, -16777216, new Item.Properties()));
	/**
	 * Registered through the helper, so this block gets a plain BlockItem with default properties.
	 * It has no custom item class, unlike the display-item blocks.
	 */
	public static final DeferredItem<Item> TELEBLOCK = block(KamenRiderZzzModBlocks.TELEBLOCK);
	/**
	 * The stone blocks use custom display item classes. Each follows the pattern of taking its
	 * name from the block and building the item around block.get() inside the supplier.
	 */
	public static final DeferredItem<Item> CATASTONE = REGISTRY.register(KamenRiderZzzModBlocks.CATASTONE.getId().getPath(),
			() -> new CatastoneDisplayItem(KamenRiderZzzModBlocks.CATASTONE.get(), new Item.Properties()));
	public static final DeferredItem<Item> PHANTOMSTONE = REGISTRY.register(KamenRiderZzzModBlocks.PHANTOMSTONE.getId().getPath(),
			() -> new PhantomstoneDisplayItem(KamenRiderZzzModBlocks.PHANTOMSTONE.get(), new Item.Properties()));
	public static final DeferredItem<Item> FORGETSTONE = REGISTRY.register(KamenRiderZzzModBlocks.FORGETSTONE.getId().getPath(),
			() -> new ForgetstoneDisplayItem(KamenRiderZzzModBlocks.FORGETSTONE.get(), new Item.Properties()));
	/**
	 * This egg and the next share a colour pair. Each still needs its own entity holder, and a
	 * missing holder in KamenRiderZzzModEntities stops compilation.
	 */
	public static final DeferredItem<Item> KINGNIGHTMARE_SPAWN_EGG = REGISTRY.register("kingnightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.KINGNIGHTMARE, -3407872, -13421569, new Item.Properties()));
	public static final DeferredItem<Item> BOMBNIGHTMARE_SPAWN_EGG = REGISTRY.register("bombnightmare_spawn_egg",
			() -> new DeferredSpawnEggItem(KamenRiderZzzModEntities.BOMBNIGHTMARE, -3407872, -13421569, new Item.Properties()));
	/**
	 * Plain items again, each with a no-argument constructor.
	 */
	public static final DeferredItem<Item> CATAPRIZE = REGISTRY.register("cataprize", CataprizeItem::new);
	public static final DeferredItem<Item> PHANTOMPRIZE = REGISTRY.register("phantomprize", PhantomprizeItem::new);
	/**
	 * Registered as an ordinary item. Any link to an entity is made inside ZerobikeitemItem, not
	 * here.
	 */
	public static final DeferredItem<Item> ZEROBIKEITEM = REGISTRY.register("zerobikeitem", ZerobikeitemItem::new);
	/**
	 * Same armor pattern at 1024, with the ball item registered after the three pieces.
	 */
	public static final DeferredItem<Item> REALIZEARMOR_HELMET = REGISTRY.register("realizearmor_helmet",
			() -> new RealizearmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> REALIZEARMOR_CHESTPLATE = REGISTRY.register("realizearmor_chestplate",
			() -> new RealizearmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> REALIZEARMOR_BOOTS = REGISTRY.register("realizearmor_boots",
			() -> new RealizearmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	public static final DeferredItem<Item> REALIZEBALL = REGISTRY.register("realizeball", RealizeballItem::new);
	public static final DeferredItem<Item> SHADOWBALL = REGISTRY.register("shadowball", ShadowballItem::new);
	/**
	 * The third belt, again leggings at multiplier 25 for 375 uses. It is the only LEGGINGS
	 * registration besides the two earlier belts.
	 */
	public static final DeferredItem<Item> NOXBELT_LEGGINGS = REGISTRY.register("noxbelt_leggings",
			() -> new NoxbeltItem(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(25))));
	public static final DeferredItem<Item> SHADOWARMOR_HELMET = REGISTRY.register("shadowarmor_helmet",
			() -> new ShadowarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> SHADOWARMOR_CHESTPLATE = REGISTRY.register("shadowarmor_chestplate",
			() -> new ShadowarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> SHADOWARMOR_BOOTS = REGISTRY.register("shadowarmor_boots",
			() -> new ShadowarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	/**
	 * Three separate ball items with distinct names and classes. Merging or renaming them changes
	 * their registry names, so existing worlds would no longer find items saved under the old
	 * names.
	 */
	public static final DeferredItem<Item> MIDNIGHTBALL = REGISTRY.register("midnightball", MidnightballItem::new);
	public static final DeferredItem<Item> MIDNIGHTBALL_1 = REGISTRY.register("midnightball_1", Midnightball1Item::new);
	public static final DeferredItem<Item> MIDNIGHTBALL_2 = REGISTRY.register("midnightball_2", Midnightball2Item::new);
	/**
	 * The last armor family, using the same 1024 multiplier and helmet, chestplate and boots
	 * slots.
	 */
	public static final DeferredItem<Item> MIDNIGHTARMOR_HELMET = REGISTRY.register("midnightarmor_helmet",
			() -> new MidnightarmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(1024))));
	public static final DeferredItem<Item> MIDNIGHTARMOR_CHESTPLATE = REGISTRY.register("midnightarmor_chestplate",
			() -> new MidnightarmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(1024))));
	public static final DeferredItem<Item> MIDNIGHTARMOR_BOOTS = REGISTRY.register("midnightarmor_boots",
			() -> new MidnightarmorItem(ArmorItem.Type.BOOTS, new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(1024))));
	/**
	 * The final plain items. Adding new entries after them keeps the existing registration order
	 * unchanged.
	 */
	public static final DeferredItem<Item> NOXSWORD = REGISTRY.register("noxsword", NoxswordItem::new);
	public static final DeferredItem<Item> NOXGUN = REGISTRY.register("noxgun", NoxgunItem::new);

	/**
	 * The helper returns the handle so it can initialize a static field. It reuses the block
	 * holder's id path as the item name, so one block yields exactly one item name. A second call
	 * for the same block would register a duplicate name and be rejected.
	 */
	private static DeferredItem<Item> block(DeferredHolder<Block, Block> block) {
		// The supplier defers block.get() until item registration, which NeoForge runs after
		// blocks are registered. The BlockItem gets default Properties with no durability or stack
		// changes.
		return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
	}
}
