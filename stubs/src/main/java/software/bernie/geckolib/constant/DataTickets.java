// Stand-in for GeckoLib's DataTickets: not its code.
package software.bernie.geckolib.constant;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.constant.dataticket.DataTicket;

public final class DataTickets {
	public static final DataTicket<ItemStack> ITEMSTACK = new DataTicket<>("itemstack", ItemStack.class);
	public static final DataTicket<Entity> ENTITY = new DataTicket<>("entity", Entity.class);

	private DataTickets() {
	}
}
