/*
 * Keeps the local player's flight state on the client and turns key presses into input for the
 * server while flight is active. Server state packets reach setState, which records the mode and
 * stack count for the local player only. Each client tick then sends the movement keys, look
 * angles and a boost edge to the server. Meanwhile the movement event blanks vanilla input so the
 * player does not also walk. The FOV event widens the view in mode 2, and logout clears
 * everything.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfly;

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
public final class ExdreamFlyClient {
    /**
     * Local player's id while flight is active, or -1 when inactive. Every handler checks this
     * first.
     */
    private static int controlledEntityId = -1;
    private static int mode = 0;
    private static int stacks = 0;
    private static boolean boostWasDown = false;
    private static float fovExtra = 0.0F;

    private ExdreamFlyClient() {
    }

    /**
     * Packets addressed to any other entity are ignored. A mode of zero or less turns flight off.
     */
    public static void setState(ExdreamFlyStatePacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer localPlayer = minecraft.player;
        if (localPlayer == null || packet.entityId() != localPlayer.getId()) {
            return;
        }

        boolean wasActive = controlledEntityId >= 0;
        controlledEntityId = packet.mode() <= 0 ? -1 : packet.entityId();
        mode = packet.mode();
        stacks = packet.stacks();
        // Starting from the key's current state means a sprint key already held when flight begins
        // is not read as a fresh press on the first tick.
        boostWasDown = controlledEntityId >= 0 && minecraft.options.keySprint.isDown();
        // Clicks queued before flight began are discarded so they do not count as a boost press.
        if (!wasActive && controlledEntityId >= 0) {
            while (minecraft.options.keySprint.consumeClick()) {
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer localPlayer = minecraft.player;
        // Any mismatch, such as a respawn giving the player a new id, drops the state. This branch
        // runs every idle tick, so the FOV eases back toward zero rather than snapping.
        if (localPlayer == null || minecraft.level == null || controlledEntityId != localPlayer.getId() || mode <= 0) {
            controlledEntityId = -1;
            mode = 0;
            stacks = 0;
            boostWasDown = false;
            fovExtra = Mth.lerp(0.18F, fovExtra, 0.0F);
            return;
        }

        // With mode 2 and 3 stacks the target is 3 × 0.055 = 0.165. Stacks are clamped to 1..5, so
        // the widest target is 0.275.
        float targetFov = mode == 2 ? Mth.clamp(stacks, 1, 5) * 0.055F : 0.0F;
        // Each tick covers 18% of the remaining gap, so from 0 toward 0.165 the first tick reaches
        // about 0.0297.
        fovExtra = Mth.lerp(0.18F, fovExtra, targetFov);

        float forward = 0.0F;
        if (minecraft.options.keyUp.isDown()) {
            forward += 1.0F;
        }
        if (minecraft.options.keyDown.isDown()) {
            forward -= 1.0F;
        }

        // Left counts as positive and right as negative.
        float strafe = 0.0F;
        if (minecraft.options.keyRight.isDown()) {
            strafe -= 1.0F;
        }
        if (minecraft.options.keyLeft.isDown()) {
            strafe += 1.0F;
        }

        boolean shiftDown = minecraft.options.keyShift.isDown();
        float vertical = 0.0F;
        if (minecraft.options.keyJump.isDown()) {
            vertical += 1.0F;
        }
        if (shiftDown) {
            vertical -= 1.0F;
        }

        // A boost triggers on the rising edge of the sprint key or on any queued click
        boolean boostDown = minecraft.options.keySprint.isDown();
        boolean boostPressed = boostDown && !boostWasDown;
        boostWasDown = boostDown;
        while (minecraft.options.keySprint.consumeClick()) {
            boostPressed = true;
        }

        // Sent on every active tick, even with no keys down, so the server always has the current
        // yaw and pitch.
        PacketDistributor.sendToServer(new ExdreamFlyInputPacket(
            forward,
            strafe,
            vertical,
            localPlayer.getYRot(),
            localPlayer.getXRot(),
            boostPressed,
            shiftDown
        ));
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Outside flight, vanilla movement input is left unchanged.
        if (controlledEntityId < 0 || event.getEntity() != Minecraft.getInstance().player) {
            return;
        }

        // All vanilla impulses and flags are cleared so the player moves only through the
        // server-driven flight. Sprinting is also cleared because the sprint key acts as the boost
        // here.
        Input input = event.getInput();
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
        // Lerping toward zero never lands exactly on zero, so tiny leftovers are skipped instead
        // of multiplying by almost 1.
        if (event.getPlayer() != Minecraft.getInstance().player || fovExtra <= 0.001F) {
            return;
        }
        event.setNewFovModifier(event.getNewFovModifier() * (1.0F + fovExtra));
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        controlledEntityId = -1;
        mode = 0;
        stacks = 0;
        boostWasDown = false;
        fovExtra = 0.0F;
    }
}
