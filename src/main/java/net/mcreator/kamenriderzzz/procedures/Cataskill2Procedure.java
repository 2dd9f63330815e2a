/*
 * Summons a Cata clone as the second Cata armour skill, when the helmet is worn and skills is 2. A
 * press is refused with a message while this player still has an active clone, and the cooldown is
 * not touched in that case. Otherwise, with cooling2 at zero, cooling2 is set to 200 at once and
 * the ordermskill1 animation is started on the client and broadcast from the server. After a delay
 * of 15 the code plays the cataskill sound and summons the clone. It then sets boards to 2 and
 * catalight on, and sets them back to 3 and off 70 later.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechFenshenManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Cataskill2Procedure {
    /**
     * Runs on either side. The client path only animates, the server path broadcasts and sends
     * messages, and the cooldown write happens on whichever side calls.
     */
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null) {
            return;
        }
        if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
                .getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()
                && ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2) {
            // Only one clone at a time: tell the player and return before the cooldown is spent.
            if (CataTechFenshenManager.hasActiveSummons(entity)) {
                if (entity instanceof Player _player && !_player.level().isClientSide())
                    _player.displayClientMessage(ZzzText.literal("A clone already exists"), false);
                return;
            }
            // The test is for exactly zero, so any other value, positive or negative, counts as
            // cooling down.
            if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0) {
                {
                    KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity
                            .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
                    // The cooldown is spent before the delayed summon. A second press during the
                    // 15-long wait therefore fails this check instead of queuing another summon.
                    // The hasActiveSummons check could not catch that second press, because no
                    // clone exists until summon runs.
                    _vars.cooling2 = 200;
                    _vars.syncPlayerVariables(entity);
                }
                // The client starts the animation locally, and the server sends it to every player
                // in the entity's dimension, the presser included.
                if (world.isClientSide()) {
                    SetupAnimationsProcedure.setAnimationClientside((Player) entity, "ordermskill1", true);
                }
                if (!world.isClientSide() && entity instanceof Player) {
                    PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
                            new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("ordermskill1", entity.getId(), true));
                }
                // The sound and summon wait 15. The inner task adds 70, so boards is 2 and
                // catalight is true from 15 to 85 after the press.
                KamenRiderZzzMod.queueServerWork(15, () -> {
                    if (world instanceof Level _level) {
                        // On a server level the sound is played for nearby players at volume 5 and
                        // pitch 1. On a client level it is played only locally.
                        if (!_level.isClientSide()) {
                            _level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
                                    (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:cataskill")),
                                    SoundSource.PLAYERS, 5, 1);
                        } else {
                            _level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
                                    (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:cataskill")),
                                    SoundSource.PLAYERS, 5, 1, false);
                        }
                    }
                    // The summon comes after the sound and before the board and light updates. The
                    // 200 cooldown stays spent whatever summon does.
                    CataTechFenshenManager.summon(entity);
                    {
                    KamenRiderZzzModVariables.PlayerVariables _vars2 = ((KamenRiderZzzModVariables.PlayerVariables) entity
                            .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
                    _vars2.boards = 2;
                    _vars2.syncPlayerVariables(entity);
                    }
                    {
                        KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity
                                .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
                        _vars.catalight = true;
                        _vars.syncPlayerVariables(entity);
                    }
                    KamenRiderZzzMod.queueServerWork(70, () -> {
                        {
                            KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity
                                    .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
                            // Reset unconditionally, even if the clone is gone or the player has
                            // changed skills in the meantime.
                            _vars.catalight = false;
                            _vars.syncPlayerVariables(entity);
                        }
                        KamenRiderZzzModVariables.PlayerVariables _vars2 = ((KamenRiderZzzModVariables.PlayerVariables) entity
                                .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
                        _vars2.boards = 3;
                        _vars2.syncPlayerVariables(entity);
                    });
                });
            } else {
                // Only the server shows the text, so a press seen on both sides reports it once.
                if (entity instanceof Player _player && !_player.level().isClientSide())
                    _player.displayClientMessage(ZzzText.literal("On cooldown"), false);
            }
        }
    }
}
