/*
 * Keeps a timed frontal shield on the server for players wearing either of two helmets. start
 * records an expiry game tick per player UUID, grants regeneration, calls the clone regeneration
 * in CataTechFenshenManager and sends a packet to clients in the dimension. Until expiry, incoming
 * damage from the front is cancelled. The damage handler and the per-player tick handler both
 * recheck the helmet and the expiry and call stop, which sends a zero-duration packet. Death,
 * logout and server stop drop entries without sending a packet.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CataTechShieldManager {
	private static final int SHIELD_TICKS = 200;
	private static final int REGEN_TICKS = 100;
	private static final double FRONT_DOT_THRESHOLD = 0.0;

	private static final Map<UUID, ShieldState> ACTIVE = new HashMap();

	private CataTechShieldManager() {
	}

	public static void start(Entity entity) {
		// Starting again while active overwrites the expiry, extending it to 200 ticks from now.
		if (entity instanceof ServerPlayer player && player.level() instanceof ServerLevel level && canKeepShield(player)) {
			ACTIVE.put(player.getUUID(), new ShieldState(level.getGameTime() + 200L));
			// Grants Regeneration II (amplifier 1) for 100 ticks, not ambient, with particles and
			// icon shown.
			player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1, false, true, true));
			CataTechFenshenManager.regenerateOwnerClones(player, 100, 0);
			PacketDistributor.sendToPlayersInDimension(level, new CataTechShieldPacket(player.getId(), 200), new CustomPacketPayload[0]);
		}
	}

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && !player.level().isClientSide()) {
			ShieldState state = ACTIVE.get(player.getUUID());
			if (state == null) {
				return;
			}

			if (!(player.level() instanceof ServerLevel level)) {
				return;
			}

			// Expiry and helmet are also checked here, so a hit landing before this tick's
			// post-tick check is not blocked after the shield should have ended.
			if (!canKeepShield(player) || level.getGameTime() >= state.expireTick()) {
				stop(player);
				return;
			}

			// Only damage coming from in front of the player is blocked
			if (!isFromFront(player, event.getSource().getSourcePosition(), event.getSource().getEntity(), event.getSource().getDirectEntity())) {
				return;
			}

			// Cancelling drops the whole hit. The null player argument makes the block sound
			// audible to every nearby player, including this one.
			event.setCanceled(true);
			level.playSound(null, player.blockPosition(), SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 1.0F, 1.15F);
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			ShieldState state = ACTIVE.get(player.getUUID());
			if (state == null) {
				return;
			}

			if (!canKeepShield(player) || player.level().getGameTime() >= state.expireTick()) {
				stop(player);
			}
		}
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof Player player) {
			ACTIVE.remove(player.getUUID());
		}
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		ACTIVE.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// The static map would otherwise keep entries across server restarts within the same
		// process.
		ACTIVE.clear();
	}

	private static void stop(ServerPlayer player) {
		// The packet is only sent when an entry was actually removed, so repeated stops send
		// nothing.
		if (ACTIVE.remove(player.getUUID()) != null && player.level() instanceof ServerLevel level) {
			PacketDistributor.sendToPlayersInDimension(level, new CataTechShieldPacket(player.getId(), 0), new CustomPacketPayload[0]);
		}
	}

	/**
	 * The source position is taken from the damage source's own position, then the direct entity,
	 * then the causing entity. With none of these, such as for fall damage, the hit is not
	 * blocked.
	 */
	private static boolean isFromFront(ServerPlayer player, Vec3 sourcePosition, Entity sourceEntity, Entity directEntity) {
		Vec3 source = sourcePosition;
		if (source == null && directEntity != null) {
			source = directEntity.position();
		}

		if (source == null && sourceEntity != null) {
			source = sourceEntity.position();
		}

		if (source == null) {
			return false;
		} else {
			Vec3 toSource = source.subtract(player.getEyePosition());
			Vec3 horizontal = new Vec3(toSource.x, 0.0, toSource.z);
			// Height is ignored, so a source directly above or below, within 0.01 blocks
			// horizontally, counts as in front.
			if (horizontal.lengthSqr() < 1.0E-4) {
				return true;
			} else {
				Vec3 look = player.getViewVector(1.0F);
				Vec3 forward = new Vec3(look.x, 0.0, look.z);
				if (forward.lengthSqr() < 1.0E-4) {
					// Looking straight up or down leaves no horizontal look component, so the
					// entity's yaw is used instead.
					forward = Vec3.directionFromRotation(0.0F, player.getYRot());
				}
				// A dot product above 0 means the source is within 90 degrees of the horizontal
				// look. A source exactly to the side (dot 0) or behind (dot -1) is not blocked.
				return forward.normalize().dot(horizontal.normalize()) > FRONT_DOT_THRESHOLD;
			}
		}
	}

	private static boolean canKeepShield(ServerPlayer player) {
		return player.isAlive() && (player.getItemBySlot(EquipmentSlot.HEAD).is((Item) KamenRiderZzzModItems.CATAARMOR_HELMET.get()) || ExdreamOthersManager.isWearingExdreamHelmet(player));
	}

	private record ShieldState(long expireTick) {
	}
}
