/*
 * Arms a player's next hit with a damage multiplier, stored as two persistent-data flags on the
 * player, and shows that charge as a coloured armour flame. `arm` sets the flags, starts the flame
 * and shows a rainbow action-bar message. The incoming-damage listener finds the attacking player,
 * then consumes the charge on the first positive hit: it scales the damage and bursts particles
 * and sound on the target. Logout and death clear the charge, and a dimension change moves the
 * flame to the new dimension while keeping the charge.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamball;

import java.math.BigDecimal;

import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderControl;
import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderPacket;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ExdreamBallManager {
	/**
	 * Both tags live in the player's persistent data. ACTIVE_TAG is read by isArmed, and `disarm`
	 * removes both tags together.
	 */
	private static final String ACTIVE_TAG = "kamen_rider_zzz_exdream_ball_active";
	private static final String STACKS_TAG = "kamen_rider_zzz_exdream_ball_stacks";
	/**
	 * Seven colours cycled per character by showArmedMessage, so the eighth character wraps back
	 * to red.
	 */
	private static final ChatFormatting[] RAINBOW_COLORS = new ChatFormatting[]{
			ChatFormatting.RED,
			ChatFormatting.GOLD,
			ChatFormatting.YELLOW,
			ChatFormatting.GREEN,
			ChatFormatting.AQUA,
			ChatFormatting.BLUE,
			ChatFormatting.LIGHT_PURPLE
	};

	private ExdreamBallManager() {
	}

	/**
	 * Only server players can be armed; any other entity is ignored. A second call overwrites the
	 * stored stacks rather than adding to them.
	 */
	public static void arm(Entity entity, double stacks) {
		if (!(entity instanceof ServerPlayer player)) {
			return;
		}

		// Negative counts clamp to 0, which still arms with a ×1 multiplier. NaN or infinity fall
		// back to 1, giving ×2.
		double safeStacks = Double.isFinite(stacks) ? Math.max(0.0, stacks) : 1.0;
		player.getPersistentData().putBoolean(ACTIVE_TAG, true);
		player.getPersistentData().putDouble(STACKS_TAG, safeStacks);
		startFlame(player);
		showArmedMessage(player, safeStacks);
	}

	/**
	 * LOWEST priority runs after the other listeners, so the multiplier scales whatever amount
	 * they left. Zero or negative hits leave the charge in place.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		ServerPlayer player = findCausingPlayer(event.getSource());
		if (player == null || !isArmed(player) || event.getAmount() <= 0.0F) {
			return;
		}

		// A missing tag reads as 0.0, and the non-finite check only guards corrupted stored
		// values.
		double stacks = player.getPersistentData().getDouble(STACKS_TAG);
		if (!Double.isFinite(stacks)) {
			stacks = 1.0;
		}

		// Consume the charge and multiply this hit by (1 + stacks)
		disarm(player);
		// Example: 2 stacks and 10 incoming damage gives 10 × (1 + 2) = 30.
		event.setAmount((float) (event.getAmount() * (1.0 + Math.max(0.0, stacks))));
		burstOnTarget(event.getEntity());
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && isArmed(player)) {
			disarm(player);
		}
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && isArmed(player)) {
			// A stop packet goes to players still in the old dimension so the flame no longer
			// renders there. startFlame then restarts it for the player's new dimension.
			ServerLevel oldLevel = player.getServer().getLevel(event.getFrom());
			if (oldLevel != null) {
				PacketDistributor.sendToPlayersInDimension(oldLevel,
						new ColorFlameArmorRenderPacket(player.getId(), 106, 0, false));
			}
			startFlame(player);
		}
	}

	@SubscribeEvent
	public static void onDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && isArmed(player)) {
			disarm(player);
		}
	}

	private static boolean isArmed(Player player) {
		return player.getPersistentData().getBoolean(ACTIVE_TAG);
	}

	/**
	 * Checks run in order: the causing entity, then the direct entity, then the owner of a
	 * projectile. Arrows and other shots therefore count for their shooter.
	 */
	private static ServerPlayer findCausingPlayer(DamageSource source) {
		if (source.getEntity() instanceof ServerPlayer player) {
			return player;
		}
		if (source.getDirectEntity() instanceof ServerPlayer player) {
			return player;
		}
		if (source.getDirectEntity() instanceof Projectile projectile
				&& projectile.getOwner() instanceof ServerPlayer player) {
			return player;
		}
		return null;
	}

	private static void startFlame(ServerPlayer player) {
		ColorFlameArmorRenderControl.start(player, 106, 6);
	}

	private static void stopFlame(ServerPlayer player) {
		ColorFlameArmorRenderControl.stop(player, 106);
	}

	private static void disarm(ServerPlayer player) {
		player.getPersistentData().remove(ACTIVE_TAG);
		player.getPersistentData().remove(STACKS_TAG);
		stopFlame(player);
	}

	private static void showArmedMessage(ServerPlayer player, double stacks) {
		// stripTrailingZeros plus toPlainString prints 2.0 as "2" and 1.50 as "1.5", never in
		// scientific notation.
		String number = BigDecimal.valueOf(stacks).stripTrailingZeros().toPlainString();
		String text = ZzzText.literal("Your next attack will gain %s additional damage stacks", number).getString();
		MutableComponent message = Component.empty();
		for (int i = 0; i < text.length(); i++) {
			message.append(Component.literal(String.valueOf(text.charAt(i)))
					.withStyle(RAINBOW_COLORS[i % RAINBOW_COLORS.length]));
		}
		// Passing true shows the message in the action bar rather than in chat.
		player.displayClientMessage(message, true);
	}

	/**
	 * Particles and sound are only sent from a server level; on a client level nothing happens.
	 */
	private static void burstOnTarget(LivingEntity target) {
		if (!(target.level() instanceof ServerLevel level)) {
			return;
		}

		Vec3 center = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
		// Spread scales with the hitbox but has a floor. For a 0.6 × 1.8 player, horizontal spread
		// is max(0.25, 0.27) = 0.27 and vertical spread is max(0.30, 0.63) = 0.63.
		double horizontalSpread = Math.max(0.25, target.getBbWidth() * 0.45);
		double verticalSpread = Math.max(0.30, target.getBbHeight() * 0.35);
		level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(),
				center.x, center.y, center.z, 80, horizontalSpread, verticalSpread, horizontalSpread, 0.30);
		level.sendParticles(ParticleTypes.EXPLOSION,
				center.x, center.y, center.z, 12, horizontalSpread, verticalSpread, horizontalSpread, 0.08);
		level.playSound(null, BlockPos.containing(center),
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
				SoundSource.PLAYERS, 2.5F, 1.0F);
	}
}
