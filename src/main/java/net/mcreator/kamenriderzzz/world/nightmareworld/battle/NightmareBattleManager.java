/*
 * Runs the Nightmare Stone challenge in the nightmare dimension, from a statue click to the return
 * trip home. A click is first matched to a statue by a raycast over each statue's 2-block-tall
 * box. It must then be confirmed by a second click before it starts a countdown or joins a running
 * battle, and the player is teleported into the arena. Each server tick advances the phase held in
 * NightmareBattleState: COUNTDOWN spawns the boss, ACTIVE watches it, and RETURNING sends
 * challengers back. Boss deaths are intercepted to spend virtual health before rewards are paid.
 * Arena blocks are shielded from edits, and clients get the battle-sky flag through
 * NightmareBattleSkyPacket.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionManager;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Nightmare Stone challenge and arena flow for the generated nightmare world.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class NightmareBattleManager {

    private NightmareBattleManager() {
    }

    /**
     * Ticks at 20 per second: 100 ticks is the 5-second confirmation window, 400 ticks is a
     * 20-second countdown, and 100 ticks is a 5-second delay before challengers are sent back.
     */
    private static final int CONFIRM_TICKS = 100;
    private static final int COUNTDOWN_TICKS = 400;
    private static final int RETURN_TICKS = 100;

    /**
     * Pending confirmations keyed by player UUID, kept in memory only, with at most one per
     * player. Entries are removed on confirmation, on logout, or by the expiry sweep in
     * onServerTick.
     */
    private static final Map<UUID, Confirmation> CONFIRMATIONS = new HashMap<>();

    /**
     * Only main-hand clicks by a server-side player inside the nightmare level are handled. HIGH
     * priority lets the cancellation below happen before normal-priority listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof ServerPlayer player)
                || !player.serverLevel().dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL))
            return;

        // Raytrace through the statue's 2-block visual model instead of trusting only
        // the lower collision block selected by Minecraft.
        double directDistance = player.getEyePosition().distanceTo(event.getHitVec().getLocation());
        // The ray stops 0.15 past the clicked point, capped at 6 blocks, so it cannot pass through
        // the clicked block to a statue behind it. For example, a hit at 3.0 blocks searches to
        // 3.15.
        StoneHit hit = findLookedAtStone(player, Math.min(6.0, directDistance + 0.15D));
        // Fallback for when the ray misses every statue box but the clicked block is itself a
        // statue block; distance 0 is only a placeholder.
        if (hit == null) {
            NightmareBattleType directType = NightmareBattleType.fromBlock(
                    player.serverLevel().getBlockState(event.getPos()).getBlock());
            if (directType != null)
                hit = new StoneHit(event.getPos().immutable(), directType, 0.0D);
        }
        if (hit == null)
            return;

        // Cancelling stops the vanilla block interaction from also running on the statue.
        event.setCanceled(true);
        handleStoneClick(player, hit.type);
    }

    /**
     * Clicking air near a statue's upper half produces no block hit, so the client does its own
     * raycast and asks the server to act on the stone it found.
     */
    @SubscribeEvent
    public static void onRightClickEmpty(PlayerInteractEvent.RightClickEmpty event) {
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !event.getEntity().level().isClientSide()
                || !event.getEntity().level().dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL))
            return;

        StoneHit hit = findLookedAtStone(event.getEntity(), 6.0D);
        if (hit != null)
            PacketDistributor.sendToServer(new NightmareStoneInteractPacket(hit.pos));
    }

    // Use the same player-dependent raycast on the server to validate the client
    // request. Trusting only the supplied BlockPos allows remote interaction with
    // statues the player is not actually looking at.
    public static void handleVirtualStoneInteraction(ServerPlayer player, BlockPos requestedPos) {
        // 49 is 7 squared, so requests more than 7 blocks from the block centre are dropped before
        // the 6-block server raycast has to agree on the same position.
        if (!player.serverLevel().dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL)
                || player.distanceToSqr(Vec3.atCenterOf(requestedPos)) > 49.0D)
            return;
        StoneHit actualHit = findLookedAtStone(player, 6.0D);
        if (actualHit != null && actualHit.pos.equals(requestedPos))
            handleStoneClick(player, actualHit.type);
    }

    /**
     * Scans every block in the box around the eye-to-end segment and tests each statue block's
     * inflated 1x2x1 box against the segment. It keeps the intersection nearest the eye and
     * returns null when none is hit.
     */
    private static StoneHit findLookedAtStone(Player player, double maximumDistance) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(player.getLookAngle().scale(maximumDistance));
        int minX = (int) Math.floor(Math.min(start.x, end.x)) - 1;
        // Two blocks of margin below, so a statue whose base sits under the ray's lowest point
        // still gets scanned. Its inflated top can reach up to 2.035 above the base.
        int minY = (int) Math.floor(Math.min(start.y, end.y)) - 2;
        int minZ = (int) Math.floor(Math.min(start.z, end.z)) - 1;
        int maxX = (int) Math.floor(Math.max(start.x, end.x)) + 1;
        int maxY = (int) Math.floor(Math.max(start.y, end.y)) + 1;
        int maxZ = (int) Math.floor(Math.max(start.z, end.z)) + 1;

        StoneHit closest = null;
        for (BlockPos mutable : BlockPos.betweenClosed(minX, minY, minZ, maxX, maxY, maxZ)) {
            // betweenClosed yields one reused mutable position; it is copied because it may be
            // stored in a StoneHit.
            BlockPos pos = mutable.immutable();
            NightmareBattleType type = NightmareBattleType.fromBlock(player.level().getBlockState(pos).getBlock());
            if (type == null)
                continue;
            // Expand the line test to the full 2-block height of the statue, slightly inflated.
            AABB interactionBox = new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1.0D, pos.getY() + 2.0D, pos.getZ() + 1.0D).inflate(0.035D);
            Vec3 intersection = interactionBox.clip(start, end).orElse(null);
            if (intersection == null)
                continue;
            // Squared distance is enough for picking the nearest hit and avoids a square root.
            double distance = start.distanceToSqr(intersection);
            if (closest == null || distance < closest.distanceSquared)
                closest = new StoneHit(pos, type, distance);
        }
        return closest;
    }

    /**
     * Exposes only the position of the nearest looked-at statue, or null when none is within
     * range.
     */
    public static BlockPos findLookedAtStonePosition(Player player, double maximumDistance) {
        StoneHit hit = findLookedAtStone(player, maximumDistance);
        return hit == null ? null : hit.pos;
    }

    /**
     * Order of checks: the structure must exist, no clicks are accepted during RETURNING, and a
     * different statue is refused while a battle runs. Only then is the click put through the
     * two-click confirmation.
     */
    private static void handleStoneClick(ServerPlayer player, NightmareBattleType clickedType) {
        ServerLevel level = player.serverLevel();
        if (!BattleStructureManager.ensureGenerated(level)) {
            player.displayClientMessage(ZzzText.literal("Failed to generate the battle structure").withStyle(ChatFormatting.RED), true);
            return;
        }
        NightmareBattleState state = NightmareBattleState.get(level);
        if (state.phase() == NightmareBattleState.Phase.RETURNING) {
            player.displayClientMessage(ZzzText.literal("The Nightmare battle has ended; challengers will return shortly"), true);
            return;
        }
        if (state.isBattleRunning() && state.battleType() != clickedType) {
            player.displayClientMessage(ZzzText.literal(
                "A player is already challenging %s; multiple Nightmares cannot be challenged simultaneously. Right-click the same Nightmare Statue to assist the battle",
                ZzzText.literal(state.battleType().displayName())).withStyle(ChatFormatting.RED), true);
            return;
        }

        long now = level.getGameTime();
        Confirmation pending = CONFIRMATIONS.get(player.getUUID());
        // A second click confirms only if it is the same type, no later than expiresAt
        // (inclusive), and the same start-versus-join mode as the first. If someone else starts a
        // battle between the two clicks, the player must confirm again. For example, a first click
        // at tick 1000 stores 1100; a click at 1100 confirms, while one at 1101 replaces the
        // entry.
        boolean confirmed = pending != null
                && pending.type == clickedType
                && pending.expiresAt >= now
                && pending.joinExisting == state.isBattleRunning();
        if (!confirmed) {
            boolean joining = state.isBattleRunning();
            CONFIRMATIONS.put(player.getUUID(), new Confirmation(clickedType, now + CONFIRM_TICKS, joining));
            Component message = joining
                ? ZzzText.literal("Another player is challenging this Nightmare. Go and assist them?")
                : ZzzText.literal("Right-click again within 5 seconds to confirm the %s battle", ZzzText.literal(clickedType.displayName()));
            player.displayClientMessage(message.copy().withStyle(ChatFormatting.YELLOW), true);
            return;
        }

        // Only the player who starts the battle triggers the countdown and the sky change; later
        // joiners are just teleported.
        CONFIRMATIONS.remove(player.getUUID());
        if (!state.isBattleRunning()) {
            state.startCountdown(clickedType, COUNTDOWN_TICKS);
            syncSky(player.getServer(), true);
        }
        teleportIntoBattle(player, state);
    }

    /**
     * Players already inside are left alone. Arrivals are spread on a radius-2 circle in 45-degree
     * steps by the count of alive players inside. With 0 players the angle is 0, giving offset
     * (2,0,0); with 2 players it is π/2, giving (0,0,2). The pattern repeats every 8 players.
     */
    private static void teleportIntoBattle(ServerPlayer player, NightmareBattleState state) {
        ServerLevel level = player.serverLevel();
        if (state.contains(player.blockPosition())) {
            player.displayClientMessage(ZzzText.literal("You are already inside the battle arena"), true);
            return;
        }
        int currentPlayers = playersInside(level, state, true).size();
        double angle = currentPlayers * (Math.PI / 4.0D);
        BlockPos preferred = state.spawn().offset((int) Math.round(Math.cos(angle) * 2.0D), 0, (int) Math.round(Math.sin(angle) * 2.0D));
        BlockPos spawn = BattleStructureManager.findArrivalPosition(level, preferred);
        player.teleportTo(level, spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, player.getYRot(), 0.0F);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        // hurtMarked makes the server send the zeroed motion to the client so no leftover velocity
        // carries the player after the teleport.
        player.hurtMarked = true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        ServerLevel level = server.getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
        if (level == null)
            return;
        if (server.getTickCount() % 20 == 0)
            CONFIRMATIONS.entrySet().removeIf(entry -> entry.getValue().expiresAt < level.getGameTime());

        NightmareBattleState state = NightmareBattleState.get(level);
        if (!state.isBattleRunning())
            return;

        List<ServerPlayer> players = playersInside(level, state, true);
        // An arena with no living players fails the battle during COUNTDOWN or ACTIVE. RETURNING
        // is exempt so a win is not undone when winners die or leave.
        if (state.phase() != NightmareBattleState.Phase.RETURNING && players.isEmpty()) {
            failBattle(server, level, state);
            return;
        }

        switch (state.phase()) {
            case COUNTDOWN -> tickCountdown(server, level, state, players);
            case ACTIVE -> tickActive(server, level, state, players);
            case RETURNING -> tickReturning(server, level, state);
            default -> {
            }
        }
    }

    /**
     * phaseTicks drops by one each tick. A message shows on the first tick and every multiple of
     * 20, with seconds rounded up: 400 shows 20, 380 shows 19, and 20 shows 1. The boss spawns
     * once the count reaches 0.
     */
    private static void tickCountdown(MinecraftServer server, ServerLevel level, NightmareBattleState state, List<ServerPlayer> players) {
        int ticks = state.phaseTicks();
        if (ticks > 0) {
            int seconds = (ticks + 19) / 20;
            if (ticks == COUNTDOWN_TICKS || ticks % 20 == 0) {
                Component countdown = ZzzText.literal("The Nightmare will arrive in %s seconds", seconds)
                    .withStyle(ChatFormatting.YELLOW);
                players.forEach(player -> player.displayClientMessage(countdown, true));
            }
            state.setPhaseTicks(ticks - 1);
            return;
        }

        // The boss spawns about 3 blocks ahead of a random living challenger's horizontal look
        // direction, turned to face them (yaw + 180). When the player looks straight up or down,
        // the horizontal length is near 0 and +Z is used instead.
        ServerPlayer anchor = players.get(level.random.nextInt(players.size()));
        Vec3 look = anchor.getLookAngle();
        double horizontalLength = Math.sqrt(look.x * look.x + look.z * look.z);
        double lookX = horizontalLength < 0.00001D ? 0.0D : look.x / horizontalLength;
        double lookZ = horizontalLength < 0.00001D ? 1.0D : look.z / horizontalLength;
        BlockPos preferred = BlockPos.containing(anchor.getX() + lookX * 3.0D, anchor.getY(), anchor.getZ() + lookZ * 3.0D);
        BlockPos spawn = BattleStructureManager.findBossSpawnPosition(level, preferred);

        Mob boss = state.battleType().createMob(level);
        // If the boss mob cannot be created or cannot be added to the level, the battle fails
        // instead of staying in COUNTDOWN.
        if (boss == null) {
            failBattle(server, level, state);
            return;
        }
        boss.moveTo(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D, anchor.getYRot() + 180.0F, 0.0F);
        boss.setPersistenceRequired();
        boss.getPersistentData().putBoolean("ZzzNightmareBattleBoss", true);
        boss.getPersistentData().putString("ZzzNightmareBattleType", state.battleType().name());
        if (!level.addFreshEntity(boss)) {
            failBattle(server, level, state);
            return;
        }
        // The stored UUID is what tickActive and onLivingDeath use to recognise this boss.
        state.markBossActive(boss.getUUID());
    }

    /**
     * Fails the battle when the stored boss cannot be found in the level or is no longer alive. A
     * normal kill has already moved the phase to RETURNING in onLivingDeath, so it never reaches
     * here.
     */
    private static void tickActive(MinecraftServer server, ServerLevel level, NightmareBattleState state, List<ServerPlayer> players) {
        Entity boss = state.bossId() == null ? null : level.getEntity(state.bossId());
        if (boss == null || !boss.isAlive())
            failBattle(server, level, state);
    }

    /**
     * Waits out RETURN_TICKS, then moves every player in the arena, dead ones included, to the
     * teleboard destination in the same level. It then clears the battle and the sky.
     */
    private static void tickReturning(MinecraftServer server, ServerLevel level, NightmareBattleState state) {
        int ticks = state.phaseTicks();
        if (ticks > 0) {
            state.setPhaseTicks(ticks - 1);
            return;
        }
        Vec3 destination = NightmareWorldManager.teleboardDestination(server);
        for (ServerPlayer player : playersInside(level, state, false)) {
            player.teleportTo(level, destination.x, destination.y, destination.z, 0.0F, 0.0F);
            player.setDeltaMovement(Vec3.ZERO);
            player.resetFallDistance();
            player.hurtMarked = true;
        }
        state.resetBattle();
        syncSky(server, false);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity().level() instanceof ServerLevel level) || !level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL))
            return;
        NightmareBattleState state = NightmareBattleState.get(level);
        if (state.phase() != NightmareBattleState.Phase.ACTIVE
                || state.bossId() == null
                || !state.bossId().equals(event.getEntity().getUUID()))
            return;

        // The boss keeps reviving at full health while its virtual health pool lasts.
        if (hasRemainingVirtualHealth(event.getEntity())) {
            // Cancelling the death and refilling health to max keeps the boss in the fight.
            // Resetting deathTime stops any death animation from continuing.
            event.setCanceled(true);
            event.getEntity().setHealth(event.getEntity().getMaxHealth());
            event.getEntity().deathTime = 0;
            return;
        }
        completeBattle(level.getServer(), level, state);
    }

    /**
     * Only these three boss classes have a virtual pool; any other boss entity returns false, so
     * its first death completes the battle.
     */
    private static boolean hasRemainingVirtualHealth(Entity entity) {
        if (entity instanceof CatanightmareEntity boss)
            return boss.getVirtualHealth() > 0.0D;
        if (entity instanceof PhantomnightmareEntity boss)
            return boss.getVirtualHealth() > 0.0D;
        if (entity instanceof ForgetnightmareEntity boss)
            return boss.getVirtualHealth() > 0.0D;
        return false;
    }

    /**
     * The mineral list is drawn once, so every winner gets the same items, 64 of each. Items that
     * do not fit are dropped at the player's feet. CATA and PHANTOM also give one prize item,
     * while FORGET gives none. The sky stays active through RETURNING.
     */
    private static void completeBattle(MinecraftServer server, ServerLevel level, NightmareBattleState state) {
        NightmareBattleType type = state.battleType();
        List<ServerPlayer> winners = playersInside(level, state, true);
        List<Item> rewards = chooseMinerals(level.random, type.mineralTypes());
        for (ServerPlayer player : winners) {
            for (Item item : rewards) {
                ItemStack stack = new ItemStack(item, 64);
                // Inventory.add shrinks the stack by what it inserted, so a non-empty remainder is
                // what did not fit.
                player.getInventory().add(stack);
                if (!stack.isEmpty())
                    player.drop(stack, false);
            }
            player.giveExperienceLevels(type.experienceLevels());
            Item bonusItem = switch (type) {
                case CATA -> KamenRiderZzzModItems.CATAPRIZE.get();
                case PHANTOM -> KamenRiderZzzModItems.PHANTOMPRIZE.get();
                case FORGET -> null;
            };
            if (bonusItem != null) {
                ItemStack bonusStack = new ItemStack(bonusItem, 1);
                player.getInventory().add(bonusStack);
                if (!bonusStack.isEmpty())
                    player.drop(bonusStack, false);
            }
            player.sendSystemMessage(ZzzText.literal("Congratulations on defeating %s", ZzzText.literal(type.displayName()))
                .withStyle(ChatFormatting.GOLD));
        }
        state.startReturning(RETURN_TICKS);
        syncSky(server, true);
    }

    /**
     * Shuffles a copy so the shared reward pool is not reordered, using a java.util.Random seeded
     * from the level's RandomSource. The first count items are taken, capped at the pool size: a
     * pool of 10 with count 3 gives 3 distinct items.
     */
    private static List<Item> chooseMinerals(RandomSource random, int count) {
        List<Item> pool = new ArrayList<>(PhoneMissionManager.rewardPool());
        Collections.shuffle(pool, new Random(random.nextLong()));
        return List.copyOf(pool.subList(0, Math.min(count, pool.size())));
    }

    /**
     * Removes the boss if it is still loaded and tells every player in the nightmare level. It
     * then clears the state and the battle sky for everyone.
     */
    private static void failBattle(MinecraftServer server, ServerLevel level, NightmareBattleState state) {
        if (state.bossId() != null) {
            Entity boss = level.getEntity(state.bossId());
            if (boss != null)
                boss.discard();
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.serverLevel() == level)
                player.displayClientMessage(ZzzText.literal("Nightmare battle failed").withStyle(ChatFormatting.RED), true);
        }
        state.resetBattle();
        syncSky(server, false);
    }

    /**
     * Arena membership is tested at MidnightFinalManager.arenaPosition(player) rather than at the
     * player's own position. aliveOnly=false also includes dead players, which the return teleport
     * relies on.
     */
    private static List<ServerPlayer> playersInside(ServerLevel level, NightmareBattleState state, boolean aliveOnly) {
        return level.players().stream()
            .filter(player -> (!aliveOnly || player.isAlive())
                && state.contains(BlockPos.containing(MidnightFinalManager.arenaPosition(player))))
            .toList();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            syncSkyTo(player);
    }

    /**
     * Drops the player's pending confirmation so the map does not hold entries for players who are
     * offline.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        CONFIRMATIONS.remove(event.getEntity().getUUID());
    }

    /**
     * Entering the nightmare level makes sure the structure exists. Every dimension change resends
     * the sky flag so it matches the current battle state.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getTo().equals(NightmareWorldConstants.NIGHTMARE_LEVEL))
                BattleStructureManager.ensureGenerated(player.serverLevel());
            syncSkyTo(player);
        }
    }

    /**
     * The flag always reflects the nightmare level's state, even when the player is in another
     * dimension; it is false when that level is not loaded.
     */
    private static void syncSkyTo(ServerPlayer player) {
        ServerLevel level = player.getServer().getLevel(NightmareWorldConstants.NIGHTMARE_LEVEL);
        boolean active = level != null && NightmareBattleState.get(level).isBattleRunning();
        PacketDistributor.sendToPlayer(player, new NightmareBattleSkyPacket(active));
    }

    private static void syncSky(MinecraftServer server, boolean active) {
        // Broadcast to every connected player, whatever dimension they are in.
        PacketDistributor.sendToAllPlayers(new NightmareBattleSkyPacket(active));
    }

    /**
     * Each protection handler below cancels the event when BattleStructureManager reports the
     * position as part of the protected battle structure.
     */
    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        if (BattleStructureManager.isProtectedBattlePosition(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        if (BattleStructureManager.isProtectedBattlePosition(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onToolModifyBlock(BlockEvent.BlockToolModificationEvent event) {
        // Simulated tool modifications are left uncancelled; only real ones are blocked.
        if (!event.isSimulated() && BattleStructureManager.isProtectedBattlePosition(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (BattleStructureManager.isProtectedBattlePosition(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (BattleStructureManager.isProtectedBattlePosition(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        if (BattleStructureManager.isProtectedBattlePosition(event.getLevel(), event.getPos()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // Explosions in the nightmare level are not cancelled. Protected positions are removed
        // from the affected list, so the blast still hits everything else.
        if (!(event.getLevel() instanceof ServerLevel level) || !level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL))
            return;
        event.getAffectedBlocks().removeIf(pos -> BattleStructureManager.isProtectedBattlePosition(level, pos));
    }

    /**
     * expiresAt is an inclusive game-time tick. joinExisting records whether a battle was already
     * running at the first click.
     */
    private record Confirmation(NightmareBattleType type, long expiresAt, boolean joinExisting) {
    }

    /**
     * distanceSquared is measured from the eye to the entry point on the box; it is 0 for the
     * direct-block fallback.
     */
    private record StoneHit(BlockPos pos, NightmareBattleType type, double distanceSquared) {
    }
}
