/*
 * Runs the first Cata armour skill when a living entity wears the Cata helmet with skills set to
 * 1. On the server, a press first tries to disarm a live Catapunch and stops there if that
 * succeeds. Otherwise, with cooling1 at zero, the ordermskill1 animation is started locally on the
 * client and broadcast from the server. After a delay of 15 the code plays the cataskill sound,
 * boosts the owner's clones and starts and arms the Catapunch. It then sets boards to 2 and
 * catalight on, and sets them back to 3 and off 70 later.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.cata.catapunch.CatapunchController;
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

public class Cataskill1Procedure {
    /**
     * Handles a call from either side: the client branches only animate, while the server branches
     * disarm, broadcast and message. The delayed tasks capture world and entity, so they act on
     * that same entity later.
     */
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null) {
            return;
        }
        // A non-living entity yields an empty stack, whose item never matches the helmet. Only a
        // living wearer with skills exactly 1 gets past this gate.
        if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
                .getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()
                && ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1) {
            // Disarm is tried before the cooldown check, so a press during a live Catapunch
            // cancels it even while cooling1 is nonzero. Only the server asks, so a client call
            // goes on to the cooldown and animation steps.
            if (!world.isClientSide() && CatapunchController.disarm(entity))
                return; // a live Catapunch was interrupted, don't also start a new one
            if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0) {
                // The pressing client starts its own copy of the animation, and the server sends
                // the same animation to every player in the entity's dimension.
                if (world.isClientSide()) {
                    SetupAnimationsProcedure.setAnimationClientside((Player) entity, "ordermskill1", true);
                }
                if (!world.isClientSide() && entity instanceof Player) {
                    PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
                            new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("ordermskill1", entity.getId(), true));
                }
                // Runs 15 after the press. The nested task adds 70 more, so boards stays 2 and
                // catalight stays true from 15 to 85 after the press.
                KamenRiderZzzMod.queueServerWork(15, () -> {
                    // A server level plays the sound to nearby players from the entity's block
                    // position at volume 5 and pitch 1. A client level plays it only for itself,
                    // with distance delay off.
                    if (world instanceof Level _level) {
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
                    // CataTech: amplify this player's own clones, then launch the Catapunch.
                    CataTechFenshenManager.boostOwnerClones(entity);
                    CatapunchController.startArmorAnimation(entity);
                    // Once armed, the next press of this skill goes through the disarm check at
                    // the top before anything else.
                    CatapunchController.arm(entity);
                    {
                    KamenRiderZzzModVariables.PlayerVariables _vars2 = ((KamenRiderZzzModVariables.PlayerVariables) entity
                            .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
                    // Each field is synced right after it is written, so clients see the new value
                    // for the whole 70-long window.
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
                            // Both values are reset whatever happened during the wait, including a
                            // disarm or a change of skill.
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
                // Only the server sends the text, so a press handled on both sides shows it once.
                if (entity instanceof Player _player && !_player.level().isClientSide())
                    _player.displayClientMessage(ZzzText.literal("On cooldown"), false);
            }
        }
    }
}
