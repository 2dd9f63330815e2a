package net.mcreator.kamenriderzzz.world.inventory;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.kamenriderzzz.block.BallboxBlock;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMenus;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The Capsule star-upgrade device of the Agent Cabin: slot 0 holds the Capsule to upgrade, slot 1
 * the Capsules spent on it. Every three Capsules of the same kind add one star, up to three stars.
 */
public class BallstarupMenu extends AbstractContainerMenu implements Supplier<Map<Integer, Slot>> {
	public final static HashMap<String, Object> guistate = new HashMap<>();
	public static final int BUTTON_STAR_UP = 0;
	public static final int CAPSULES_PER_STAR = 3;
	public static final int MAX_STARS = 3;
	public final Level world;
	public final Player entity;
	public int x, y, z;
	private ContainerLevelAccess access = ContainerLevelAccess.NULL;
	private final IItemHandler internal;
	private final Map<Integer, Slot> customSlots = new HashMap<>();

	public BallstarupMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
		super(KamenRiderZzzModMenus.BALLSTARUP.get(), id);
		this.entity = inv.player;
		this.world = inv.player.level();
		// Each menu gets a new two-slot handler. The device stores nothing itself, and removed()
		// hands back whatever is left.
		this.internal = new ItemStackHandler(2);
		// Without extra data, x, y and z stay 0 and access stays NULL.
		if (extraData != null) {
			BlockPos pos = extraData.readBlockPos();
			this.x = pos.getX();
			this.y = pos.getY();
			this.z = pos.getZ();
			access = ContainerLevelAccess.create(world, pos);
		}
		// Menu slots 0 and 1 are the device, 2 to 28 the main inventory and 29 to 37 the hotbar.
		// quickMoveStack relies on this order.
		this.customSlots.put(0, this.addSlot(new SlotItemHandler(internal, 0, 43, 35) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return canStarUp(stack);
			}

			@Override
			public int getMaxStackSize(ItemStack stack) {
				// One Capsule at a time, so the stars go to exactly one item.
				return 1;
			}
		}));
		this.customSlots.put(1, this.addSlot(new SlotItemHandler(internal, 1, 115, 35) {
			@Override
			public boolean mayPlace(ItemStack stack) {
				return isCapsule(stack);
			}
		}));
		// Main inventory indices start at 9, because 0 to 8 are the hotbar added below.
		for (int si = 0; si < 3; ++si)
			for (int sj = 0; sj < 9; ++sj)
				this.addSlot(new Slot(inv, sj + (si + 1) * 9, 8 + sj * 18, 84 + si * 18));
		for (int si = 0; si < 9; ++si)
			this.addSlot(new Slot(inv, si, 8 + si * 18, 142));
	}

	@Override
	public boolean stillValid(Player player) {
		return true;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Any other button id, or a star-up that changes nothing, returns false.
		return id == BUTTON_STAR_UP && starUp();
	}

	/**
	 * Spends three Capsules of the same kind from slot 1 for one more star on the Capsule in slot
	 * 0. An empty slot, a different kind, fewer than three or a Capsule already at three stars
	 * changes nothing and returns false.
	 */
	public boolean starUp() {
		ItemStack ball = internal.getStackInSlot(0);
		ItemStack material = internal.getStackInSlot(1);
		// The spent Capsules must be the same item as the one being upgraded.
		if (!canStarUp(ball) || !material.is(ball.getItem()) || material.getCount() < CAPSULES_PER_STAR)
			return false;
		double stars = stars(ball);
		if (stars >= MAX_STARS)
			return false;
		internal.extractItem(1, CAPSULES_PER_STAR, false);
		// Stars are stored as a double and rounded down before one is added, so 1.5 stars becomes
		// 2. ball is the stack held in slot 0, so its data changes in place.
		CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble("stars", Math.floor(stars) + 1));
		// Sends the spent Capsules and the new star to the client at once.
		this.broadcastChanges();
		// The ball box the menu was opened from flashes gold for the new star.
		BlockPos box = new BlockPos(x, y, z);
		if (world instanceof ServerLevel level && world.getBlockState(box).getBlock() instanceof BallboxBlock)
			BallboxBlock.goldFlash(level, box);
		return true;
	}

	public static double stars(ItemStack stack) {
		// A stack without a "stars" entry counts as 0 stars.
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
	}

	public static boolean isCapsule(ItemStack stack) {
		if (stack.isEmpty())
			return false;
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
		// Any item of this mod whose id path ends in "ball" counts, so a new Capsule item needs
		// such an id.
		return "kamen_rider_zzz".equals(id.getNamespace()) && id.getPath().endsWith("ball");
	}

	/**
	 * The Blank Capsule has no powers to raise and the Impact Heart Capsule cannot be upgraded.
	 */
	public static boolean canStarUp(ItemStack stack) {
		if (!isCapsule(stack))
			return false;
		String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
		// The two excluded ids are still Capsules, so isCapsule accepts them in slot 1.
		return !path.equals("blankball") && !path.equals("realizeball");
	}

	@Override
	public ItemStack quickMoveStack(Player playerIn, int index) {
		ItemStack itemstack = ItemStack.EMPTY;
		Slot slot = this.slots.get(index);
		if (slot != null && slot.hasItem()) {
			ItemStack itemstack1 = slot.getItem();
			itemstack = itemstack1.copy();
			// Moves from the device to the player inventory, filling from the hotbar end first.
			if (index < 2) {
				if (!this.moveItemStackTo(itemstack1, 2, this.slots.size(), true))
					return ItemStack.EMPTY;
				slot.onQuickCraft(itemstack1, itemstack);
			} else if (!this.moveItemStackTo(itemstack1, 0, 2, false)) {
				if (index < 2 + 27) {
					if (!this.moveItemStackTo(itemstack1, 2 + 27, this.slots.size(), true))
						return ItemStack.EMPTY;
				} else {
					if (!this.moveItemStackTo(itemstack1, 2, 2 + 27, false))
						return ItemStack.EMPTY;
				}
				// Returning empty after that move stops the caller from repeating it.
				return ItemStack.EMPTY;
			}
			if (itemstack1.getCount() == 0)
				slot.setByPlayer(ItemStack.EMPTY);
			else
				slot.setChanged();
			// Nothing moved, so empty is returned to end the transfer.
			if (itemstack1.getCount() == itemstack.getCount())
				return ItemStack.EMPTY;
			slot.onTake(playerIn, itemstack1);
		}
		return itemstack;
	}

	@Override
	public void removed(Player playerIn) {
		super.removed(playerIn);
		// The device keeps nothing: what is left in its slots goes back to the player.
		if (playerIn instanceof ServerPlayer serverPlayer) {
			for (int i = 0; i < internal.getSlots(); i++) {
				// Each slot is emptied in full.
				ItemStack stack = internal.extractItem(i, internal.getStackInSlot(i).getCount(), false);
				if (stack.isEmpty())
					continue;
				// A dead or disconnected player cannot take items back, so they are dropped in the
				// world.
				if (!serverPlayer.isAlive() || serverPlayer.hasDisconnected())
					playerIn.drop(stack, false);
				else
					playerIn.getInventory().placeItemBackInInventory(stack);
			}
		}
	}

	public Map<Integer, Slot> get() {
		return customSlots;
	}
}
