// Stand-in for Minecraft's LocalPlayer: not its code. The host copies the server player's state into it each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends AbstractClientPlayer {
	public LocalPlayer(ClientLevel level, com.mojang.authlib.GameProfile profile) {
		super(level, profile);
	}

	private net.minecraft.world.entity.Entity mirroredVehicle;

	/** What the server player rides, as the client sees it (the entity itself is the server's). */
	@Override
	public net.minecraft.world.entity.Entity getVehicle() {
		return mirroredVehicle;
	}

	@Override
	public boolean isPassenger() {
		return mirroredVehicle != null;
	}

	@Override
	public boolean isLocalPlayer() {
		return true;
	}

	/** What the server tells the client about its player: position, motion, rotation, health, equipment, effects. */
	public void copyFrom(Player server) {
		setPos(server.getX(), server.getY(), server.getZ());
		setDeltaMovement(server.getDeltaMovement());
		setYRot(server.getYRot());
		setXRot(server.getXRot());
		setOnGround(server.onGround());
		setNoGravity(server.isNoGravity());
		setHealth(server.getHealth());
		setPose(server.getPose());
		setInvisible(server.isInvisible());
		getInventory().selected = server.getInventory().selected;
		mirroredVehicle = server.getVehicle();
		for (EquipmentSlot slot : EquipmentSlot.values())
			if (slot != EquipmentSlot.BODY)
				setItemSlot(slot, server.getItemBySlot(slot).copy()); // the client holds its own copies, as over the network
		for (int i = 0; i < server.getInventory().items.size(); i++)
			getInventory().items.set(i, server.getInventory().items.get(i).copy());
		getActiveEffectsMap().clear();
		getActiveEffectsMap().putAll(server.getActiveEffectsMap());
		getAbilities().flying = server.getAbilities().flying;
		getAbilities().mayfly = server.getAbilities().mayfly;
		getAbilities().instabuild = server.getAbilities().instabuild;
		if (server instanceof net.minecraft.server.level.ServerPlayer serverPlayer)
			gameType = serverPlayer.gameMode(); // the client knows the game mode, as the game tells it
		getTags().clear();
		getTags().addAll(server.getTags());
	}

	public Input input = new Input();

	/** The local player sneaks as its input says (the held sneak key). */
	@Override
	public boolean isShiftKeyDown() {
		return input != null && input.shiftKeyDown;
	}
	public final net.minecraft.client.multiplayer.ClientPacketListener connection = net.minecraft.client.Minecraft.getInstance().getConnection();

	/** The server closed the menu: the client's menu and screen close. */
	public void clientSideCloseContainer() {
		super.closeContainer();
		net.minecraft.client.Minecraft.getInstance().setScreen(null);
	}

	/** Closes the screen and the client's menu, and tells the server to close its menu. */
	@Override
	public void closeContainer() {
		net.neoforged.fml.host.StandInHost host = net.neoforged.fml.host.StandInHost.get();
		// Queued to the server player here; Minecraft sends a close packet instead.
		host.enqueue(true, () -> host.player().doCloseContainer());
		containerMenu = inventoryMenu;
		net.minecraft.client.Minecraft.getInstance().setScreen(null);
	}
}
