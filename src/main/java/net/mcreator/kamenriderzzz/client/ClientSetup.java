/*
 * Registers client-only rendering hooks. During client setup, renderers for two block entity types
 * are registered. The nested Skies class registers dimension effects for the dream and nightmare
 * dimension IDs. Both effects share one anonymous implementation, and a flag chooses which sky
 * renderer draws the sky.
 */
package net.mcreator.kamenriderzzz.client;

import net.mcreator.kamenriderzzz.client.renderer.FractureBlockRenderer;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlockEntities;
import net.mcreator.kamenriderzzz.skills.orderm.ordermblock.OrdermBlockRenderer;
import net.mcreator.kamenriderzzz.world.Indream.DreamSkyRenderer;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareSkyRenderer;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ClientSetup {
    @SubscribeEvent
    public static void init(FMLClientSetupEvent event) {
        // The setup event can run off the main thread, so enqueueWork defers the renderer
        // registration until it can run on the main thread.
        event.enqueueWork(() -> {
            BlockEntityRenderers.register(KamenRiderZzzModBlockEntities.FRACTURE_BLOCK_ENTITY.get(), FractureBlockRenderer::new);
            BlockEntityRenderers.register(KamenRiderZzzModBlockEntities.ORDERM_BLOCK_ENTITY.get(), OrdermBlockRenderer::new);
        });
    }

    /**
     * The two dimension types name these effects; each draws its own sky and no clouds.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class Skies {
        @SubscribeEvent
        public static void register(RegisterDimensionSpecialEffectsEvent event) {
            event.register(DreamTransitionConstants.DREAM_ID, sky(false));
            event.register(NightmareWorldConstants.NIGHTMARE_ID, sky(true));
        }

        private static DimensionSpecialEffects sky(boolean nightmare) {
            // Besides the NaN cloud height, the arguments give no ground flag, no vanilla sky
            // type, no forced bright lightmap and no constant ambient light.
            return new DimensionSpecialEffects(Float.NaN, false, DimensionSpecialEffects.SkyType.NONE, false, false) {
                @Override
                public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
                    // Returns the fog colour unchanged, so the brightness value never darkens it.
                    return fogColor;
                }

                @Override
                public boolean isFoggyAt(int x, int y) {
                    // No column ever reports thick fog, so isFoggy passed to the sky renderers is
                    // not set by these effects.
                    return false;
                }

                @Override
                public boolean renderSky(ClientLevel level, int ticks, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
                    // The chosen renderer's return value goes straight back to the game, where
                    // true means the sky has been drawn and the vanilla sky is skipped.
                    return nightmare ? NightmareSkyRenderer.render(level, partialTick, modelViewMatrix, camera, projectionMatrix, isFoggy, setupFog)
                            : DreamSkyRenderer.render(level, partialTick, modelViewMatrix, camera, projectionMatrix, isFoggy, setupFog);
                }
            };
        }
    }
}
