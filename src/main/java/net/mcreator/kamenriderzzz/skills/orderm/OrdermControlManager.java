/*
 * Runs a server-side skill in which a player arms a control punch, strikes a living target
 * bare-handed and, after a short wind-up, opens a client editor for that target's health, armor
 * and attack damage, with the option to tame it so it fights for them for a while. The skill moves
 * through in-memory stages keyed by UUID. arm adds the player to ARMED_PLAYERS, onAttackEntity
 * turns that into a PendingControl, and tickPendingControl counts it down and calls beginEditing.
 * The network entry points apply, unequip and cancel then act on the resulting EditSession. Edited
 * damage and temporary nightmare stats live as tags in the entity's persistent data, while taming
 * lives in TAMED_ENTITIES and is driven each tick by onEntityTick. The remaining handlers keep
 * this state consistent: they block manual input from tamed players, override damage from edited
 * attackers, and tear everything down on death, logout, distance and server stop.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.entity.nightmares.bombnightmare.BombnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.catnightmare.CatnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare.GunnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare.KingnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadownightmareBossController;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.scan.ScanWavePacket;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class OrdermControlManager {
	/**
	 * Players who called arm and have not yet landed the empty-hand punch; cleared on success,
	 * death, logout and server stop.
	 */
	private static final Set<UUID> ARMED_PLAYERS = new HashSet<>();
	/**
	 * Tamed players currently swinging on behalf of their AI; tickTamedPlayer adds and removes the
	 * id around a single attack call so onAttackEntity lets it through.
	 */
	private static final Set<UUID> AI_ATTACKING_PLAYERS = new HashSet<>();
	/**
	 * One open editor per editing player, keyed by the editor's UUID; several players may point at
	 * the same target, which beginEditing accounts for when saving the AI flag.
	 */
	private static final Map<UUID, EditSession> EDIT_SESSIONS = new HashMap<>();
	/**
	 * Wind-up timers between the punch and the editor opening, keyed by the punching player's
	 * UUID.
	 */
	private static final Map<UUID, PendingControl> PENDING_CONTROLS = new HashMap<>();
	/**
	 * Keyed by the tamed entity's UUID, not the owner's, so containsKey with a player's UUID asks
	 * whether that player is itself tamed.
	 */
	private static final Map<UUID, TamedState> TAMED_ENTITIES = new HashMap<>();
	private static final String TAG_PREFIX = "kamen_rider_zzz_orderm_";
	/**
	 * TAG_HAS_DAMAGE and TAG_DAMAGE hold an edited attack damage that onIncomingDamage substitutes
	 * for the attacker's real damage.
	 */
	private static final String TAG_DAMAGE = TAG_PREFIX + "damage";
	private static final String TAG_HAS_DAMAGE = TAG_PREFIX + "has_damage";
	/**
	 * The nightmare tags record a temporary stat change: the original and temporary max health and
	 * armor, plus the game time at which the originals come back.
	 */
	private static final String TAG_NIGHTMARE_TEMP = TAG_PREFIX + "nightmare_temp";
	private static final String TAG_NIGHTMARE_ORIGINAL_HEALTH = TAG_PREFIX + "nightmare_original_health";
	private static final String TAG_NIGHTMARE_ORIGINAL_ARMOR = TAG_PREFIX + "nightmare_original_armor";
	private static final String TAG_NIGHTMARE_TEMP_HEALTH = TAG_PREFIX + "nightmare_temp_health";
	private static final String TAG_NIGHTMARE_TEMP_ARMOR = TAG_PREFIX + "nightmare_temp_armor";
	private static final String TAG_NIGHTMARE_RESTORE_TICK = TAG_PREFIX + "nightmare_restore_tick";
	/**
	 * 6000 ticks, five minutes at 20 ticks per second, after which onPlayerTick closes an open
	 * editor.
	 */
	private static final int MAX_EDIT_TICKS = 20 * 60 * 5;
	/**
	 * Ticks between the punch landing and the editor opening.
	 */
	private static final int CONTROL_PUNCH_DELAY_TICKS = 25;
	/**
	 * 200 ticks is ten seconds at 20 ticks per second, matching the duration shown to a tamed
	 * player.
	 */
	private static final int TAME_DURATION_TICKS = 200;
	/**
	 * Also ten seconds, matching the reset time in the message shown for ordinary nightmares.
	 */
	private static final int NIGHTMARE_STAT_DURATION_TICKS = 200;
	/**
	 * Minimum ticks between two attacks by a tamed helper.
	 */
	private static final int TAME_ATTACK_INTERVAL = 20;
	/**
	 * unequip empties only these four slots; hand items stay on the target.
	 */
	private static final EquipmentSlot[] ARMOR_SLOTS = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };

	private OrdermControlManager() {
	}

	/**
	 * Only server players can be armed. Any pending punch and open editor of the player are
	 * dropped first, so every fresh arm starts from empty state. The grid render started here
	 * under id 203 is stopped with the same id when the wind-up ends or is cancelled.
	 */
	public static void arm(Entity entity) {
		if (entity instanceof ServerPlayer player) {
			cancelPending(player.getUUID());
			cancelSession(player.getUUID());
			ARMED_PLAYERS.add(player.getUUID());
			OrdermGridRenderControl.start(player, 203, 2);
			player.displayClientMessage(ZzzText.literal("Control skill ready: attack a creature or player with an empty hand"), true);
		}
	}

	/**
	 * Checks run in priority order. A tamed player's own swings are blocked unless its AI is
	 * attacking, and a player mid wind-up cannot hit anything. Only after both checks does an
	 * armed, empty-handed punch start the control.
	 */
	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && !player.level().isClientSide()) {
			if (TAMED_ENTITIES.containsKey(player.getUUID()) && !AI_ATTACKING_PLAYERS.contains(player.getUUID())) {
				event.setCanceled(true);
			} else if (PENDING_CONTROLS.containsKey(player.getUUID())) {
				event.setCanceled(true);
			} else if (ARMED_PLAYERS.contains(player.getUUID()) && player.getMainHandItem().isEmpty()) {
				// A non-living or dead target, or the player itself, leaves the player armed and
				// lets the attack proceed normally.
				if (event.getTarget() instanceof LivingEntity target && !target.getUUID().equals(player.getUUID()) && target.isAlive()) {
					// Cancelling means the punch deals no damage; the armed flag is consumed so
					// one arm gives one control.
					event.setCanceled(true);
					ARMED_PLAYERS.remove(player.getUUID());
					startPendingControl(player, target);
				}
			}
		}
	}

	/**
	 * The animation goes to every player in the dimension and the sound plays at the player's
	 * position, while resetAttackStrengthTicker restarts the attack cooldown.
	 */
	private static void startPendingControl(ServerPlayer player, LivingEntity target) {
		PENDING_CONTROLS.put(player.getUUID(), new PendingControl(target, CONTROL_PUNCH_DELAY_TICKS));
		playAnimation(player, "ordermpunch");
		playOrdermPunchSound(player);
		player.resetAttackStrengthTicker();
	}

	/**
	 * Called once per player tick from onPlayerTick. Starting from 25, the count reaches 0 on the
	 * 25th call after the punch, and only then does the editor open.
	 */
	private static void tickPendingControl(ServerPlayer player) {
		UUID playerId = player.getUUID();
		PendingControl pending = PENDING_CONTROLS.get(playerId);
		if (pending == null) {
			return;
		}
		LivingEntity target = pending.target();
		// If the player died, or the target died, vanished, changed level or is over 64 blocks
		// away, the wind-up is dropped and the player is not re-armed.
		if (!player.isAlive() || !validPendingTarget(player, target)) {
			cancelPending(playerId);
			OrdermGridRenderControl.stop(player, 203);
			return;
		}
		int remainingTicks = pending.remainingTicks() - 1;
		if (remainingTicks > 0) {
			pending.setRemainingTicks(remainingTicks);
			return;
		}
		// The pending entry is removed before beginEditing so the wind-up check in onAttackEntity
		// stops blocking this player's attacks.
		PENDING_CONTROLS.remove(playerId);
		OrdermGridRenderControl.stop(player, 203);
		ScanWavePacket.broadcastScan(player);
		beginEditing(player, target);
	}

	/**
	 * Freezes the target and sends the client an OpenPacket with its current values. For ordinary
	 * nightmares the values come from nightmareMaxHealth and nightmareArmor, so Shadow and King
	 * report their virtual stats instead of attributes.
	 */
	private static void beginEditing(ServerPlayer player, LivingEntity target) {
		cancelSession(player.getUUID());
		boolean protectedNightmare = isFierceNightmare(target);
		boolean ordinaryNightmare = isOrdinaryNightmare(target);
		// Both nightmare kinds lose any stored damage override here, so a nightmare never keeps a
		// damage value from an earlier edit.
		if (protectedNightmare || ordinaryNightmare) {
			CompoundTag data = target.getPersistentData();
			data.remove(TAG_HAS_DAMAGE);
			data.remove(TAG_DAMAGE);
		}
		if (protectedNightmare) {
			player.displayClientMessage(ZzzText.literal("This target is a Ferocious Nightmare; its stats cannot be controlled"), true);
		} else if (ordinaryNightmare) {
			player.displayClientMessage(Component.literal("Nightmare stats can only be partially modified and will reset after 10 seconds"), true);
		}
		// If another player's session already froze this target, its saved AI flag is reused;
		// reading mob.isNoAi() now would see true from that freeze, and the mob would stay frozen
		// once all sessions close.
		EditSession existing = EDIT_SESSIONS.values().stream().filter(session -> session.target() == target).findFirst().orElse(null);
		boolean oldNoAi = existing != null ? existing.oldNoAi() : target instanceof Mob mob && mob.isNoAi();
		// Navigation and motion are stopped before setNoAi so the target does not keep drifting
		// while it is edited.
		if (target instanceof Mob mob) {
			mob.getNavigation().stop();
			mob.setDeltaMovement(Vec3.ZERO);
			mob.setNoAi(true);
		}
		EDIT_SESSIONS.put(player.getUUID(), new EditSession(target, oldNoAi, player.getServer().getTickCount()));
		OrdermGridRenderControl.start(target, 201, 1);
		TamedState tamedState = TAMED_ENTITIES.get(target.getUUID());
		// The tamed box starts ticked only when this player owns a taming of the target that has
		// not yet expired.
		boolean tamed = tamedState != null && player.getUUID().equals(tamedState.ownerId()) && player.getServer().getTickCount() < tamedState.endTick();
		PacketDistributor.sendToPlayer(player,
				new OrdermControlNetwork.OpenPacket(target.getId(), ordinaryNightmare ? nightmareMaxHealth(target) : target.getMaxHealth(),
						ordinaryNightmare ? nightmareArmor(target) : attributeValue(target, Attributes.ARMOR), controlledDamage(target), tamed, target instanceof ServerPlayer,
						protectedNightmare, ordinaryNightmare));
	}

	/**
	 * Handles the client's submit. An invalid session (wrong id, dead target, other level, or more
	 * than 64 blocks away) is closed without changes. Ordinary nightmares get temporary clamped
	 * health and armor with damage ignored, and other non-player, non-nightmare targets get
	 * permanent base values. Players and ferocious nightmares keep their stats, and only the tamed
	 * choice takes effect.
	 */
	public static void apply(ServerPlayer player, int entityId, double health, double armor, double damage, boolean tamed) {
		EditSession session = EDIT_SESSIONS.get(player.getUUID());
		if (!validSession(player, entityId, session)) {
			cancelSession(player.getUUID());
			return;
		}
		LivingEntity target = session.target();
		if (isOrdinaryNightmare(target)) {
			applyTemporaryNightmareStats(target, health, armor);
		} else if (!(target instanceof ServerPlayer) && !isNightmareBoss(target)) {
			// Example: a health of 0 or NaN becomes 0.1, an armor of 5000 becomes 2048, and a
			// damage of -3 becomes 0.
			health = clampFinite(health, 0.1, 1000000.0);
			armor = clampFinite(armor, 0.0, 2048.0);
			damage = clampFinite(damage, 0.0, 1000000.0);
			setBaseValue(target, Attributes.MAX_HEALTH, health);
			// Health is capped at the new maximum, so lowering max health from 20 to 10 also
			// lowers current health to at most 10.
			target.setHealth((float) Math.min(health, target.getMaxHealth()));
			setBaseValue(target, Attributes.ARMOR, armor);
			setBaseValue(target, Attributes.ATTACK_DAMAGE, damage);
			CompoundTag data = target.getPersistentData();
			// The stored damage is read by onIncomingDamage and controlledDamage, and still
			// applies to mobs without an attack damage attribute, for which setBaseValue does
			// nothing.
			data.putBoolean(TAG_HAS_DAMAGE, true);
			data.putDouble(TAG_DAMAGE, damage);
			// Two further prefixed tags are cleared along with each permanent edit.
			data.remove(TAG_PREFIX + "player");
			data.remove(TAG_PREFIX + "hostile");
		}
		// The session closes before taming starts, so the saved AI flag is back in place when the
		// helper begins moving.
		restoreSession(player.getUUID());
		// An unticked box, or a dead target, ends any current taming of the target, whoever owns
		// it.
		if (tamed && target.isAlive()) {
			startTaming(target, player);
		} else {
			stopTaming(target);
		}
	}

	/**
	 * Leaves the session open so the player can keep editing; player targets are refused and keep
	 * their armor.
	 */
	public static void unequip(ServerPlayer player, int entityId) {
		EditSession session = EDIT_SESSIONS.get(player.getUUID());
		if (!validSession(player, entityId, session) || session.target() instanceof ServerPlayer) {
			return;
		}
		int removed = 0;
		for (EquipmentSlot slot : ARMOR_SLOTS) {
			ItemStack stack = session.target().getItemBySlot(slot);
			if (!stack.isEmpty()) {
				ItemStack moving = stack.copy();
				session.target().setItemSlot(slot, ItemStack.EMPTY);
				// Inventory.add takes as much of the copy as fits; whatever it leaves in moving is
				// dropped at the player.
				player.getInventory().add(moving);
				if (!moving.isEmpty()) {
					player.drop(moving, false);
				}
				// Counts emptied slots, not where the items went, so a piece dropped because the
				// inventory was full still counts.
				removed++;
			}
		}
		player.displayClientMessage(ZzzText.literal("Removed %s pieces of equipment", removed), true);
	}

	/**
	 * Closes the editor without applying changes, but only when the id matches the open session;
	 * no range or liveness check is made.
	 */
	public static void cancel(ServerPlayer player, int entityId) {
		EditSession session = EDIT_SESSIONS.get(player.getUUID());
		if (session != null && session.target().getId() == entityId) {
			restoreSession(player.getUUID());
		}
	}

	/**
	 * Any earlier taming of the target is ended first, so a retamed target gets a fresh 200-tick
	 * timer and its new owner. Nightmare bosses have their combat cancelled, and a mob aimed at
	 * its new owner is turned away from that owner.
	 */
	private static void startTaming(LivingEntity target, ServerPlayer owner) {
		stopTaming(target);
		TAMED_ENTITIES.put(target.getUUID(), new TamedState(target, owner.getUUID(), owner.getServer().getTickCount() + TAME_DURATION_TICKS));
		OrdermGridRenderControl.start(target, 202, 1);
		if (target instanceof Mob mob) {
			cancelNightmareCombat(mob);
			if (mob.getTarget() == owner) {
				mob.setTarget(null);
				mob.getNavigation().stop();
			}
		}
		if (target instanceof ServerPlayer controlled) {
			// Tells the controlled client that the AI drives it for TAME_DURATION_TICKS ticks.
			PacketDistributor.sendToPlayer(controlled, new OrdermControlNetwork.PlayerTameStatePacket(true, TAME_DURATION_TICKS));
			controlled.displayClientMessage(ZzzText.literal("You have been tamed and will be controlled by AI for 10 seconds"), true);
		}
	}

	/**
	 * Does nothing if the target is not tamed. A mob drops its target only when that target is the
	 * enemy the taming assigned, so a target it picked up on its own is kept.
	 */
	private static void stopTaming(LivingEntity target) {
		TamedState state = TAMED_ENTITIES.remove(target.getUUID());
		if (state == null) {
			return;
		}
		OrdermGridRenderControl.stop(target, 202);
		if (target instanceof Mob mob && mob.getTarget() != null && mob.getTarget().getUUID().equals(state.combatTargetId())) {
			mob.setTarget(null);
			mob.getNavigation().stop();
		}
		if (target instanceof ServerPlayer controlled) {
			// The zero motion is pushed to the client because tickTamedPlayer had been sending it
			// movement every tick.
			controlled.setDeltaMovement(Vec3.ZERO);
			controlled.connection.send(new ClientboundSetEntityMotionPacket(controlled));
			PacketDistributor.sendToPlayer(controlled, new OrdermControlNetwork.PlayerTameStatePacket(false, 0));
		}
	}

	/**
	 * Runs after every living entity's server tick. Temporary nightmare stats are maintained first
	 * for every entity, tamed or not. Taming is then paused while any player edits the helper,
	 * since the editor has switched the mob's AI off.
	 */
	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity helper) || helper.level().isClientSide()) {
			return;
		}
		tickTemporaryNightmareStats(helper);
		TamedState state = TAMED_ENTITIES.get(helper.getUUID());
		if (state == null || isBeingEdited(helper)) {
			return;
		}
		// Without a server, the tick is treated as Integer.MAX_VALUE, which is past any endTick
		// and so ends the taming.
		int now = helper.getServer() == null ? Integer.MAX_VALUE : helper.getServer().getTickCount();
		ServerPlayer owner = helper.getServer() == null ? null : helper.getServer().getPlayerList().getPlayer(state.ownerId());
		// Taming ends on expiry, when the owner is offline, dead or in another level, or when the
		// helper is dead or removed.
		if (now >= state.endTick() || owner == null || owner.level() != helper.level() || !owner.isAlive() || !helper.isAlive() || helper.isRemoved()) {
			stopTaming(helper);
			return;
		}
		// The enemy comes from the owner's recent fights; null means the helper follows the owner
		// instead.
		LivingEntity enemy = chooseEnemy(owner, helper);
		if (helper instanceof Mob mob) {
			tickTamedMob(mob, owner, enemy, state, now);
		} else if (helper instanceof ServerPlayer controlled) {
			tickTamedPlayer(controlled, owner, enemy, state, now);
		}
	}

	/**
	 * A mob that turns on its owner is reset every tick. It walks at speed 1.2 toward the enemy,
	 * or toward the owner when there is none, and stands still once within 3 blocks of the owner.
	 */
	private static void tickTamedMob(Mob helper, ServerPlayer owner, LivingEntity enemy, TamedState state, int now) {
		if (helper.getTarget() == owner) {
			cancelNightmareCombat(helper);
			helper.setTarget(null);
			helper.getNavigation().stop();
		}
		LivingEntity destination = enemy != null ? enemy : owner;
		if (enemy != null) {
			state.setCombatTargetId(enemy.getUUID());
			helper.setTarget(enemy);
		}
		// These are squared distances: 9.0 is 3 blocks from the owner, and 2.5 is about 1.58
		// blocks from an enemy.
		if (helper.distanceToSqr(destination) > (enemy == null ? 9.0 : 2.5)) {
			helper.getNavigation().moveTo(destination, 1.2);
		} else if (enemy == null) {
			helper.getNavigation().stop();
		}
		if (enemy != null) {
			// Example: two entities 0.6 wide give a reach of 1.95, so an attack needs a squared
			// distance of at most 3.8025.
			double reach = helper.getBbWidth() + enemy.getBbWidth() + 0.75;
			if (now >= state.nextAttackTick() && helper.distanceToSqr(enemy) <= reach * reach) {
				safeTamedMobAttack(helper, enemy);
				// The next swing comes no earlier than 20 ticks later; nextAttackTick starts at 0,
				// so the first swing in range happens at once.
				state.setNextAttackTick(now + TAME_ATTACK_INTERVAL);
			}
		}
	}

	/**
	 * doHurtTarget is used only when the mob has an attack damage attribute. Otherwise the stored
	 * edit supplies the damage, because attributeValue returns 0 without the attribute. A value of
	 * 0 or less falls back to 2.0, and a NaN edit clamps to 0 and so also becomes 2.0.
	 */
	private static void safeTamedMobAttack(Mob helper, LivingEntity enemy) {
		if (helper.getAttribute(Attributes.ATTACK_DAMAGE) != null) {
			helper.doHurtTarget(enemy);
			return;
		}
		float damage = (float) clampFinite(controlledDamage(helper), 0.0, 1000000.0);
		if (damage <= 0.0F) {
			damage = 2.0F;
		}
		enemy.hurt(helper.damageSources().mobAttack(helper), damage);
		helper.swing(InteractionHand.MAIN_HAND, true);
	}

	/**
	 * Steers a tamed player by velocity. It faces the destination and moves horizontally at 0.24
	 * blocks per tick while farther than 3 blocks from the owner or 1.8 blocks from an enemy, and
	 * stops moving otherwise.
	 */
	private static void tickTamedPlayer(ServerPlayer helper, ServerPlayer owner, LivingEntity enemy, TamedState state, int now) {
		LivingEntity destination = enemy != null ? enemy : owner;
		double stopDistance = enemy == null ? 3.0 : 1.8;
		Vec3 offset = destination.position().subtract(helper.position());
		Vec3 horizontal = new Vec3(offset.x, 0.0, offset.z);
		helper.lookAt(EntityAnchorArgument.Anchor.EYES, destination.getEyePosition());
		if (horizontal.lengthSqr() > stopDistance * stopDistance) {
			Vec3 movement = horizontal.normalize().scale(0.24);
			// An upward push of 0.42, the vanilla jump speed, is given only when the player is
			// blocked horizontally while on the ground; otherwise the current vertical motion is
			// kept.
			double vertical = helper.horizontalCollision && helper.onGround() ? 0.42 : helper.getDeltaMovement().y;
			helper.setDeltaMovement(movement.x, vertical, movement.z);
			helper.setSprinting(true);
		} else {
			helper.setDeltaMovement(0.0, helper.getDeltaMovement().y, 0.0);
			helper.setSprinting(false);
		}
		// A player's client controls its own movement, so the velocity is marked and sent
		// explicitly every tick.
		helper.hurtMarked = true;
		helper.connection.send(new ClientboundSetEntityMotionPacket(helper));
		if (enemy != null) {
			state.setCombatTargetId(enemy.getUUID());
			// Players reach one block further than mobs: the two widths plus 1.0.
			double reach = helper.getBbWidth() + enemy.getBbWidth() + 1.0;
			if (now >= state.nextAttackTick() && helper.distanceToSqr(enemy) <= reach * reach) {
				// The id is added only for this call so onAttackEntity lets the AI swing through.
				// The finally block removes it even if attack throws, because a leftover id would
				// keep the player's manual attacks allowed.
				AI_ATTACKING_PLAYERS.add(helper.getUUID());
				try {
					helper.attack(enemy);
					helper.swing(InteractionHand.MAIN_HAND, true);
				} finally {
					AI_ATTACKING_PLAYERS.remove(helper.getUUID());
				}
				state.setNextAttackTick(now + TAME_ATTACK_INTERVAL);
			}
		}
	}

	/**
	 * Fires for all damage with a living source. A tamed helper can never hurt its owner.
	 * Nightmare bosses lose any damage override and deal their normal damage. Any other attacker
	 * with a stored damage deals exactly that amount to whatever it hits, and a tamed attacker
	 * adds 10 per star of its owner.
	 */
	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getSource().getEntity() instanceof LivingEntity attacker)) {
			return;
		}
		TamedState state = TAMED_ENTITIES.get(attacker.getUUID());
		if (state != null && event.getEntity().getUUID().equals(state.ownerId())) {
			event.setCanceled(true);
			if (attacker instanceof Mob helper) {
				helper.setTarget(null);
				helper.getNavigation().stop();
			}
			return;
		}
		CompoundTag data = attacker.getPersistentData();
		if (isNightmareBoss(attacker)) {
			data.remove(TAG_HAS_DAMAGE);
			data.remove(TAG_DAMAGE);
			return;
		}
		if (data.getBoolean(TAG_HAS_DAMAGE)) {
			double damage = clampFinite(data.getDouble(TAG_DAMAGE), 0.0, 1000000.0);
			if (state != null && attacker.level() instanceof ServerLevel level) {
				ServerPlayer owner = level.getServer().getPlayerList().getPlayer(state.ownerId());
				if (owner != null) {
					// Example: a stored damage of 5 and an owner with 3 stars give 5 + 30 = 35; a
					// negative star value adds nothing.
					damage += Math.max(0.0, owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars) * 10.0;
				}
			}
			event.setAmount((float) damage);
		}
	}

	/**
	 * The five interaction handlers all route through cancelTamedInteraction, so a tamed player
	 * cannot use items, blocks or entities while the AI drives it.
	 */
	@SubscribeEvent
	public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
		cancelTamedInteraction(event.getEntity(), event);
	}

	@SubscribeEvent
	public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
		cancelTamedInteraction(event.getEntity(), event);
	}

	@SubscribeEvent
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		cancelTamedInteraction(event.getEntity(), event);
	}

	@SubscribeEvent
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		cancelTamedInteraction(event.getEntity(), event);
	}

	@SubscribeEvent
	public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
		cancelTamedInteraction(event.getEntity(), event);
	}

	/**
	 * Only the server-side copy of the event is cancelled.
	 */
	private static void cancelTamedInteraction(Player player, ICancellableEvent event) {
		if (!player.level().isClientSide() && TAMED_ENTITIES.containsKey(player.getUUID())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onBreakBlock(BlockEvent.BreakEvent event) {
		// Block breaking is blocked the same way; the null check covers break events that carry no
		// player.
		if (event.getPlayer() != null && TAMED_ENTITIES.containsKey(event.getPlayer().getUUID())) {
			event.setCanceled(true);
		}
	}

	/**
	 * A dead player loses its arm and wind-up here, so the following tickPendingControl call finds
	 * nothing. An open editor closes when either side dies, the target is removed, the player
	 * changes level, or more than 6000 ticks pass.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) {
			return;
		}
		if (!player.isAlive()) {
			ARMED_PLAYERS.remove(player.getUUID());
			cancelPending(player.getUUID());
			OrdermGridRenderControl.stop(player, 203);
		}
		tickPendingControl(player);
		EditSession session = EDIT_SESSIONS.get(player.getUUID());
		if (session == null) {
			return;
		}
		int age = player.getServer().getTickCount() - session.startTick();
		if (!player.isAlive() || !session.target().isAlive() || session.target().isRemoved() || player.level() != session.target().level() || age > MAX_EDIT_TICKS) {
			restoreSession(player.getUUID());
		}
	}

	/**
	 * Undoes everything tied to the leaving player: its arm, its wind-up, its editor (restoring
	 * the frozen AI of its target), its own taming, and every taming it owns.
	 */
	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		UUID id = event.getEntity().getUUID();
		ARMED_PLAYERS.remove(id);
		cancelPending(id);
		OrdermGridRenderControl.stop(event.getEntity(), 203);
		restoreSession(id);
		TamedState self = TAMED_ENTITIES.get(id);
		if (self != null) {
			stopTaming(self.entity());
		}
		// A copy is iterated because stopTaming removes entries from TAMED_ENTITIES, which would
		// otherwise break the live iteration.
		for (TamedState state : List.copyOf(TAMED_ENTITIES.values())) {
			if (state.ownerId().equals(id)) {
				stopTaming(state.entity());
			}
		}
	}

	/**
	 * Sessions are restored one by one over a copy of the keys, since restoreSession removes them;
	 * the other maps are simply emptied without calling stopTaming.
	 */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		for (UUID playerId : Set.copyOf(EDIT_SESSIONS.keySet())) {
			restoreSession(playerId);
		}
		ARMED_PLAYERS.clear();
		AI_ATTACKING_PLAYERS.clear();
		PENDING_CONTROLS.clear();
		TAMED_ENTITIES.clear();
	}

	/**
	 * Considers the owner's last hurt target and last attacker, each only within the last 100
	 * ticks. The more recent event wins, with a tie going to the mob the owner hit. Example: the
	 * owner hit a zombie at tick 500 and was hit by a skeleton at 520, so the skeleton is tried
	 * first and the zombie only if the skeleton is invalid.
	 */
	private static LivingEntity chooseEnemy(ServerPlayer owner, LivingEntity helper) {
		LivingEntity attacked = owner.tickCount - owner.getLastHurtMobTimestamp() <= 100 ? owner.getLastHurtMob() : null;
		LivingEntity attacker = owner.tickCount - owner.getLastHurtByMobTimestamp() <= 100 ? owner.getLastHurtByMob() : null;
		LivingEntity chosen = owner.getLastHurtMobTimestamp() >= owner.getLastHurtByMobTimestamp() ? attacked : attacker;
		if (validEnemy(chosen, owner, helper)) {
			return chosen;
		}
		chosen = chosen == attacked ? attacker : attacked;
		return validEnemy(chosen, owner, helper) ? chosen : null;
	}

	/**
	 * Never the owner, the helper itself, or another helper tamed by the same owner; the enemy
	 * must also be alive and in the helper's level.
	 */
	private static boolean validEnemy(LivingEntity enemy, ServerPlayer owner, LivingEntity helper) {
		return enemy != null && enemy != owner && enemy != helper && enemy.isAlive() && !enemy.isRemoved() && enemy.level() == helper.level() && !isTamedBy(enemy, owner.getUUID());
	}

	private static boolean isTamedBy(LivingEntity entity, UUID ownerId) {
		TamedState state = TAMED_ENTITIES.get(entity.getUUID());
		return state != null && state.ownerId().equals(ownerId);
	}

	/**
	 * Public check used outside this class. It returns true only when controlled is tamed and
	 * candidate is its owner, and false for nulls. An expired taming still counts until
	 * onEntityTick ends it.
	 */
	public static boolean isTamedOwner(LivingEntity controlled, LivingEntity candidate) {
		if (controlled == null || candidate == null) {
			return false;
		}
		TamedState state = TAMED_ENTITIES.get(controlled.getUUID());
		return state != null && state.ownerId().equals(candidate.getUUID());
	}

	/**
	 * Compares by identity over every open session, so it is true while any player is editing the
	 * entity.
	 */
	private static boolean isBeingEdited(LivingEntity entity) {
		return EDIT_SESSIONS.values().stream().anyMatch(session -> session.target() == entity);
	}

	/**
	 * The 64-block limit is compared as a squared distance of 4096.
	 */
	private static boolean validSession(ServerPlayer player, int entityId, EditSession session) {
		return session != null && session.target().getId() == entityId && session.target().isAlive() && !session.target().isRemoved() && player.level() == session.target().level()
				&& player.distanceToSqr(session.target()) <= 64.0 * 64.0;
	}

	/**
	 * The three resistance classes decide which targets are ferocious nightmares; stat edits never
	 * reach these targets.
	 */
	private static boolean isFierceNightmare(Entity entity) {
		return CatanightmareBossResistance.applies(entity) || PhantomnightmareBossResistance.applies(entity) || ForgetnightmareBossResistance.applies(entity);
	}

	/**
	 * These five types receive temporary, clamped stat edits.
	 */
	private static boolean isOrdinaryNightmare(Entity entity) {
		return entity instanceof CatnightmareEntity || entity instanceof BombnightmareEntity || entity instanceof GunnightmareEntity || entity instanceof ShadownightmareEntity
				|| entity instanceof KingnightmareEntity;
	}

	private static boolean isNightmareBoss(Entity entity) {
		return isFierceNightmare(entity) || isOrdinaryNightmare(entity);
	}

	/**
	 * Shadow and King keep a virtual max health for this skill; every other entity reports its
	 * real maximum.
	 */
	private static double nightmareMaxHealth(LivingEntity entity) {
		if (entity instanceof ShadownightmareEntity shadow) {
			return shadow.getOrdermVirtualMaxHealth();
		}
		if (entity instanceof KingnightmareEntity king) {
			return king.getOrdermVirtualMaxHealth();
		}
		return entity.getMaxHealth();
	}

	private static double nightmareArmor(LivingEntity entity) {
		if (entity instanceof ShadownightmareEntity shadow) {
			return shadow.getOrdermVirtualArmor();
		}
		if (entity instanceof KingnightmareEntity king) {
			return king.getOrdermVirtualArmor();
		}
		return attributeValue(entity, Attributes.ARMOR);
	}

	/**
	 * Originals are captured only on the first edit and reused while the temporary flag is set, so
	 * repeated edits are clamped against the real stats rather than an already lowered value. Each
	 * edit restarts the 200-tick timer.
	 */
	private static void applyTemporaryNightmareStats(LivingEntity entity, double requestedHealth, double requestedArmor) {
		CompoundTag data = entity.getPersistentData();
		double originalHealth = data.getBoolean(TAG_NIGHTMARE_TEMP) ? data.getDouble(TAG_NIGHTMARE_ORIGINAL_HEALTH) : nightmareMaxHealth(entity);
		double originalArmor = data.getBoolean(TAG_NIGHTMARE_TEMP) ? data.getDouble(TAG_NIGHTMARE_ORIGINAL_ARMOR) : nightmareArmor(entity);
		originalHealth = Math.max(1.0, originalHealth);
		originalArmor = Math.max(0.0, originalArmor);
		// Example: an original max health of 300 allows 60 to 300, so a request of 10 gives 60, a
		// request of 500 gives 300, and NaN gives 60. An original armor of 0 forces the armor to
		// 0.
		double temporaryHealth = clampFinite(requestedHealth, originalHealth * 0.2, originalHealth);
		double temporaryArmor = clampFinite(requestedArmor, originalArmor * 0.2, originalArmor);
		setNightmareStats(entity, temporaryHealth, temporaryArmor);
		data.putBoolean(TAG_NIGHTMARE_TEMP, true);
		data.putDouble(TAG_NIGHTMARE_ORIGINAL_HEALTH, originalHealth);
		data.putDouble(TAG_NIGHTMARE_ORIGINAL_ARMOR, originalArmor);
		data.putDouble(TAG_NIGHTMARE_TEMP_HEALTH, temporaryHealth);
		data.putDouble(TAG_NIGHTMARE_TEMP_ARMOR, temporaryArmor);
		data.putLong(TAG_NIGHTMARE_RESTORE_TICK, entity.level().getGameTime() + NIGHTMARE_STAT_DURATION_TICKS);
	}

	/**
	 * Called every tick for every living entity, but only ordinary nightmares with the flag set do
	 * any work. At the restore time the originals are written back and the tags removed. Before
	 * that, any drift of more than 0.001 from the temporary values is undone.
	 */
	private static void tickTemporaryNightmareStats(LivingEntity entity) {
		if (!isOrdinaryNightmare(entity)) {
			return;
		}
		CompoundTag data = entity.getPersistentData();
		if (!data.getBoolean(TAG_NIGHTMARE_TEMP)) {
			return;
		}
		if (entity.level().getGameTime() >= data.getLong(TAG_NIGHTMARE_RESTORE_TICK)) {
			setNightmareStats(entity, data.getDouble(TAG_NIGHTMARE_ORIGINAL_HEALTH), data.getDouble(TAG_NIGHTMARE_ORIGINAL_ARMOR));
			clearTemporaryNightmareTags(data);
			return;
		}
		double temporaryHealth = data.getDouble(TAG_NIGHTMARE_TEMP_HEALTH);
		double temporaryArmor = data.getDouble(TAG_NIGHTMARE_TEMP_ARMOR);
		if (Math.abs(nightmareMaxHealth(entity) - temporaryHealth) > 0.001 || Math.abs(nightmareArmor(entity) - temporaryArmor) > 0.001) {
			setNightmareStats(entity, temporaryHealth, temporaryArmor);
		}
	}

	/**
	 * Shadow and King take virtual stats. Other types have their attributes rewritten while
	 * keeping the health fraction. Example: 150 of 300 is 0.5, so a new maximum of 100 leaves 50
	 * health.
	 */
	private static void setNightmareStats(LivingEntity entity, double maxHealth, double armor) {
		if (entity instanceof ShadownightmareEntity shadow) {
			shadow.setOrdermVirtualStats(maxHealth, armor);
		} else if (entity instanceof KingnightmareEntity king) {
			king.setOrdermVirtualStats(maxHealth, armor);
		} else {
			double ratio = Mth.clamp(entity.getHealth() / Math.max(1.0, entity.getMaxHealth()), 0.0, 1.0);
			setBaseValue(entity, Attributes.MAX_HEALTH, Math.max(1.0, maxHealth));
			entity.setHealth((float) (entity.getMaxHealth() * ratio));
			setBaseValue(entity, Attributes.ARMOR, Math.max(0.0, armor));
		}
	}

	/**
	 * Removing the flag ends the temporary state, so the next edit records fresh originals.
	 */
	private static void clearTemporaryNightmareTags(CompoundTag data) {
		data.remove(TAG_NIGHTMARE_TEMP);
		data.remove(TAG_NIGHTMARE_ORIGINAL_HEALTH);
		data.remove(TAG_NIGHTMARE_ORIGINAL_ARMOR);
		data.remove(TAG_NIGHTMARE_TEMP_HEALTH);
		data.remove(TAG_NIGHTMARE_TEMP_ARMOR);
		data.remove(TAG_NIGHTMARE_RESTORE_TICK);
	}

	/**
	 * Hands each nightmare type to its own controller to end its combat; any other mob is left
	 * unchanged.
	 */
	private static void cancelNightmareCombat(Mob helper) {
		if (helper instanceof CatanightmareEntity boss) {
			CatanightmareBossController.cancelCombat(boss);
		} else if (helper instanceof PhantomnightmareEntity boss) {
			PhantomnightmareBossController.cancelCombat(boss);
		} else if (helper instanceof ForgetnightmareEntity boss) {
			ForgetnightmareBossController.cancelCombat(boss);
		} else if (helper instanceof CatnightmareEntity boss) {
			CatnightmareBossController.cancelCombat(boss);
		} else if (helper instanceof BombnightmareEntity boss) {
			BombnightmareBossController.cancelCombat(boss);
		} else if (helper instanceof GunnightmareEntity boss) {
			GunnightmareBossController.cancelCombat(boss);
		} else if (helper instanceof ShadownightmareEntity boss) {
			ShadownightmareBossController.cancelCombat(boss);
		} else if (helper instanceof KingnightmareEntity boss) {
			KingnightmareBossController.cancelCombat(boss);
		}
	}

	/**
	 * Applies the same liveness, level and 64-block rules as validSession, checked on each tick of
	 * the wind-up.
	 */
	private static boolean validPendingTarget(ServerPlayer player, LivingEntity target) {
		return target != null && target.isAlive() && !target.isRemoved() && player.level() == target.level() && player.distanceToSqr(target) <= 64.0 * 64.0;
	}

	/**
	 * Cancelling a session and closing it are the same operation.
	 */
	private static void cancelSession(UUID playerId) {
		restoreSession(playerId);
	}

	private static void cancelPending(UUID playerId) {
		PENDING_CONTROLS.remove(playerId);
	}

	/**
	 * Does nothing when there is no session. Otherwise it stops the id 201 render and puts back
	 * the AI flag saved at freeze time, unless the mob has been removed.
	 */
	private static void restoreSession(UUID playerId) {
		EditSession session = EDIT_SESSIONS.remove(playerId);
		if (session == null) {
			return;
		}
		OrdermGridRenderControl.stop(session.target(), 201);
		if (session.target() instanceof Mob mob && !mob.isRemoved()) {
			mob.setNoAi(session.oldNoAi());
		}
	}

	/**
	 * A stored edit takes precedence over the attribute; a mob with neither reports 0.
	 */
	private static double controlledDamage(LivingEntity entity) {
		CompoundTag data = entity.getPersistentData();
		return data.getBoolean(TAG_HAS_DAMAGE) ? data.getDouble(TAG_DAMAGE) : attributeValue(entity, Attributes.ATTACK_DAMAGE);
	}

	/**
	 * A missing attribute reads as 0 instead of failing.
	 */
	private static double attributeValue(LivingEntity entity, Holder<Attribute> attribute) {
		AttributeInstance instance = entity.getAttribute(attribute);
		return instance == null ? 0.0 : instance.getValue();
	}

	/**
	 * A missing attribute makes the write a no-op.
	 */
	private static void setBaseValue(LivingEntity entity, Holder<Attribute> attribute, double value) {
		AttributeInstance instance = entity.getAttribute(attribute);
		if (instance != null) {
			instance.setBaseValue(value);
		}
	}

	/**
	 * NaN and infinities give the minimum. Example: (NaN, 0.1, 1e6) gives 0.1, and (5000, 0, 2048)
	 * gives 2048.
	 */
	private static double clampFinite(double value, double minimum, double maximum) {
		return Double.isFinite(value) ? Math.max(minimum, Math.min(maximum, value)) : minimum;
	}

	/**
	 * Sent to every player in the punching player's dimension, so bystanders see the punch
	 * animation too.
	 */
	private static void playAnimation(ServerPlayer player, String animation) {
		if (player.level() instanceof ServerLevel level) {
			PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
		}
	}

	/**
	 * Played to everyone nearby at volume 5.0, which is heard from farther away than the default
	 * 1.0.
	 */
	private static void playOrdermPunchSound(ServerPlayer player) {
		player.level().playSound(null, player.getX(), player.getY(), player.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermpunch")),
				SoundSource.PLAYERS, 5.0F, 1.0F);
	}

	/**
	 * Holds the target, its AI flag from before freezing, and the server tick at which editing
	 * started, used for the five-minute limit.
	 */
	private record EditSession(LivingEntity target, boolean oldNoAi, int startTick) {
	}

	/**
	 * Mutable so the countdown can be decremented in place without putting a new entry into the
	 * map.
	 */
	private static final class PendingControl {
		private final LivingEntity target;
		private int remainingTicks;

		private PendingControl(LivingEntity target, int remainingTicks) {
			this.target = target;
			this.remainingTicks = remainingTicks;
		}

		private LivingEntity target() {
			return target;
		}

		private int remainingTicks() {
			return remainingTicks;
		}

		private void setRemainingTicks(int remainingTicks) {
			this.remainingTicks = remainingTicks;
		}
	}

	/**
	 * endTick is fixed at creation. nextAttackTick starts at 0 and combatTargetId at null until
	 * the first enemy is chosen; stopTaming uses combatTargetId to tell the assigned target apart
	 * from others.
	 */
	private static final class TamedState {
		private final LivingEntity entity;
		private final UUID ownerId;
		private final int endTick;
		private int nextAttackTick;
		private UUID combatTargetId;

		private TamedState(LivingEntity entity, UUID ownerId, int endTick) {
			this.entity = entity;
			this.ownerId = ownerId;
			this.endTick = endTick;
		}

		private LivingEntity entity() {
			return entity;
		}

		private UUID ownerId() {
			return ownerId;
		}

		private int endTick() {
			return endTick;
		}

		private int nextAttackTick() {
			return nextAttackTick;
		}

		private void setNextAttackTick(int tick) {
			this.nextAttackTick = tick;
		}

		private UUID combatTargetId() {
			return combatTargetId;
		}

		private void setCombatTargetId(UUID id) {
			this.combatTargetId = id;
		}
	}
}
