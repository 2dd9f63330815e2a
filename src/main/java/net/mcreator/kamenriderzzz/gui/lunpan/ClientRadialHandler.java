/*
 * Drives the client-side radial skill menu from a held key, checked once per client tick against
 * the key's state on the previous tick. A fresh press shows a gradient action-bar notice when the
 * Realize armour set is worn; otherwise, if the player is transformed, it opens the menu and frees
 * the cursor. While the menu is open, the cursor's angle around the screen centre picks one of
 * four slots. Releasing the key closes the menu, recaptures the cursor and sends the chosen slot
 * to the server. RadialMenu holds the open flag and the selection shared with other handlers.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(Dist.CLIENT)
public class ClientRadialHandler {


    /**
     * Radius in GUI-scaled units around the screen centre inside which no slot is selected.
     */
    private static final double DEAD_ZONE_RADIUS = 18;

    /**
     * Key state from the previous tick, used to detect the press and release edges.
     */
    private static boolean wasDown = false;

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {

        Minecraft mc = Minecraft.getInstance();
        boolean down = ModKeyMappings.RADIAL_MENU.isDown();
        boolean realizeArmor = hasRealizeSet(mc.player);
        boolean canOpen = canOpenRadial(mc);

        // Closes the menu without running a skill once the player can no longer open it, such as
        // after the henshin flag clears or the Realize set is put on.
        if (!canOpen && RadialMenu.OPEN) {
            RadialMenu.OPEN = false;
            RadialMenu.selected = -1;
            mc.mouseHandler.grabMouse();
        }

        // Realize is checked first; canOpen is always false while that set is worn, so such a
        // press only shows the notice.
        if (down && !wasDown && realizeArmor) {
            showRealizeMessage(mc.player);
        } else if (down && !wasDown && canOpen) {
            RadialMenu.OPEN = true;
            // Selection starts on slot 0 until updateSelection runs later in the same tick.
            RadialMenu.selected = 0;
            mc.mouseHandler.releaseMouse();

        }

        if (RadialMenu.OPEN) {
            updateSelection(mc);
        }

        // Releasing inside the dead zone leaves selected at -1, so the menu closes without sending
        // anything.
        if (!down && wasDown && RadialMenu.OPEN) {
            RadialMenu.OPEN = false;
            mc.mouseHandler.grabMouse();

            if (RadialMenu.selected >= 0)
                execute(mc, RadialMenu.selected);
        }

        wasDown = down;
    }

    private static boolean canOpenRadial(Minecraft mc) {
        LocalPlayer player = mc.player;
        // Requires the henshin flag in the player's attached variables and the Realize set not
        // being worn.
        return player != null
                && player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin
                && !hasRealizeSet(player);
    }

    private static boolean hasRealizeSet(LocalPlayer player) {
        // Only the head, chest and feet slots are checked; the legs slot is not.
        return player != null
                && player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.REALIZEARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get());
    }

    private static void showRealizeMessage(LocalPlayer player) {
        if (player == null) return;
        String text = ZzzText.get("This form has no special skills; left-click only for the three-stage finisher");
        MutableComponent message = Component.empty();
        // Dividing by length - 1 lets the last character reach progress 1.0, and the max keeps a
        // one-character text from dividing by zero.
        int length = Math.max(1, text.length() - 1);
        for (int index = 0; index < text.length(); index++) {
            float progress = index / (float) length;
            // Two-segment gradient: the first half blends the first colour into the second, and
            // the second half blends the second into the third, each with its progress rescaled to
            // 0..1.
            int color = progress < 0.5F
                    ? lerpColor(0x2adfff, 0xa84dff, progress * 2.0F)
                    : lerpColor(0xa84dff, 0x42f4e8, (progress - 0.5F) * 2.0F);
            message.append(Component.literal(String.valueOf(text.charAt(index)))
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(color))));
        }
        player.displayClientMessage(message, true);
    }

    private static int lerpColor(int from, int to, float amount) {
        // Blends each 8-bit channel on its own and rounds. At amount 0.5 from 0x2adfff to
        // 0xa84dff, red goes from 42 toward 168 and lands on 105, green goes from 223 toward 77
        // and lands on 150, and blue stays 255.
        int red = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * amount);
        int green = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * amount);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return (red << 16) | (green << 8) | blue;
    }

    private static void updateSelection(Minecraft mc) {
        int cx = mc.getWindow().getGuiScaledWidth() / 2;
        int cy = mc.getWindow().getGuiScaledHeight() / 2;

        // The mouse position comes in window pixels; scaling it by GUI size over window size puts
        // it in the same units as the centre.
        double mx = mc.mouseHandler.xpos()
                * mc.getWindow().getGuiScaledWidth()
                / mc.getWindow().getScreenWidth();

        double my = mc.mouseHandler.ypos()
                * mc.getWindow().getGuiScaledHeight()
                / mc.getWindow().getScreenHeight();

        double dx = mx - cx;
        double dy = my - cy;

        if (dx * dx + dy * dy < DEAD_ZONE_RADIUS * DEAD_ZONE_RADIUS) {
            RadialMenu.selected = -1;
            return;
        }

        // Straight down is 90 degrees. A cursor 30 units above the centre gives atan2(-30, 0) =
        // -90, which is shifted to 270 and so picks the top slot 0.
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0)
            angle += 360;

        // screen y grows downward.
        // 315..45=right, 45..135=bottom, 135..225=left, 225..315=top
        RadialMenu.selected = slotByAngle(angle);
    }

    /**
     * Each quadrant spans 90 degrees centred on an axis, and the right slot also covers the wrap
     * from 315 through 0 to 45.
     */
    private static int slotByAngle(double angle) {
        if (angle >= 45 && angle < 135)
            return 2; // bottom
        if (angle >= 135 && angle < 225)
            return 3; // left
        if (angle >= 225 && angle < 315)
            return 0; // top
        return 1;     // right
    }

    /**
     * Sends a Skillchoose carrying the slot index only when a player exists, then shows the slot's
     * label on the action bar and prints it to standard output.
     */
    private static void execute(Minecraft mc, int index) {

        LocalPlayer player = mc.player;

        if (player != null) {
            PacketDistributor.sendToServer(
                    new Skillchoose(index)
            );
        }

        // Labels run top Skill 1, left Skill 2, bottom Skill 3, right Skill 4.
        String direction = switch (index) {
            case 0 -> ZzzText.get("Skill 1");
            case 1 -> ZzzText.get("Skill 4");
            case 2 -> ZzzText.get("Skill 3");
            case 3 -> ZzzText.get("Skill 2");
            default -> "unknown";
        };

        if (player != null) {
            player.displayClientMessage(
                    Component.literal(direction),
                    true
            );
        }

        System.out.println("Radial menu: " + direction);
    }
}
