/*
 * Registers the zzzsettings command for sources with permission level 2. When a player runs it,
 * the reply is a ZzzSettingsPacket built from the config's value and armor effect snapshots. Any
 * other source gets a failure message and a result of 0.
 */
package net.mcreator.kamenriderzzz.client.settings;

import com.mojang.brigadier.CommandDispatcher;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registers the `/zzzsettings` administrator command, which sends the current
 * settings to the executing player's client.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ZzzSettingsCommand {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Hands the event's dispatcher to the private overload, which builds the command tree.
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("zzzsettings")
                .requires(source -> source.hasPermission(2))
                .executes(context -> {
                    // Only a source backed by a ServerPlayer entity can receive the packet;
                    // sources without one, such as the server console, fall through to the failure
                    // branch.
                    if (context.getSource().getEntity() instanceof ServerPlayer player) {
                        PacketDistributor.sendToPlayer(player,
                                new ZzzSettingsPacket(ZzzSettingsConfig.snapshot(),
                                        ZzzSettingsConfig.armorEffectSnapshot()));
                        // A result of 1 tells Brigadier the command succeeded, while 0 below marks
                        // the failure path.
                        return 1;
                    }
                    context.getSource().sendFailure(ZzzText.literal(
                            "This command can only be used by an in-game administrator"));
                    return 0;
                }));
    }

    private ZzzSettingsCommand() {
    }
}
