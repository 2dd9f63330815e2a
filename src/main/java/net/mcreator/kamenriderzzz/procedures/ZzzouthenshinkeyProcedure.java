/*
 * Ends a transformation or ejects the stored ball, depending on which of three belt leggings the
 * entity wears and on the exact value of its balls variable. When balls is 0, the entity leaves
 * its transformed state: henshin becomes false, boards is zeroed (and agentdream too, under one
 * belt), and the head, chest and feet slots are emptied while the leggings stay on. Any other
 * matched balls value names one ball item, or a pair for one belt. In that case balls is reset to
 * 0, a single ball carrying the current stars value in its custom data is given to a player, and
 * stars is then reset to 0. Every variable write is followed by syncPlayerVariables, and all state
 * read or written here lives in the PLAYER_VARIABLES attachment reached through entity.getData.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Holds only the static entry point and keeps no fields, so each call works purely from the
 * entity's current equipment and attached variables.
 */
public class ZzzouthenshinkeyProcedure {
	/**
	 * The outcome is chosen first by the item in the LEGS slot, then by the exact value of balls.
	 * If the leggings match none of the three belts, or balls matches no branch under the worn
	 * belt, the call changes nothing.
	 */
	public static void execute(Entity entity) {
		// Returns before any slot or variable is read, so a null entity has no effect.
		if (entity == null)
			return;
		// Every ball local starts as the empty stack; a branch assigns only the one or two locals
		// it gives out.
		ItemStack ball = ItemStack.EMPTY;
		ItemStack ball2 = ItemStack.EMPTY;
		ItemStack ball3 = ItemStack.EMPTY;
		ItemStack ball4 = ItemStack.EMPTY;
		ItemStack ball5 = ItemStack.EMPTY;
		ItemStack ball6 = ItemStack.EMPTY;
		ItemStack ball7 = ItemStack.EMPTY;
		ItemStack ball8 = ItemStack.EMPTY;
		ItemStack ball9 = ItemStack.EMPTY;
		ItemStack ball10 = ItemStack.EMPTY;
		ItemStack ball11 = ItemStack.EMPTY;
		ItemStack ball12 = ItemStack.EMPTY;
		ItemStack ball13 = ItemStack.EMPTY;
		ItemStack ball14 = ItemStack.EMPTY;
		// A non-living entity yields ItemStack.EMPTY here, whose item never equals a belt, so only
		// living entities reach any branch. The three belt tests are exclusive: the first matching
		// leggings decides the whole call.
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()) {
			// balls is a double compared exactly; 0 means no ball is loaded, so this branch ends
			// the transformation instead of ejecting anything.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0) {
				{
					// Each variable change fetches the attachment, writes one field and syncs at
					// once, so henshin and boards are each synced by their own call.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.henshin = false;
					_vars.syncPlayerVariables(entity);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 0;
					_vars.syncPlayerVariables(entity);
				}
				{
					// Player armor is indexed 0 feet, 1 legs, 2 chest, 3 head, so index 3 is the
					// helmet; other living entities go through setItemSlot with the matching
					// EquipmentSlot instead.
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						// An ItemStack of air is empty, so the helmet is overwritten rather than
						// moved back into the inventory.
						_player.getInventory().armor.set(3, new ItemStack(Blocks.AIR));
						// Bumps the inventory's change counter, since writing the armor list
						// directly does not.
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Blocks.AIR));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						// Index 2 is the chestplate.
						_player.getInventory().armor.set(2, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Blocks.AIR));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						// Index 0 is the boots. Index 1, the belt leggings, is not cleared, so the
						// belt stays worn after the other pieces are removed.
						_player.getInventory().armor.set(0, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(Blocks.AIR));
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 1) {
				{
					// balls is cleared before the item is built. stars is still intact here,
					// because it is read afterwards and only reset at the end of the branch.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 1 maps to IMPACTBALL; copy() of a freshly built stack is another fresh
				// one-item stack.
				ball = new ItemStack(KamenRiderZzzModItems.IMPACTBALL.get()).copy();
				{
					final String _tagName = "stars";
					// stars is read before the reset below, so the ball keeps the entity's count.
					// For example, stars 3.0 yields a ball whose custom data holds stars = 3.0,
					// after which the variable becomes 0.0.
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					// CustomData.update applies the lambda to the stack's custom-data tag and
					// stores the result, so on this fresh stack it creates a tag holding just the
					// stars key.
					CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble(_tagName, _tagValue));
				}
				// Only players receive the item. A non-player living entity still has balls and
				// stars cleared, but gets no ball.
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball.copy();
					// The count is forced to 1, so exactly one ball is handed out per call.
					_setstack.setCount(1);
					// giveItemToPlayer inserts into the player's inventory and drops whatever does
					// not fit near the player, so a full inventory does not lose the ball.
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// stars is reset only after the tagged copy is given, so the value moves from
					// the entity onto the item rather than being duplicated.
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 2) {
				{
					// Same eject sequence as value 1: reset balls, build the ball, copy stars into
					// it, give it, then reset stars.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 2 maps to PLASMABALL.
				ball2 = new ItemStack(KamenRiderZzzModItems.PLASMABALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball2, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball2.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 3) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 3 maps to CATABALL; each case from here through 9 differs only in the item
				// built.
				ball3 = new ItemStack(KamenRiderZzzModItems.CATABALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball3, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball3.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 4) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 4 maps to ORDERMBALL.
				ball4 = new ItemStack(KamenRiderZzzModItems.ORDERMBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball4, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball4.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 5) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 5 maps to TRANSFORMBALL.
				ball5 = new ItemStack(KamenRiderZzzModItems.TRANSFORMBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball5, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball5.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 6) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 6 maps to WINGBALL.
				ball6 = new ItemStack(KamenRiderZzzModItems.WINGBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball6, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball6.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 7) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 7 maps to STREAMBALL.
				ball7 = new ItemStack(KamenRiderZzzModItems.STREAMBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball7, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball7.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 8) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 8 maps to MACHINERYBALL.
				ball8 = new ItemStack(KamenRiderZzzModItems.MACHINERYBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball8, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball8.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 9) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 9 gives PROJECTIONBALL. The next value tested under this belt is 11, so a
				// balls of 10 takes no branch while this belt is worn and stays as it is.
				ball9 = new ItemStack(KamenRiderZzzModItems.PROJECTIONBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball9, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball9.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 11) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 11 maps to RECOVERYBALL, stored in ball10; the local numbering does not
				// follow the balls value.
				ball10 = new ItemStack(KamenRiderZzzModItems.RECOVERYBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball10, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball10.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 12) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 12 maps to BARRIERBALL.
				ball11 = new ItemStack(KamenRiderZzzModItems.BARRIERBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball11, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball11.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 13) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 13 maps to WONDERBALL.
				ball12 = new ItemStack(KamenRiderZzzModItems.WONDERBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball12, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball12.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 14) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 14 gives GRAVITYBALL. Any balls value above 14, or any fractional value,
				// fails every test under this belt and leaves all state unchanged.
				ball13 = new ItemStack(KamenRiderZzzModItems.GRAVITYBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball13, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball13.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			}
		} else if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZEXDREAMBELT_LEGGINGS.get()) {
			// Same detransform as the first belt, plus agentdream zeroed and a ball swap when a
			// particular helmet is worn.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.henshin = false;
					_vars.syncPlayerVariables(entity);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// agentdream is reset only under this belt; the zero branches of the other two
					// belts leave it untouched.
					_vars.agentdream = 0;
					_vars.syncPlayerVariables(entity);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 0;
					_vars.syncPlayerVariables(entity);
				}
				// The helmet is checked before the head slot is cleared below. With the order
				// reversed, this test could never pass, because the slot would already be empty.
				if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.REALIZEARMOR_HELMET.get()) {
					if (entity instanceof Player _player) {
						ItemStack _stktoremove = new ItemStack(KamenRiderZzzModItems.REALIZEBALL.get());
						// A limit of 1 removes at most one REALIZEBALL, searching the main
						// inventory and also the player's crafting grid passed as the extra
						// container.
						_player.getInventory().clearOrCountMatchingItems(p -> _stktoremove.getItem() == p.getItem(), 1, _player.inventoryMenu.getCraftSlots());
					}
					// The BLANKBALL is given whether or not a REALIZEBALL was found to remove, so
					// a player without one still gains a blank ball.
					if (entity instanceof Player _player) {
						ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.BLANKBALL.get()).copy();
						_setstack.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
					}
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						// As under the first belt, head, chest and feet are cleared and the
						// leggings at index 1 are kept.
						_player.getInventory().armor.set(3, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Blocks.AIR));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Blocks.AIR));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(Blocks.AIR));
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 10) {
				{
					// Value 10 is handled only under this belt, and gives EXDREAMBALL tagged with
					// the current stars.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				ball14 = new ItemStack(KamenRiderZzzModItems.EXDREAMBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball14, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball14.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 15) {
				{
					// Value 15 gives one of two balls, chosen by the current helmet; the local
					// ball2 is reused to hold whichever is chosen.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// With IMPACTARMOR_HELMET on the head the player gets a BLANKBALL; any other
				// helmet, or an empty head slot, yields a REALIZEBALL.
				if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()) {
					ball2 = new ItemStack(KamenRiderZzzModItems.BLANKBALL.get()).copy();
				} else {
					ball2 = new ItemStack(KamenRiderZzzModItems.REALIZEBALL.get()).copy();
				}
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					// Whichever ball was chosen receives the stars tag, so a blank ball can also
					// carry a non-zero stars value.
					CustomData.update(DataComponents.CUSTOM_DATA, ball2, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball2.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// stars is cleared after either choice, once the tagged ball has been given.
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			}
		} else if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.NOXBELT_LEGGINGS.get()) {
			// The zero branch for this belt matches the first belt's: henshin false, boards 0,
			// head, chest and feet cleared, and agentdream left untouched.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.henshin = false;
					_vars.syncPlayerVariables(entity);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 0;
					_vars.syncPlayerVariables(entity);
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(3, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Blocks.AIR));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Blocks.AIR));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(Blocks.AIR));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(Blocks.AIR));
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 16.5) {
				{
					// 16.5 and 17.5 are exact in binary floating point, so these equality tests
					// match when balls holds exactly those values; 16 or 17 would match nothing
					// here.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 16.5 gives SHADOWBALL, reusing the local ball, which no other branch in
				// this call touches because the belt branches are exclusive.
				ball = new ItemStack(KamenRiderZzzModItems.SHADOWBALL.get()).copy();
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			} else if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 17.5) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 0.0;
					_vars.syncPlayerVariables(entity);
				}
				// Value 17.5 hands out a pair: two distinct items built into ball and ball2.
				ball = new ItemStack(KamenRiderZzzModItems.MIDNIGHTBALL_1.get()).copy();
				ball2 = new ItemStack(KamenRiderZzzModItems.MIDNIGHTBALL_2.get()).copy();
				{
					final String _tagName = "stars";
					// Both tags read stars before the reset, so the two items carry the same
					// value; with stars 2.0, each gets stars = 2.0.
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble(_tagName, _tagValue));
				}
				{
					final String _tagName = "stars";
					final double _tagValue = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
					CustomData.update(DataComponents.CUSTOM_DATA, ball2, tag -> tag.putDouble(_tagName, _tagValue));
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				// The second give is separate, so each item is inserted or dropped on its own and
				// the player ends up with two single items.
				if (entity instanceof Player _player) {
					ItemStack _setstack = ball2.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// stars is zeroed once, after both items are tagged and given, so neither copy
					// misses the value.
					_vars.stars = 0.0;
					_vars.syncPlayerVariables(entity);
				}
			}
		}
	}
}
