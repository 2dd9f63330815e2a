/*
 * Registers one creative-mode tab under the mod namespace and fills it with the mod's belts,
 * phone, bike, swords, capsule balls, prize items and two block items. The icon and the contents
 * are suppliers, so the item and block holders are only resolved when the game builds the tab,
 * after registration has finished.
 */
package net.mcreator.kamenriderzzz.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class KamenRiderZzzModTabs {
	/**
	 * Deferred register for creative tabs in the "kamen_rider_zzz" namespace; its entries only
	 * exist once this register is attached to the mod event bus.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "kamen_rider_zzz");
	/**
	 * The tab id resolves to kamen_rider_zzz:zzz, and its title is a translation key, so the shown
	 * name comes from the language files.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ZZZ = REGISTRY.register("zzz",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.kamen_rider_zzz.zzz")).icon(() -> new ItemStack((ItemLike) KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get())).displayItems((parameters, tabData) -> {
				// Entries appear in the tab in exactly the order they are accepted here, so
				// reordering these calls reorders the tab.
				tabData.accept((ItemLike) KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.ZZZEXDREAMBELT_LEGGINGS.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.NOXBELT_LEGGINGS.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.ZZZPHONE.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.ZEROBIKEITEM.get());
				// Blocks are not items themselves, so the tab takes each block's item form through
				// asItem().
				tabData.accept(((Block) KamenRiderZzzModBlocks.BALLPRIZE.get()).asItem());
				tabData.accept(((Block) KamenRiderZzzModBlocks.BALLBOX.get()).asItem());
				tabData.accept((ItemLike) KamenRiderZzzModItems.ZZZSWORD.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.NOXSWORD.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.BLANKBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.IMPACTBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.WINGBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.TRANSFORMBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.STREAMBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.MACHINERYBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.PROJECTIONBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.RECOVERYBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.BARRIERBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.WONDERBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.GRAVITYBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.PLASMABALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.CATABALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.EXDREAMBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.REALIZEBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.SHADOWBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.MIDNIGHTBALL.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.CATAPRIZE.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.PHANTOMPRIZE.get());
				tabData.accept((ItemLike) KamenRiderZzzModItems.BLUEROSE.get());
			}).build());
}
