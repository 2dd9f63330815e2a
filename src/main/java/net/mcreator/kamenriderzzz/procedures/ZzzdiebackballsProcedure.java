/*
 * Makes a player's equipped ball item survive death. On a server-side player death, the ball
 * number in the player variables is mapped to one of 17 ball items, and the stars value is stored
 * in the item's custom data. Without keepInventory the item is dropped at the death position. With
 * keepInventory, the ball number and stars wait in a static map keyed by UUID until respawn, when
 * the item is handed back. In both cases the ball number is then reset to 0.
 */
package net.mcreator.kamenriderzzz.procedures;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public class ZzzdiebackballsProcedure {
	/**
	 * A second death before respawning overwrites the entry for that UUID. Each entry is removed
	 * on that player's next respawn.
	 */
	private static final Map<UUID, PendingBallData> PENDING_KEEP_INVENTORY_BALLS = new HashMap<>();

	private record PendingBallData(int balls, double stars) {
	}

	public static void execute() {
	}

	/**
	 * Entry point for callers that have only an Entity. Non-player entities are ignored.
	 */
	public static void execute(Entity entity) {
		if (entity instanceof Player _player)
			handlePlayerDeath(_player);
	}

	@SubscribeEvent
	public static void onPlayerDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof Player _player)
			handlePlayerDeath(_player);
	}

	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		Player _player = event.getEntity();
		// Removing rather than reading makes the hand-back happen at most once per stored death.
		PendingBallData pendingBallData = PENDING_KEEP_INVENTORY_BALLS.remove(_player.getUUID());
		if (pendingBallData == null)
			return;
		Item dropItem = getBallItem(pendingBallData.balls());
		if (dropItem == null)
			return;
		ItemHandlerHelper.giveItemToPlayer(_player, createBallStack(dropItem, pendingBallData.stars()));
	}

	private static void handlePlayerDeath(Player _player) {
		if (_player.level().isClientSide())
			return;

		// balls is cast to int, so a stored 2.7 becomes 2 and maps to the plasma ball.
		KamenRiderZzzModVariables.PlayerVariables _vars = (KamenRiderZzzModVariables.PlayerVariables) _player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		int currentBalls = (int) _vars.balls;
		double currentStars = _vars.stars;

		Item dropItem = getBallItem(currentBalls);

		// For a ball number outside 1 to 17, such as 0, the method returns before the reset, so
		// nothing is dropped or stored and balls keeps its value.
		if (dropItem == null)
			return;

		boolean keepInventory = _player.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY);
		if (keepInventory) {
			// The item is not created now. Only the number and stars are kept, and the stack is
			// built at respawn.
			PENDING_KEEP_INVENTORY_BALLS.put(_player.getUUID(), new PendingBallData(currentBalls, currentStars));
		} else {
			ItemStack _entityToSpawn = createBallStack(dropItem, currentStars);
			ItemEntity _entityToSpawnItem = new ItemEntity(
					_player.level(),
					_player.getX(),
					_player.getY(),
					_player.getZ(),
					_entityToSpawn);
			_player.level().addFreshEntity(_entityToSpawnItem);
		}

		// Reached after either branch, so the equipped ball is cleared whether it was dropped or
		// kept for respawn.
		_vars.balls = 0;
		_vars.syncPlayerVariables(_player);
	}

	private static ItemStack createBallStack(Item dropItem, double currentStars) {
		ItemStack _entityToSpawn = new ItemStack(dropItem);
		_entityToSpawn.setCount(1);
		// The stars value is written as a double under the "stars" key of the stack's custom data.
		CustomData.update(DataComponents.CUSTOM_DATA, _entityToSpawn, tag -> tag.putDouble("stars", currentStars));
		return _entityToSpawn;
	}

	/**
	 * Maps ball numbers 1 to 17 to their items. For example, 13 gives the Wonder ball and 17 the
	 * Midnight ball. Any other number gives null.
	 */
	private static Item getBallItem(int currentBalls) {
		if (currentBalls == 1) {
			return KamenRiderZzzModItems.IMPACTBALL.get();
		} else if (currentBalls == 2) {
			return KamenRiderZzzModItems.PLASMABALL.get();
		} else if (currentBalls == 3) {
			return KamenRiderZzzModItems.CATABALL.get();
		} else if (currentBalls == 4) {
			return KamenRiderZzzModItems.ORDERMBALL.get();
		} else if (currentBalls == 5) {
			return KamenRiderZzzModItems.TRANSFORMBALL.get();
		} else if (currentBalls == 6) {
			return KamenRiderZzzModItems.WINGBALL.get();
		} else if (currentBalls == 7) {
			return KamenRiderZzzModItems.STREAMBALL.get();
		} else if (currentBalls == 8) {
			return KamenRiderZzzModItems.MACHINERYBALL.get();
		} else if (currentBalls == 9) {
			return KamenRiderZzzModItems.PROJECTIONBALL.get();
		} else if (currentBalls == 10) {
			return KamenRiderZzzModItems.EXDREAMBALL.get();
		} else if (currentBalls == 11) {
			return KamenRiderZzzModItems.RECOVERYBALL.get();
		} else if (currentBalls == 12) {
			return KamenRiderZzzModItems.BARRIERBALL.get();
		} else if (currentBalls == 13) {
			return KamenRiderZzzModItems.WONDERBALL.get();
		} else if (currentBalls == 14) {
			return KamenRiderZzzModItems.GRAVITYBALL.get();
		} else if (currentBalls == 15) {
			return KamenRiderZzzModItems.BLANKBALL.get();
		} else if (currentBalls == 16) {
			return KamenRiderZzzModItems.SHADOWBALL.get();
		} else if (currentBalls == 17) {
			return KamenRiderZzzModItems.MIDNIGHTBALL.get();
		}
		return null;
	}
}
