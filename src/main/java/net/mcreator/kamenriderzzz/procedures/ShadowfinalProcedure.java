/*
 * Runs the Shadow armor's final attack. Only a ServerPlayer wearing the Shadow helmet gets past
 * the checks, and finalcooling blocks a repeat press. A press sets and syncs the cooldown and
 * broadcasts the "shadowfinal" animation. After 10 ticks it triggers the "circle2" GeckoLib
 * animation on a NoxbeltItem in the legs slot and plays the "noxfinal" sound.
 * ShadowFinalManager.start runs 5 ticks after that.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.NoxbeltItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class ShadowfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()) {
			// Non-ServerPlayer entities stop here, so everything below runs on the server for a
			// player.
			if (!(entity instanceof ServerPlayer _cdPlayer))
				return;
			KamenRiderZzzModVariables.PlayerVariables _cdVars = _cdPlayer.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			if (_cdVars.finalcooling > 0) {
				// Remaining ticks are rounded up to whole seconds; for example, finalcooling = 21
				// gives ceil(1.05) = 2 seconds.
				_cdPlayer.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) Math.ceil(_cdVars.finalcooling / 20.0)), false);
				return;
			}
			// The cooldown is set and synced before any animation or delayed work, so a second
			// press in the same window is refused; its length comes from the
			// "shadow.final.cooldown" setting.
			_cdVars.finalcooling = net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings.ticks("shadow.final.cooldown");
			_cdVars.syncPlayerVariables(_cdPlayer);
			if (world.isClientSide()) {
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "shadowfinal", true);
			}
			if (!world.isClientSide() && entity instanceof Player) {
				// Every player in the dimension is sent the animation for this entity's id.
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("shadowfinal", entity.getId(), true));
			}
			// Fire the belt animation and sounds at 0.5s, and start the server logic
			// 0.25s (5 ticks) later so the animation plays before the skill kicks in.
			KamenRiderZzzMod.queueServerWork(10, () -> {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// Play the belt's final animation only on the server
						if (entity instanceof LivingEntity _wearer && _level instanceof ServerLevel _sl) {
							ItemStack _belt = _wearer.getItemBySlot(EquipmentSlot.LEGS);
							if (_belt.getItem() instanceof NoxbeltItem) {
								// GeckoLib gets or assigns an instance id for the belt in this
								// server level, and the request below is tagged with that id.
								long _instId = software.bernie.geckolib.animatable.GeoItem.getOrAssignId(_belt, _sl);
								net.minecraft.world.item.component.CustomData.update(net.minecraft.core.component.DataComponents.CUSTOM_DATA, _belt, tag -> {
									tag.putString("geckoAnim", "circle2");
									tag.putLong("geckoAnimInstance", _instId);
									// Increasing the request counter lets a repeated "circle2" be
									// told apart from the previous request.
									tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
								});
								// broadcastChanges pushes the changed belt data through the open
								// menu to the client.
								if (_wearer instanceof Player _p)
									_p.containerMenu.broadcastChanges();
							}
						}
						// With a null player, the sound is played for everyone nearby at volume
						// 3.0.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:noxfinal")), SoundSource.PLAYERS, 3.0f, 1.0f);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:noxfinal")), SoundSource.PLAYERS, 3.0f, 1.0f, false);
					}
				}
				// Server logic 5 ticks later (0.25s after the animation), so the
				// animation plays first.
				KamenRiderZzzMod.queueServerWork(5, () -> {
					// The manager starts 15 ticks after the press (10 + 5) with the captured
					// entity, and the helmet and cooldown are not checked again.
					net.mcreator.kamenriderzzz.skills.shadow.shadowfinal.ShadowFinalManager.start(entity);
				});
			});
		}
	}
}
