// Stand-in for Minecraft's ServerPlayer: not its code.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	public net.minecraft.server.network.ServerGamePacketListenerImpl connection = new net.minecraft.server.network.ServerGamePacketListenerImpl(this);

	private int containerCounter;

	@Override
	/** Opens the menu on the server and, as the game's open-screen packet does, its copy and screen on the client. */
	public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
		return openMenu(provider, data -> {
		});
	}

	private java.util.OptionalInt openServerMenu(net.minecraft.world.MenuProvider provider) {
		// the menu open before is closed first, as the game does (it hands back what it held)
		closeContainer();
		containerCounter = containerCounter % 100 + 1;
		containerMenu = provider.createMenu(containerCounter, getInventory(), this);
		return containerMenu == null ? java.util.OptionalInt.empty() : java.util.OptionalInt.of(containerCounter);
	}

	@Override
	public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, BlockPos pos) {
		return openMenu(provider, data -> data.writeBlockPos(pos));
	}

	/** NeoForge's openMenu with extra data: the client builds its copy of the menu from that data and opens its screen. */
	public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, java.util.function.Consumer<net.minecraft.network.RegistryFriendlyByteBuf> extraData) {
		java.util.OptionalInt id = openServerMenu(provider);
		if (id.isPresent()) {
			net.minecraft.network.RegistryFriendlyByteBuf data = new net.minecraft.network.RegistryFriendlyByteBuf(io.netty.buffer.Unpooled.buffer(), registryAccess());
			extraData.accept(data);
			net.neoforged.fml.host.StandInHost.get().openClientMenu(containerMenu.getType(), id.getAsInt(), provider.getDisplayName(), data);
		}
		return id;
	}

	/** Closes the menu, and the client's menu and screen with it, as the game's close packet does. */
	@Override
	public void closeContainer() {
		if (containerMenu != inventoryMenu)
			net.neoforged.fml.host.StandInHost.get().enqueue(false, () -> net.neoforged.fml.host.StandInHost.get().localPlayer().clientSideCloseContainer());
		doCloseContainer();
	}

	/** Closes the menu on the server only, as when the client asked for it. */
	public void doCloseContainer() {
		super.closeContainer();
	}

	@Override
	protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		setGameMode(GameType.byId(tag.getInt("playerGameType")));
	}

	public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
		// Both flags are ignored, unlike Minecraft, which uses them for the wake-up and the
		// sleeping-player update.
		stopSleeping();
	}

	/** No respawn point is set here, so it is the overworld's spawn. */
	public net.minecraft.world.level.portal.DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean keepInventory, net.minecraft.world.level.portal.DimensionTransition.PostDimensionTransition post) {
		return new net.minecraft.world.level.portal.DimensionTransition(server.overworld(), new net.minecraft.world.phys.Vec3(0.5, 64, 0.5), net.minecraft.world.phys.Vec3.ZERO, 0, 0, post);
	}

	public ServerPlayer changeDimension(net.minecraft.world.level.portal.DimensionTransition transition) {
		teleportTo(transition.newLevel(), transition.pos().x, transition.pos().y, transition.pos().z, transition.yRot(), transition.xRot());
		transition.postDimensionTransition().onTransition(this);
		return this;
	}

	public boolean hasDisconnected() {
		// Always false here; Minecraft returns true once the player has disconnected.
		return false;
	}

	public ServerPlayer(MinecraftServer server, ServerLevel level, com.mojang.authlib.GameProfile profile) {
		super(level, new BlockPos(0, 64, 0), 0, profile);
		this.server = server;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) level();
	}

	public boolean setGameMode(GameType type) {
		if (gameType == type)
			return false;
		gameType = type;
		getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
		getAbilities().instabuild = type == GameType.CREATIVE;
		getAbilities().invulnerable = getAbilities().mayfly;
		if (!getAbilities().mayfly)
			getAbilities().flying = false;
		return true;
	}

	public GameType gameMode() {
		return gameType;
	}

	/** Moves the player, into another level if needed (posting PlayerChangedDimensionEvent). */
	public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
		ServerLevel from = serverLevel();
		if (target != from) {
			from.removeEntity(this);
			moveTo(x, y, z, yRot, xRot);
			target.addFreshEntity(this);
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
		} else {
			moveTo(x, y, z, yRot, xRot);
		}
	}

	/**
	 * Plays nothing here; Minecraft sends the sound to this player only.
	 */
	public void playNotifySound(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
	}

	@Override
	public boolean hasPermissions(int level) {
		// Always true here, unlike Minecraft, which checks the player's permission level.
		return true;
	}

	public void resetSentInfo() {
	}

	/** Each tick a menu no longer valid for the player is closed, and the open menu sends its changes (and a menu
	 * without a block of its own does its work then). */
	@Override
	public void tick() {
		super.tick();
		if (!containerMenu.stillValid(this))
			closeContainer();
		containerMenu.broadcastChanges();
	}
}
