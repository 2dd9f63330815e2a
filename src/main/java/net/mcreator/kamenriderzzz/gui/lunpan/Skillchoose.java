/*
 * Serverbound payload carrying one radial-menu slot index as a VarInt. After the payload is
 * registered at common setup, its handler moves to the game's main thread, confirms a server
 * player sent it, and runs the skill procedure mapped to that slot.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.procedures.Skill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Skill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Skill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Skill4Procedure;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Sent when the radial menu fires a slot. The slot index (0 top, 1 right, 2 bottom, 3 left) picks
 * the skill as ClientRadialHandler labels it: top Skill 1, right Skill 4, bottom Skill 3, left
 * Skill 2.
 */
public record Skillchoose(int index) implements CustomPacketPayload {
	public static final Type<Skillchoose> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "skillchoose"));
	/**
	 * A VarInt index from 0 to 3 takes one byte, while a negative index would take five bytes. The
	 * reader must decode exactly what the writer encodes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, Skillchoose> CODEC = StreamCodec.of((b, p) -> b.writeVarInt(p.index), b -> new Skillchoose(b.readVarInt()));
	@Override public Type<Skillchoose> type() { return TYPE; }
	public static void handle(Skillchoose packet, IPayloadContext context) {
		// The work is queued because payload handling may start off the main thread, and the skill
		// procedures act on the player and world.
		context.enqueueWork(() -> {
			// Drops a clientbound copy and any context without a server player, so the procedures
			// only ever receive a ServerPlayer.
			if (context.flow() != PacketFlow.SERVERBOUND || !(context.player() instanceof ServerPlayer player)) return;
			// Any other index selects nothing.
			switch (packet.index()) {
				case 0 -> Skill1Procedure.execute(player);
				case 1 -> Skill4Procedure.execute(player);
				case 2 -> Skill3Procedure.execute(player);
				case 3 -> Skill2Procedure.execute(player);
			}
		});
	}
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		/**
		 * Registered at common setup so both sides share the type id and codec; after that,
		 * Skillchoose::handle is what receives each decoded payload.
		 */
		@SubscribeEvent public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(Skillchoose.TYPE, Skillchoose.CODEC, Skillchoose::handle);
		}
	}
}
