/*
 * Client-side half of wing flight: a state packet from the server marks the local player as flying
 * with a mode and stack count, and from then on each client tick reads the movement, jump, shift
 * and sprint keys into axis values and sends them to the server. While flying, vanilla movement
 * input is zeroed so the player does not also walk. All methods share the static fields below,
 * which hold the controlled id, mode, stacks, sprint-edge tracking and an eased FOV bonus. Losing
 * the player, a mode of zero or logging out clears that state.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class WingFlyClient {
    /**
     * Holds -1 when not flying, otherwise the local player's id as accepted by setState.
     */
    private static int controlledEntityId = -1;
    private static int mode = 0;
    private static int stacks = 0;
    private static boolean boostWasDown = false;
    private static float fovExtra = 0.0F;

    private WingFlyClient() {
    }

    public static void setState(WingFlyStatePacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || packet.entityId() != player.getId()) {
            return;
        }

        boolean wasControlled = controlledEntityId >= 0;
        // A mode of zero or below ends flight, though the mode value itself is still stored on the
        // next line.
        controlledEntityId = packet.mode() <= 0 ? -1 : packet.entityId();
        mode = packet.mode();
        stacks = packet.stacks();
        // Seeds the edge detector with the current sprint state so a key already held at takeoff
        // is not read as a fresh press on the first tick.
        boostWasDown = controlledEntityId >= 0 && minecraft.options.keySprint.isDown();
        // Sprint clicks queued before takeoff are dropped so they don't count as a boost.
        if (controlledEntityId >= 0 && !wasControlled) {
            while (minecraft.options.keySprint.consumeClick()) {
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // Any mismatch clears flight state, but the FOV bonus eases back toward zero instead of
        // snapping, e.g. 0.165 becomes 0.1353 after one tick.
        if (player == null || minecraft.level == null || controlledEntityId != player.getId() || mode <= 0) {
            controlledEntityId = -1;
            mode = 0;
            stacks = 0;
            boostWasDown = false;
            fovExtra = Mth.lerp(0.18F, fovExtra, 0.0F);
            return;
        }

        // Mode 2 widens FOV by 0.055 per stack with stacks clamped to 1..3, so 5 stacks gives
        // 0.165 and 0 stacks still gives 0.055.
        float targetFov = mode == 2 ? Mth.clamp(stacks, 1, 3) * 0.055F : 0.0F;
        // Closes 18% of the remaining gap per tick; starting from 0 toward 0.165, the first tick
        // reaches 0.0297.
        fovExtra = Mth.lerp(0.18F, fovExtra, targetFov);

        float forward = 0.0F;
        if (minecraft.options.keyUp.isDown()) {
            forward += 1.0F;
        }
        if (minecraft.options.keyDown.isDown()) {
            forward -= 1.0F;
        }
        float strafe = 0.0F;
        if (minecraft.options.keyRight.isDown()) {
            // Right is negative and left positive; holding both cancels to 0.
            strafe -= 1.0F;
        }
        if (minecraft.options.keyLeft.isDown()) {
            strafe += 1.0F;
        }
        boolean shiftDown = minecraft.options.keyShift.isDown();
        float updown = 0.0F;
        if (minecraft.options.keyJump.isDown()) {
            updown += 1.0F;
        }
        if (shiftDown) {
            // Jump and shift together cancel to 0.
            updown -= 1.0F;
        }

        boolean boostDown = minecraft.options.keySprint.isDown();
        // True only on the tick the key goes from up to down, so holding sprint boosts once.
        boolean boostPressed = boostDown && !boostWasDown;
        boostWasDown = boostDown;
        // Sprint clicks queued since the last tick also count as a boost press
        while (minecraft.options.keySprint.consumeClick()) {
            boostPressed = true;
        }

        // Sent on every tick while flying, even with no keys down, along with the current view yaw
        // and pitch.
        PacketDistributor.sendToServer(new WingFlyInputPacket(forward, strafe, updown, player.getYRot(), player.getXRot(), boostPressed, shiftDown));
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (controlledEntityId < 0 || event.getEntity() != Minecraft.getInstance().player) {
            return;
        }

        Input input = event.getInput();
        // Clearing the vanilla input stops normal walking, jumping and sneaking; onClientTick
        // reads the keys directly from options, so flight input is unaffected.
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
        Minecraft.getInstance().player.setSprinting(false);
    }

    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent event) {
        // The lerp toward zero never reaches it exactly, so tiny leftovers are ignored.
        if (event.getPlayer() != Minecraft.getInstance().player || fovExtra <= 0.001F) {
            return;
        }
        // Scales the computed modifier, e.g. 1.0 with a bonus of 0.165 becomes 1.165.
        event.setNewFovModifier(event.getNewFovModifier() * (1.0F + fovExtra));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Unlike a lost-control tick, logout drops the FOV bonus at once.
        controlledEntityId = -1;
        mode = 0;
        stacks = 0;
        boostWasDown = false;
        fovExtra = 0.0F;
    }
}
