/*
 * Slows how the client renders the world during time slow. Renderer ticks pause on skipped ticks,
 * and renderLevel receives a wrapped delta tracker. Each entity is then drawn manually so it can
 * choose between the slowed and the real partial tick. Before any of that,
 * PlasmaFinalTimeDeleteClientEvents gets the first chance to draw an entity frozen in place.
 */
package net.mcreator.kamenriderzzz.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.mcreator.kamenriderzzz.client.lighting.plasmafinal.PlasmaFinalTimeDeleteClientEvents;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowDeltaTracker;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class TimeSlowLevelRendererMixin {
    /**
     * Shadowed so the replacement entity draw can call the same dispatcher vanilla uses.
     */
    @Shadow
    @Final
    private EntityRenderDispatcher entityRenderDispatcher;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowRendererTick(CallbackInfo ci) {
        ClientLevel level = Minecraft.getInstance().level;
        // The null check covers frames where the client has no level loaded.
        if (level != null && TimeSlowManager.isActive(level) && !TimeSlowManager.shouldRunWorldTick(level))
            ci.cancel();
    }

    // While time slow is active the whole level renders with the slowed delta tracker.
    @ModifyVariable(method = "renderLevel", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private DeltaTracker kamenriderzzz$slowWorldRenderTime(DeltaTracker deltaTracker) {
        ClientLevel level = Minecraft.getInstance().level;
        // This wrap happens regardless of camera immunity, so originalPartialTick in renderEntity
        // is already the slowed value whenever time slow is active.
        return level != null && TimeSlowManager.isActive(level) &&
                !(deltaTracker instanceof TimeSlowDeltaTracker)
                ? new TimeSlowDeltaTracker(deltaTracker)
                : deltaTracker;
    }

    // Immune entities render with the real partial tick, all others with the slowed one.
    @Inject(method = "renderEntity", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$renderWithCorrectPartial(Entity entity, double cameraX, double cameraY,
                                                        double cameraZ, float originalPartialTick,
                                                        PoseStack pose, MultiBufferSource buffers,
                                                        CallbackInfo ci) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null)
            return;
        // This check comes before the time-slow check, so frozen rendering also works when time
        // slow is off; a true result means the entity has already been drawn.
        if (PlasmaFinalTimeDeleteClientEvents.renderFrozenEntity(entity, cameraX, cameraY, cameraZ, pose, buffers, entityRenderDispatcher)) {
            ci.cancel();
            return;
        }
        // Without time slow, vanilla renderEntity draws the entity.
        if (!TimeSlowManager.isActive(level))
            return;
        // For immune entities the partial tick is read straight from the game timer, bypassing the
        // slowed value passed in.
        float partialTick = TimeSlowManager.isImmune(level, entity)
                ? Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true)
                : originalPartialTick;
        // The position is interpolated between last and current tick, then made camera-relative.
        // For example, with partialTick 0.25, xOld 10, getX 14 and cameraX 12, x = 11 - 12 = -1.
        double x = Mth.lerp(partialTick, entity.xOld, entity.getX()) - cameraX;
        double y = Mth.lerp(partialTick, entity.yOld, entity.getY()) - cameraY;
        double z = Mth.lerp(partialTick, entity.zOld, entity.getZ()) - cameraZ;
        float rotation = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
        // Light is sampled at the same partial tick as the position, so both stay consistent.
        entityRenderDispatcher.render(entity, x, y, z, rotation, partialTick, pose, buffers,
                entityRenderDispatcher.getPackedLightCoords(entity, partialTick));
        // Cancelling prevents vanilla from drawing the entity a second time.
        ci.cancel();
    }
}
