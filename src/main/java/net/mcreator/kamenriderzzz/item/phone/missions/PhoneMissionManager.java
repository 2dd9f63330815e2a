/*
 * Runs one server-wide phone mission at a time and moves it through the statuses NONE, OFFERED,
 * ACCEPTED and SPAWNED. Each in-game day gets a random trigger time during the night, and an offer
 * is then placed at a random surface point in the Dream dimension. Phone holders accept or decline
 * the offer; travelling to the target starts a countdown, after which a nightmare mob spawns, and
 * its death completes the mission. All progress lives in the shared PhoneMissionState fetched per
 * server, and each change is followed by syncAll so clients see it. The server tick handler runs
 * once every 20 ticks, in this order: scheduling, target repair, then spawning or monitoring.
 */
package net.mcreator.kamenriderzzz.item.phone.missions;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class PhoneMissionManager {
    private static final int NIGHT_START = 13000;
    private static final int NIGHT_END = 24000;
    private static final int COORDINATE_LIMIT = 10000;
    private static final int PREPARATION_TICKS = 400;
    private static final int PARTICIPANT_RADIUS = 64;
    private static final int UNATTENDED_FAILURE_TICKS = 600;
    private static final PhoneMissionState.Target[] FIXED_TARGET_SEQUENCE = new PhoneMissionState.Target[]{PhoneMissionState.Target.GUN, PhoneMissionState.Target.BOMB, PhoneMissionState.Target.CAT, PhoneMissionState.Target.SHADOW, PhoneMissionState.Target.KING};
    /**
     * Candidate reward items; chooseRewards draws 1 to 3 distinct entries from a shuffled copy, so
     * the pool needs at least 3 items.
     */
    private static final List<Item> REWARD_POOL = List.of(Items.COAL, Items.IRON_INGOT, Items.COPPER_INGOT, Items.GOLD_INGOT, Items.DIAMOND, Items.LAPIS_LAZULI, Items.REDSTONE, Items.EMERALD, Items.QUARTZ, Items.AMETHYST_SHARD, Items.NETHERITE_SCRAP, Items.NETHERITE_INGOT);

    private PhoneMissionManager() {
    }

    /**
     * Returns the shared immutable list itself, not a copy.
     */
    public static List<Item> rewardPool() {
        return REWARD_POOL;
    }

    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Permission level 2 limits the command to operators; the command replaces whatever
        // mission is running.
        dispatcher.register(Commands.literal("getmission").requires((source) -> {
            return source.hasPermission(2);
        }).executes((context) -> {
            return forceMission((CommandSourceStack)context.getSource());
        }));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the current mission snapshot to a joining player, because syncAll only reaches
            // players who are online when the state changes.
            PacketDistributor.sendToPlayer(player, PhoneMissionSyncPacket.from(PhoneMissionState.get(player.getServer())), new CustomPacketPayload[0]);
        }

    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Runs only once every 20 ticks, which is why the preparation and unattended counters
        // below grow by 20 per run.
        if (server.getTickCount() % 20 == 0) {
            PhoneMissionState state = PhoneMissionState.get(server);
            tickNightSchedule(server, state);
            // Runs before the spawn step so that an offered or accepted target that is no longer
            // standable is moved before anyone is sent there.
            repairLegacyUndergroundTarget(server, state);
            if (state.status() == PhoneMissionState.Status.ACCEPTED) {
                trySpawnNightmare(server, state);
            } else if (state.status() == PhoneMissionState.Status.SPAWNED) {
                tickSpawnedMission(server, state);
            }

        }
    }

    /**
     * Lowest priority, together with the isCanceled check, means a death another listener cancels
     * is never counted as completing or failing the mission.
     */
    @SubscribeEvent(
            priority = EventPriority.LOWEST
    )
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!event.isCanceled() && event.getEntity().level() instanceof ServerLevel level) {
            MinecraftServer server = level.getServer();
            PhoneMissionState state = PhoneMissionState.get(server);
            UUID missionMob = state.nightmareId();
            Entity found;
            // Killing the tracked nightmare completes the mission only while the status is
            // SPAWNED; a leftover mob with the same tag does nothing here.
            if (state.status() == PhoneMissionState.Status.SPAWNED && missionMob != null && missionMob.equals(event.getEntity().getUUID())) {
                completeMission(server, state);
            } else if (event.getEntity() instanceof ServerPlayer deadPlayer) {
                if (state.status() == PhoneMissionState.Status.SPAWNED && missionMob != null) {
                    ServerLevel dream = server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
                    if (dream == null) {
                        found = null;
                    } else {
                        found = dream.getEntity(missionMob);
                    }

                    // The lookup only finds the nightmare if it is currently loaded in the Dream
                    // level; a null result skips the failure check.
                    Entity nightmare = found;
                    // The mission fails when the last nearby participant dies
                    if (nightmare != null && deadPlayer.serverLevel() == dream && horizontalDistanceSquared(deadPlayer, nightmare) <= 4096.0 && !hasLivingParticipantNear(server, dream, nightmare, deadPlayer)) {
                        failMission(server, state);
                    }

                }
            }
        }
    }

    /**
     * Returns the tracked nightmare id only while a nightmare is spawned, and null in every other
     * status; the rewind code records this value and later hands it back to prepareForRewind.
     */
    public static UUID captureNightmareForRewind(MinecraftServer server) {
        PhoneMissionState state = PhoneMissionState.get(server);
        return state.status() == PhoneMissionState.Status.SPAWNED ? state.nightmareId() : null;
    }

    public static boolean isActiveMissionNightmare(MinecraftServer server, UUID entityId) {
        return entityId != null && entityId.equals(captureNightmareForRewind(server));
    }

    /**
     * If the live nightmare differs from the recorded one, including when the recorded id is null,
     * that nightmare is removed and the countdown restarts. An accepted mission rewound to a point
     * with no nightmare just restarts its preparation.
     */
    public static void prepareForRewind(MinecraftServer server, UUID recordedNightmareId) {
        PhoneMissionState state = PhoneMissionState.get(server);
        if (state.status() == PhoneMissionState.Status.SPAWNED && !Objects.equals(state.nightmareId(), recordedNightmareId)) {
            removeMissionMob(server, state);
            state.restartPreparation();
            syncAll(server, state);
        } else if (state.status() == PhoneMissionState.Status.ACCEPTED && recordedNightmareId == null) {
            state.restartPreparation();
            syncAll(server, state);
        }

    }

    /**
     * Each tick of a tagged mob checks the server state; any tagged mob that is not the current
     * SPAWNED nightmare is discarded, for example one restored by a rewind or left behind by a
     * failed mission.
     */
    @SubscribeEvent
    public static void onMissionMobTick(EntityTickEvent.Pre event) {
        // Discard mission nightmares that no longer belong to the active mission
        if (event.getEntity() instanceof Mob mob && mob.isAlive() && mob.level() instanceof ServerLevel level && mob.getPersistentData().getBoolean("ZzzPhoneMissionNightmare") && !isActiveMissionNightmare(level.getServer(), mob.getUUID())) {
            mob.discard();
        }

    }

    /**
     * Only a phone holder can accept, and only while an offer is open; calls in any other status
     * are ignored.
     */
    public static void accept(ServerPlayer player) {
        if (hasPhone(player)) {
            PhoneMissionState state = PhoneMissionState.get(player.getServer());
            if (state.status() == PhoneMissionState.Status.OFFERED) {
                state.accept();
                syncAll(player.getServer(), state);
            }
        }
    }

    public static void decline(ServerPlayer player) {
        if (hasPhone(player)) {
            MinecraftServer server = player.getServer();
            PhoneMissionState state = PhoneMissionState.get(server);
            if (state.status() == PhoneMissionState.Status.OFFERED) {
                // floorMod keeps the time of day in 0..23999 even when the raw day time is
                // negative.
                long dayTime = server.overworld().getDayTime();
                int timeOfDay = (int)Math.floorMod(dayTime, 24000L);
                state.clearMission(false);
                // When declining between 13000 and 23699, the offer is moved later in the same
                // night. For example, at 20000 the earliest time is 20200, and nextInt(3800) gives
                // a new trigger between 20200 and 23999.
                if (timeOfDay >= 13000 && timeOfDay < 23700) {
                    int earliest = timeOfDay + 200;
                    state.rescheduleThisNight(earliest + server.overworld().random.nextInt(24000 - earliest));
                } else {
                    // Too early or too late to reschedule: clearMission(true) is the same call
                    // that failure and completion use.
                    state.clearMission(true);
                }

                syncAll(server, state);
            }
        }
    }

    /**
     * Scans every slot the player's inventory container reports, not just the hotbar; it stops at
     * the first phone found.
     */
    public static boolean hasPhone(ServerPlayer player) {
        for(int slot = 0; slot < player.getInventory().getContainerSize(); ++slot) {
            if (player.getInventory().getItem(slot).is((Item)KamenRiderZzzModItems.ZZZPHONE.get())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes any existing nightmare and clears the mission before creating the new offer,
     * whatever the current status. Returns 1 on success and 0 on failure, as the command's result.
     */
    private static int forceMission(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        PhoneMissionState state = PhoneMissionState.get(server);
        removeMissionMob(server, state);
        state.clearMission(false);
        if (!createOffer(server, state)) {
            source.sendFailure(ZzzText.literal("Unable to access the Dream dimension; mission generation failed"));
            return 0;
        } else {
            notifyOffer(server);
            syncAll(server, state);
            source.sendSuccess(() -> {
                return ZzzText.literal("A phone mission has been assigned forcibly");
            }, true);
            return 1;
        }
    }

    private static void tickNightSchedule(MinecraftServer server, PhoneMissionState state) {
        long dayTime = server.overworld().getDayTime();
        // For example, a day time of 50000 gives day 2 and time of day 2000.
        long day = Math.floorDiv(dayTime, 24000L);
        int timeOfDay = (int)Math.floorMod(dayTime, 24000L);
        // The first run on each new day sets that day's trigger time to a value from 13000 to
        // 23999, so it always falls at night.
        if (state.scheduledNight() != day) {
            state.scheduleNight(day, 13000 + server.overworld().random.nextInt(11000));
        }

        // Daytime: an offer nobody accepted expires with clearMission(true), while accepted or
        // spawned missions continue.
        if (timeOfDay < 13000) {
            if (state.status() == PhoneMissionState.Status.OFFERED) {
                state.clearMission(true);
                syncAll(server, state);
            }

        } else {
            // An offer is created only if no mission is active, the night is not closed, the
            // trigger time has passed and at least one online player holds a phone. If createOffer
            // fails, the same checks are retried on the next run.
            if (state.status() == PhoneMissionState.Status.NONE && !state.nightClosed() && timeOfDay >= state.triggerTime() && hasAnyPhonePlayer(server) && createOffer(server, state)) {
                notifyOffer(server);
                syncAll(server, state);
            }

        }
    }

    /**
     * Fails when the Dream level is missing or no usable surface is found in 128 tries. The state
     * is left unchanged in that case.
     */
    private static boolean createOffer(MinecraftServer server, PhoneMissionState state) {
        ServerLevel dream = server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        if (dream == null) {
            return false;
        } else {
            RandomSource random = dream.random;
            BlockPos surface = findRandomLandSurface(dream, random);
            if (surface == null) {
                return false;
            } else {
                PhoneMissionState.Target target = chooseTarget(state, random);
                state.createOffer(target, surface.getX(), surface.getY(), surface.getZ(), chooseRewards(random));
                return true;
            }
        }
    }

    private static BlockPos findRandomLandSurface(ServerLevel level, RandomSource random) {
        for(int attempt = 0; attempt < 128; ++attempt) {
            // nextInt(20001) - 10000 gives coordinates from -10000 to 10000 inclusive on each
            // axis.
            int x = random.nextInt(20001) - 10000;
            int z = random.nextInt(20001) - 10000;
            // Loads or generates the chunk first so the block reads below see real terrain.
            level.getChunk(x >> 4, z >> 4);
            BlockPos surface = findTopStandablePosition(level, x, z);
            if (surface != null) {
                return surface;
            }
        }

        return null;
    }

    private static BlockPos findTopStandablePosition(ServerLevel level, int x, int z) {
        // Scans down from the build limit, so only the topmost solid or fluid block of the column
        // counts as ground.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, level.getMaxBuildHeight() - 1, z);

        for(int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight(); --y) {
            cursor.set(x, y, z);
            BlockState state = level.getBlockState(cursor);
            if (!state.getCollisionShape(level, cursor).isEmpty() || !state.getFluidState().isEmpty()) {
                // If the first thing hit is water, leaves, bedrock or a surface without a sturdy
                // top face, the whole column is rejected instead of scanning lower, so caves and
                // sea floors never qualify.
                if (!isValidGround(level, cursor, state)) {
                    return null;
                }

                BlockPos feet = cursor.above();
                // Returns the block above the ground as the feet position, but only if there is
                // room for a body two blocks tall.
                return hasStandingRoom(level, feet) ? feet : null;
            }
        }

        return null;
    }

    private static boolean isValidGround(ServerLevel level, BlockPos pos, BlockState state) {
        // Ground must have a sturdy upward face and no fluid, and must not be bedrock or any
        // leaves block.
        return !state.is(Blocks.BEDROCK) && !state.is(BlockTags.LEAVES) && state.getFluidState().isEmpty() && state.isFaceSturdy(level, pos, Direction.UP);
    }

    private static boolean hasStandingRoom(ServerLevel level, BlockPos feet) {
        BlockState feetState = level.getBlockState(feet);
        BlockState headState = level.getBlockState(feet.above());
        // Both the feet block and the head block must have no collision shape and no fluid.
        return feetState.getCollisionShape(level, feet).isEmpty() && feetState.getFluidState().isEmpty() && headState.getCollisionShape(level, feet.above()).isEmpty() && headState.getFluidState().isEmpty();
    }

    /**
     * While a mission is offered or accepted, re-checks the stored target every run. If the target
     * no longer has valid ground and standing room, it is replaced by a new random surface point,
     * not a nearby one; if no point is found, the old target is kept.
     */
    private static void repairLegacyUndergroundTarget(MinecraftServer server, PhoneMissionState state) {
        if (state.status() != PhoneMissionState.Status.OFFERED && state.status() != PhoneMissionState.Status.ACCEPTED) {
            return;
        }

        ServerLevel dream = server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        if (dream == null) {
            return;
        }

        BlockPos target = new BlockPos(state.targetX(), state.targetY(), state.targetZ());
        // Loads the target chunk so the block checks do not read unloaded terrain.
        dream.getChunk(target.getX() >> 4, target.getZ() >> 4);
        BlockState ground = dream.getBlockState(target.below());
        if (isValidGround(dream, target.below(), ground) && hasStandingRoom(dream, target)) {
            return;
        }

        BlockPos repaired = findRandomLandSurface(dream, dream.random);
        if (repaired != null) {
            state.relocateTarget(repaired.getX(), repaired.getY(), repaired.getZ());
            syncAll(server, state);
        }
    }

    private static PhoneMissionState.Target chooseTarget(PhoneMissionState state, RandomSource random) {
        // The first five missions follow the fixed order GUN, BOMB, CAT, SHADOW, KING, indexed by
        // the completion count.
        if (state.completedMissions() < FIXED_TARGET_SEQUENCE.length) {
            return FIXED_TARGET_SEQUENCE[state.completedMissions()];
        } else {
            PhoneMissionState.Target[] targets = PhoneMissionState.Target.values();
            int totalWeight = 0;

            PhoneMissionState.Target target;
            for(PhoneMissionState.Target value : targets) {
                totalWeight += state.targetWeight(value);
            }

            // Weighted pick in enum order; the total weight must be positive for nextInt. With
            // weights 2, 1 and 3 (total 6), a roll of 4 becomes 2, then 1, then -2, so the third
            // target is chosen.
            int roll = random.nextInt(totalWeight);
            PhoneMissionState.Target[] candidates = targets;
            int candidateCount = targets.length;

            int index;
            for(index = 0; index < candidateCount; ++index) {
                PhoneMissionState.Target value = candidates[index];
                roll -= state.targetWeight(value);
                if (roll < 0) {
                    target = value;
                    state.recordRandomSelection(value);
                    return target;
                }
            }

            // Fallback if the loop ends without a pick; it also records the selection so the
            // weight bookkeeping stays consistent.
            target = targets[targets.length - 1];
            state.recordRandomSelection(target);
            return target;
        }
    }

    private static List<PhoneMissionState.Reward> chooseRewards(RandomSource random) {
        List<Item> shuffled = new ArrayList(REWARD_POOL);
        // Seeds a java.util.Random from the level's RandomSource so that Collections.shuffle can
        // use it.
        Collections.shuffle(shuffled, new Random(random.nextLong()));
        // Takes the first 1 to 3 items of the shuffled pool, so the rewards are distinct. Each
        // reward is stored by registry id with a count of 20.
        int count = 1 + random.nextInt(3);
        List<PhoneMissionState.Reward> rewards = new ArrayList(count);

        for(int i = 0; i < count; ++i) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey((Item)shuffled.get(i));
            rewards.add(new PhoneMissionState.Reward(id.toString(), 20));
        }

        return rewards;
    }

    private static void trySpawnNightmare(MinecraftServer server, PhoneMissionState state) {
        ServerLevel dream = server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        if (dream != null) {
            BlockPos target = new BlockPos(state.targetX(), state.targetY(), state.targetZ());
            // A phone holder counts as arrived if alive, in the Dream level and within one chunk
            // of the target chunk on both axes, a 3x3 chunk area.
            ChunkPos targetChunk = new ChunkPos(target);
            List<ServerPlayer> arrivedPlayers = server.getPlayerList().getPlayers().stream().filter((player) -> {
                return hasPhone(player) && player.isAlive() && player.serverLevel() == dream && Math.abs(player.chunkPosition().x - targetChunk.x) <= 1 && Math.abs(player.chunkPosition().z - targetChunk.z) <= 1;
            }).toList();
            // Resets the countdown as soon as nobody remains in the area, so the full wait starts
            // over when someone returns.
            if (arrivedPlayers.isEmpty()) {
                if (state.preparationTicks() != 0) {
                    state.setPreparationTicks(0);
                }

            } else {
                // preparationTicks grows by 20 per run. At 0 the message shows 20 seconds, at 380
                // it shows 1, and at 400 the result is 0 and the nightmare spawns on that run.
                int remainingSeconds = (400 - state.preparationTicks()) / 20;
                if (remainingSeconds > 0) {
                    Component countdown = ZzzText.literal("The Nightmare will appear in %s seconds", remainingSeconds).withStyle(ChatFormatting.YELLOW);
                    arrivedPlayers.forEach((player) -> {
                        player.displayClientMessage(countdown, true);
                    });
                    state.setPreparationTicks(state.preparationTicks() + 20);
                } else {
                    // Spawns in front of the arrived player nearest the target. If no safe spot is
                    // found or the entity cannot be added, the status stays ACCEPTED with the
                    // countdown finished, so the spawn is retried each second.
                    ServerPlayer spawnAnchor = closestPlayerToTarget(arrivedPlayers, target);
                    BlockPos spawnPos = findSafeSpawnInFront(dream, spawnAnchor);
                    if (spawnPos != null) {
                        Mob nightmare = createNightmare(dream, state.target());
                        if (nightmare != null) {
                            nightmare.moveTo((double)spawnPos.getX() + 0.5, (double)spawnPos.getY(), (double)spawnPos.getZ() + 0.5, dream.random.nextFloat() * 360.0F, 0.0F);
                            // Persistence keeps the mob from despawning. The tag marks it for the
                            // cleanup in onMissionMobTick.
                            nightmare.setPersistenceRequired();
                            nightmare.getPersistentData().putBoolean("ZzzPhoneMissionNightmare", true);
                            if (dream.addFreshEntity(nightmare)) {
                                // The state switches to SPAWNED only after the level has accepted
                                // the entity, so a mob that failed to spawn is never tracked.
                                state.markSpawned(nightmare.getUUID());
                                messagePhonePlayers(server, Component.literal("GOOD LUCK").withStyle(ChatFormatting.GOLD));
                                syncAll(server, state);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects a non-empty list; trySpawnNightmare only calls it after checking that the list has
     * entries.
     */
    private static ServerPlayer closestPlayerToTarget(List<ServerPlayer> players, BlockPos target) {
        ServerPlayer closest = (ServerPlayer)players.get(0);
        double closestDistance = closest.distanceToSqr((double)target.getX() + 0.5, (double)target.getY(), (double)target.getZ() + 0.5);

        for(int i = 1; i < players.size(); ++i) {
            ServerPlayer candidate = (ServerPlayer)players.get(i);
            double distance = candidate.distanceToSqr((double)target.getX() + 0.5, (double)target.getY(), (double)target.getZ() + 0.5);
            if (distance < closestDistance) {
                closest = candidate;
                closestDistance = distance;
            }
        }

        return closest;
    }

    private static BlockPos findSafeSpawnInFront(ServerLevel level, ServerPlayer player) {
        // Converts yaw to a facing vector on the horizontal plane; yaw 0 gives (0, 1), facing +Z.
        double yaw = Math.toRadians((double)player.getYRot());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        BlockPos playerFeet = player.blockPosition();
        int[] verticalOffsets = new int[]{0, 1, -1};

        // Tries 3, then 2, then 1 blocks ahead, so the farthest position with a clear path wins.
        for(int distance = 3; distance >= 1; --distance) {
            if (hasClearHorizontalPath(level, player, forwardX, forwardZ, distance)) {
                BlockPos base = BlockPos.containing(player.getX() + forwardX * (double)distance, player.getY(), player.getZ() + forwardZ * (double)distance);
                // Skips a rounded position that lands in the player's own block column.
                if (base.getX() != playerFeet.getX() || base.getZ() != playerFeet.getZ()) {
                    int[] offsets = verticalOffsets;
                    int offsetCount = verticalOffsets.length;

                    for(int offsetIndex = 0; offsetIndex < offsetCount; ++offsetIndex) {
                        int yOffset = offsets[offsetIndex];
                        // At each distance, tries the player's feet level first, then one block
                        // up, then one block down.
                        BlockPos feet = new BlockPos(base.getX(), playerFeet.getY() + yOffset, base.getZ());
                        BlockState ground = level.getBlockState(feet.below());
                        if (isValidGround(level, feet.below(), ground) && hasStandingRoom(level, feet)) {
                            return feet;
                        }
                    }
                }
            }
        }

        return null;
    }

    private static boolean hasClearHorizontalPath(ServerLevel level, ServerPlayer player, double forwardX, double forwardZ, int distance) {
        // Checks only the blocks strictly between the player and the target distance; a distance
        // of 1 checks nothing and always passes.
        for(int step = 1; step < distance; ++step) {
            BlockPos feet = BlockPos.containing(player.getX() + forwardX * (double)step, player.getY(), player.getZ() + forwardZ * (double)step);
            if (!isOpenForNightmare(level, feet) || !isOpenForNightmare(level, feet.above())) {
                return false;
            }
        }

        return true;
    }

    private static boolean isOpenForNightmare(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getCollisionShape(level, pos).isEmpty() && state.getFluidState().isEmpty();
    }

    private static Mob createNightmare(ServerLevel level, PhoneMissionState.Target target) {

        // Maps each target to its nightmare entity type; the result is null if create returns no
        // entity, and the caller then skips the spawn.
        return switch (target) {
            case GUN -> (Mob) ((EntityType)KamenRiderZzzModEntities.GUNNIGHTMARE.get()).create(level);
            case CAT -> (Mob) ((EntityType)KamenRiderZzzModEntities.CATNIGHTMARE.get()).create(level);
            case BOMB -> (Mob) ((EntityType)KamenRiderZzzModEntities.BOMBNIGHTMARE.get()).create(level);
            case SHADOW -> (Mob) ((EntityType)KamenRiderZzzModEntities.SHADOWNIGHTMARE.get()).create(level);
            case KING -> (Mob) ((EntityType)KamenRiderZzzModEntities.KINGNIGHTMARE.get()).create(level);
        };
    }

    private static void tickSpawnedMission(MinecraftServer server, PhoneMissionState state) {
        ServerLevel dream = server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        Entity nightmare = dream != null && state.nightmareId() != null ? dream.getEntity(state.nightmareId()) : null;
        // A nightmare that cannot be found while a participant is within 64 blocks of the target
        // fails the mission right away.
        if (nightmare == null && dream != null && hasLivingParticipantNearTarget(server, dream, state)) {
            failMission(server, state);
        } else {
            // With no participant near the nightmare, or no nightmare found at all, the unattended
            // counter grows by 20 per run. It fails the mission at 600, after 30 such runs (30
            // seconds); any nearby participant resets it to 0.
            boolean participantNearby = nightmare != null && hasLivingParticipantNear(server, dream, nightmare, (ServerPlayer)null);
            int unattended = participantNearby ? 0 : state.unattendedTicks() + 20;
            state.setUnattendedTicks(unattended);
            if (unattended >= 600) {
                failMission(server, state);
            }

        }
    }

    private static boolean hasLivingParticipantNear(MinecraftServer server, ServerLevel dream, Entity nightmare, ServerPlayer excluded) {
        return server.getPlayerList().getPlayers().stream().anyMatch((player) -> {
            // Distance is horizontal only, so a participant far above or below the nightmare still
            // counts within 64 blocks.
            return player != excluded && hasPhone(player) && player.isAlive() && player.serverLevel() == dream && horizontalDistanceSquared(player, nightmare) <= (double)4096.0F;
        });
    }

    private static boolean hasLivingParticipantNearTarget(MinecraftServer server, ServerLevel dream, PhoneMissionState state) {
        // Measures from the centre of the target block.
        double targetX = (double)state.targetX() + 0.5;
        double targetZ = (double)state.targetZ() + 0.5;
        return server.getPlayerList().getPlayers().stream().anyMatch((player) -> {
            if (hasPhone(player) && player.isAlive() && player.serverLevel() == dream) {
                double dx = player.getX() - targetX;
                double dz = player.getZ() - targetZ;
                return dx * dx + dz * dz <= (double)4096.0F;
            } else {
                return false;
            }
        });
    }

    private static void failMission(MinecraftServer server, PhoneMissionState state) {
        // Removes the mob before clearing the state, because removeMissionMob finds the mob
        // through the nightmare id stored in the state.
        removeMissionMob(server, state);
        state.clearMission(true);
        messagePhonePlayers(server, ZzzText.literal("Mission Failed").withStyle(ChatFormatting.RED));
        syncAll(server, state);
    }

    private static double horizontalDistanceSquared(ServerPlayer player, Entity entity) {
        double dx = player.getX() - entity.getX();
        double dz = player.getZ() - entity.getZ();
        return dx * dx + dz * dz;
    }

    private static void completeMission(MinecraftServer server, PhoneMissionState state) {
        // Reads the rewards before clearMission runs further down. The unlock message fires only
        // on the completion that brings the count to exactly 3.
        List<PhoneMissionState.Reward> rewards = state.rewards();
        state.recordCompletedMission();
        boolean nightmareBaseJustUnlocked = state.completedMissions() == 3;
        Iterator playerIterator = server.getPlayerList().getPlayers().iterator();

        while(true) {
            ServerPlayer player;
            do {
                if (!playerIterator.hasNext()) {
                    // The unlock notice goes to every online player, while the rewards below go
                    // only to phone holders.
                    if (nightmareBaseJustUnlocked) {
                        Component unlockedMessage = ZzzText.literal("The Teleport Board can now take you to the Nightmare Base").withStyle(ChatFormatting.DARK_RED);
                        Iterator recipientIterator = server.getPlayerList().getPlayers().iterator();

                        while(recipientIterator.hasNext()) {
                            ServerPlayer recipient = (ServerPlayer)recipientIterator.next();
                            recipient.sendSystemMessage(unlockedMessage);
                        }
                    }

                    // Clears the mission and syncs only after all players have been processed.
                    state.clearMission(true);
                    syncAll(server, state);
                    return;
                }

                player = (ServerPlayer)playerIterator.next();
            } while(!hasPhone(player));

            Iterator rewardIterator = rewards.iterator();

            while(rewardIterator.hasNext()) {
                PhoneMissionState.Reward reward = (PhoneMissionState.Reward)rewardIterator.next();
                Item item = (Item)BuiltInRegistries.ITEM.get(ResourceLocation.parse(reward.itemId()));
                // A new stack is built for each player and reward. add shrinks the stack by the
                // amount that fit, and any leftover is dropped at the player's feet.
                ItemStack stack = new ItemStack(item, reward.count());
                player.getInventory().add(stack);
                if (!stack.isEmpty()) {
                    player.drop(stack, false);
                }
            }

            // Every phone holder gets the same 50 levels and full item set, however far from the
            // fight they were.
            player.giveExperienceLevels(50);
            player.sendSystemMessage(ZzzText.literal("Mission Complete").withStyle(ChatFormatting.YELLOW));
        }
    }

    private static void removeMissionMob(MinecraftServer server, PhoneMissionState state) {
        ServerLevel dream = server.getLevel(DreamTransitionConstants.DREAM_LEVEL);
        // Discards the mob only if it is loaded in the Dream level; an unloaded mob is left for
        // onMissionMobTick to remove when it next ticks.
        if (dream != null && state.nightmareId() != null) {
            Entity entity = dream.getEntity(state.nightmareId());
            if (entity != null) {
                entity.discard();
            }

        }
    }

    private static void notifyOffer(MinecraftServer server) {
        Iterator playerIterator = server.getPlayerList().getPlayers().iterator();

        while(playerIterator.hasNext()) {
            ServerPlayer player = (ServerPlayer)playerIterator.next();
            if (hasPhone(player)) {
                // Rings the phone sound and sends the chat notice only to players who hold a
                // phone.
                player.playNotifySound((SoundEvent)KamenRiderZzzModSounds.ZZZPHONERING.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
                player.sendSystemMessage(ZzzText.literal("A Dark Box event has begun!").withStyle(ChatFormatting.RED));
            }
        }

    }

    private static boolean hasAnyPhonePlayer(MinecraftServer server) {
        // Gates offer creation in tickNightSchedule, so no offer appears while nobody online has a
        // phone.
        return server.getPlayerList().getPlayers().stream().anyMatch(PhoneMissionManager::hasPhone);
    }

    private static void messagePhonePlayers(MinecraftServer server, Component message) {
        Iterator playerIterator = server.getPlayerList().getPlayers().iterator();

        while(playerIterator.hasNext()) {
            ServerPlayer player = (ServerPlayer)playerIterator.next();
            if (hasPhone(player)) {
                player.sendSystemMessage(message);
            }
        }

    }

    private static void syncAll(MinecraftServer server, PhoneMissionState state) {
        // Builds one packet from the current state and sends it to every online player, whether or
        // not they hold a phone.
        PhoneMissionSyncPacket packet = PhoneMissionSyncPacket.from(state);
        Iterator playerIterator = server.getPlayerList().getPlayers().iterator();

        while(playerIterator.hasNext()) {
            ServerPlayer player = (ServerPlayer)playerIterator.next();
            PacketDistributor.sendToPlayer(player, packet, new CustomPacketPayload[0]);
        }

    }
}
