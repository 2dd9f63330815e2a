/*
 * Greets each player who logs in on the server and, once per player, gives the ZZZPHONE item. The
 * login event calls execute, which sends a chat message and then reads a completion flag from the
 * player's persistent data. Only a player without the flag gets it set, and that player also gets
 * a new phone if none is in the inventory.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public class FirstEnterProcedure {
	private static final String FIRST_ENTER_COMPLETED = "kamen_rider_zzz_first_enter_completed";

	@SubscribeEvent
	public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
		execute(event.getEntity());
	}

	public static void execute(Entity entity) {
		if (entity instanceof Player player && !player.level().isClientSide()) {
			// The message is sent before the flag check, so the greeting appears on every login,
			// not only the first.
			player.displayClientMessage(Component.empty()
					.append(ZzzText.literal("Thank you for playing the Kamen Rider ZZZ mod. See the Agent Phone for a quick tutorial, or visit the creator's page at https://videos.example/creator for detailed video guides").withStyle(ChatFormatting.DARK_AQUA))
					.append(Component.literal("\n"))
					.append(ZzzText.literal("The mod currently provides compatibility only for BSL shaders; issues with other shader packs are not yet supported").withStyle(ChatFormatting.DARK_RED))
					.append(Component.literal("\n"))
					.append(ZzzText.literal("For a better portal experience, install the Immersive Portals mod").withStyle(ChatFormatting.DARK_PURPLE)), false);
			CompoundTag persisted = player.getPersistentData();
			CompoundTag persistedData = persisted.getCompound("PlayerPersisted");
			if (persistedData.getBoolean(FIRST_ENTER_COMPLETED)) {
				return;
			}
			persistedData.putBoolean(FIRST_ENTER_COMPLETED, true);
			// Writing the compound back keeps the flag when PlayerPersisted did not exist yet,
			// since getCompound then returns a new tag that is not attached.
			persisted.put("PlayerPersisted", persistedData);
			// The flag is already set before this check, so a player who already carries a phone
			// is marked done without receiving another.
			if (!player.getInventory().contains(new ItemStack(KamenRiderZzzModItems.ZZZPHONE.get()))) {
				ItemStack phone = new ItemStack(KamenRiderZzzModItems.ZZZPHONE.get());
				net.neoforged.neoforge.items.ItemHandlerHelper.giveItemToPlayer(player, phone);
			}
		}
	}
}
