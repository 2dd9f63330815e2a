/*
 * Lets a player wearing the Exdream helmet pick one of the other armors and run that armor's
 * skills through the Exdream skill input. The selection is stored twice: on the server in the
 * player's persistent data under a fixed tag, and on the client in a UUID-keyed map filled from
 * selection packets and local scrolling. getSelection picks the store by which side the player's
 * level is on. The server copies the value across clones and pushes it to the client on login.
 * tryExecuteBorrowed sends the current skill slot to the matching procedure while a thread-local
 * records the running player and armor, which isExecuting checks.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamothers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.Barrierskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Cataskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Gravityskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Gravityskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Gravityskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Impactskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Impactskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Impactskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Machineryskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Machineryskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Ordermskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Ordermskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Ordermskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Ordermskill4Procedure;
import net.mcreator.kamenriderzzz.procedures.Plasmaskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Plasmaskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Plasmaskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Projectionskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Projectionskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Recoveryskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Recoveryskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Streamskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Streamskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Streamskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Wingskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Wonderskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Wonderskill2Procedure;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ExdreamOthersManager {
    /**
     * A missing tag reads back as 0 through getInt, which fromIndex maps to EXDREAM.
     */
    private static final String SELECTION_TAG = "kamen_rider_zzz_exdream_others_selection";
    /**
     * Client-side selections keyed by player UUID, written by scroll input and clientbound packets
     * and emptied on logout.
     */
    private static final Map<UUID, Integer> CLIENT_SELECTIONS = new ConcurrentHashMap<UUID, Integer>();
    // Tracks which player and armor a borrowed skill is currently running for, so procedures can query it
    private static final ThreadLocal<Execution> CURRENT_EXECUTION = new ThreadLocal<Execution>();

    private ExdreamOthersManager() {}

    /**
     * On the client a player with no cached entry reads as EXDREAM, and on the server any stored
     * index with no matching armor also ends up as EXDREAM through fromIndex.
     */
    public static Armor getSelection(Player player) {
        if (player == null) {
            return Armor.EXDREAM;
        }
        int index = player.level().isClientSide
                ? CLIENT_SELECTIONS.getOrDefault(player.getUUID(), Armor.EXDREAM.index())
                : player.getPersistentData().getInt(SELECTION_TAG);
        return Armor.fromIndex(index);
    }

    /**
     * The index is normalized before storing, so an unknown value such as 42 is cached as 0
     * (EXDREAM).
     */
    public static void applyClientSelection(UUID playerId, int index) {
        CLIENT_SELECTIONS.put(playerId, Armor.fromIndex(index).index());
    }

    public static void clearClientSelections() {
        CLIENT_SELECTIONS.clear();
    }

    /**
     * Requests from players without the helmet, or with an index outside 0 to 11, leave the stored
     * value as it was and send nothing back. An accepted index is echoed to the same player so the
     * client cache matches the server.
     */
    public static void setServerSelection(ServerPlayer player, int index) {
        if (player == null || !isWearingExdreamHelmet(player) || index < 0 || index >= Armor.values().length) {
            return;
        }
        int safeIndex = Armor.fromIndex(index).index();
        player.getPersistentData().putInt(SELECTION_TAG, safeIndex);
        PacketDistributor.sendToPlayer(player, new ExdreamOthersSelectionPacket(safeIndex), new CustomPacketPayload[0]);
    }

    /**
     * Returns false when the input is not taken over, because the entity is not a helmet-wearing
     * player or the selection is EXDREAM. Returns true when a borrowed armor is selected, whether
     * or not a procedure then runs.
     */
    public static boolean tryExecuteBorrowed(LevelAccessor world, Entity entity) {
        if (!(entity instanceof Player player) || !isWearingExdreamHelmet(entity)) {
            return false;
        }
        Armor armor = getSelection(player);
        if (armor == Armor.EXDREAM) {
            return false;
        }
        // The skill slot comes from the player's attached variables and is truncated to an int, so
        // 2.0 becomes 2.
        int skill = (int)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills;
        // A borrowed armor consumes the skill input even when the slot has no skill
        if (skill < 1 || skill > armor.skillCount()) {
            return true;
        }
        // The execution record is set before dispatch so procedures called inside can see it
        // through isExecuting. The finally block removes it even if a procedure throws, so no
        // stale record stays on this thread for later calls.
        CURRENT_EXECUTION.set(new Execution(entity.getUUID(), armor));
        try {
            ExdreamOthersManager.execute(armor, skill, world, entity);
        }
        finally {
            CURRENT_EXECUTION.remove();
        }
        return true;
    }

    /**
     * True only during a tryExecuteBorrowed call on the same thread, for the same player UUID and
     * the same armor.
     */
    public static boolean isExecuting(Entity entity, Armor armor) {
        Execution execution = CURRENT_EXECUTION.get();
        return entity != null && execution != null && execution.playerId().equals(entity.getUUID()) && execution.armor() == armor;
    }

    public static boolean isWearingExdreamHelmet(Entity entity) {
        // Only the head slot is checked, so the helmet alone counts as wearing Exdream.
        return entity instanceof Player player && player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get());
    }

    public static boolean isBorrowingArmor(Entity entity, Armor armor) {
        return entity instanceof Player player && isWearingExdreamHelmet(player) && getSelection(player) == armor;
    }

    /**
     * Helmet wearers always get 3.0: with normalValue 5.0 they still get 3.0, while others get 5.0
     * back.
     */
    public static double finalBoards(Entity entity, double normalValue) {
        return isWearingExdreamHelmet(entity) ? 3.0D : normalValue;
    }

    /**
     * For helmet wearers only "impactskill2" and "ordermskill1" are replaced by "exdreamskills1".
     * Every other name, and every name for non-wearers, passes through unchanged.
     */
    public static String borrowedAnimation(Entity entity, String normalAnimation) {
        if (!isWearingExdreamHelmet(entity)) {
            return normalAnimation;
        }
        return "impactskill2".equals(normalAnimation) || "ordermskill1".equals(normalAnimation) ? "exdreamskills1" : normalAnimation;
    }

    /**
     * Maps an armor and slot number to one procedure call. A slot with no branch for that armor
     * runs nothing, and EXDREAM falls to the empty default. The BARRIER slot 1 entry calls
     * Cataskill3Procedure.
     */
    private static void execute(Armor armor, int skill, LevelAccessor world, Entity entity) {
        switch (armor) {
            case IMPACT -> {
                if (skill == 1) {
                    Impactskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Impactskill2Procedure.execute(world, entity);
                } else if (skill == 3) {
                    Impactskill3Procedure.execute(world, entity);
                }
            }
            case WING -> {
                if (skill == 2) {
                    Wingskill2Procedure.execute(world, entity);
                }
            }
            case STREAM -> {
                if (skill == 1) {
                    Streamskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Streamskill2Procedure.execute(world, entity);
                } else if (skill == 3) {
                    Streamskill3Procedure.execute(world, entity);
                }
            }
            case MACHINERY -> {
                if (skill == 1) {
                    Machineryskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Machineryskill2Procedure.execute(world, entity);
                }
            }
            case PROJECTION -> {
                if (skill == 1) {
                    Projectionskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Projectionskill2Procedure.execute(world, entity);
                }
            }
            case RECOVERY -> {
                if (skill == 1) {
                    Recoveryskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Recoveryskill2Procedure.execute(world, entity);
                }
            }
            case BARRIER -> {
                if (skill == 1) {
                    Cataskill3Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Barrierskill2Procedure.execute(world, entity);
                }
            }
            case WONDER -> {
                if (skill == 1) {
                    Wonderskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Wonderskill2Procedure.execute(world, entity);
                }
            }
            case GRAVITY -> {
                if (skill == 1) {
                    Gravityskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Gravityskill2Procedure.execute(world, entity);
                } else if (skill == 3) {
                    Gravityskill3Procedure.execute(world, entity);
                }
            }
            case PLASMA -> {
                if (skill == 1) {
                    Plasmaskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Plasmaskill2Procedure.execute(world, entity);
                } else if (skill == 3) {
                    Plasmaskill3Procedure.execute(world, entity);
                }
            }
            case ORDERM -> {
                if (skill == 1) {
                    Ordermskill1Procedure.execute(world, entity);
                } else if (skill == 2) {
                    Ordermskill2Procedure.execute(world, entity);
                } else if (skill == 3) {
                    Ordermskill3Procedure.execute(world, entity);
                } else if (skill == 4) {
                    Ordermskill4Procedure.execute(world, entity);
                }
            }
            default -> {}
        }
    }

    /**
     * On login the stored index is normalized and sent to the client, so its cache starts in step
     * with the server; a stored 12 would be sent as 0.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            int index = Armor.fromIndex(player.getPersistentData().getInt(SELECTION_TAG)).index();
            PacketDistributor.sendToPlayer(player, new ExdreamOthersSelectionPacket(index), new CustomPacketPayload[0]);
        }
    }

    /**
     * Copies the normalized selection from the old player entity to its replacement so the choice
     * carries over.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        int index = Armor.fromIndex(event.getOriginal().getPersistentData().getInt(SELECTION_TAG)).index();
        event.getEntity().getPersistentData().putInt(SELECTION_TAG, index);
    }

    /**
     * Indices run 0 to 11 with no gaps, so values().length (12) serves as the wrap size for
     * scrolling and the upper bound in setServerSelection. skillCount caps the slot numbers that
     * tryExecuteBorrowed will dispatch.
     */
    public static enum Armor {
        EXDREAM(0, "exdream", 4),
        IMPACT(1, "impact", 3),
        WING(2, "wing", 2),
        STREAM(3, "stream", 3),
        MACHINERY(4, "machinery", 2),
        PROJECTION(5, "projection", 2),
        RECOVERY(6, "recovery", 2),
        BARRIER(7, "barrier", 2),
        WONDER(8, "wonder", 2),
        GRAVITY(9, "gravity", 3),
        PLASMA(10, "plasma", 3),
        ORDERM(11, "orderm", 4);

        private final int index;
        private final String textureName;
        private final int skillCount;

        Armor(int index, String textureName, int skillCount) {
            this.index = index;
            this.textureName = textureName;
            this.skillCount = skillCount;
        }

        public int index() {
            return this.index;
        }

        public String textureName() {
            return this.textureName;
        }

        public int skillCount() {
            return this.skillCount;
        }

        /**
         * Linear search by index; any value with no match, such as -1 or 12, returns EXDREAM
         * instead of failing.
         */
        public static Armor fromIndex(int index) {
            for (Armor armor : Armor.values()) {
                if (armor.index == index) {
                    return armor;
                }
            }
            return EXDREAM;
        }
    }

    private static record Execution(UUID playerId, Armor armor) {
    }
}
