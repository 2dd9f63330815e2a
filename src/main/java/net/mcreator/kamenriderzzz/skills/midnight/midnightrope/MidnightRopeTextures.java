/*
 * Builds a 256×256 swirling blue portal image pixel by pixel on the client, registers it as a
 * dynamic texture and caches its location. Client setup queues the build, and portal() also builds
 * it on first call if needed, returning the cached location after that.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightrope;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class MidnightRopeTextures {
    /**
     * Null until the first build; afterwards every portal() call returns this.
     */
    private static ResourceLocation portal;

    private MidnightRopeTextures() {}

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        event.enqueueWork(MidnightRopeTextures::portal);
    }

    public static ResourceLocation portal() {
        if (portal != null) return portal;
        int size = 256;
        NativeImage image = new NativeImage(size, size, false);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixel centres map to ±1.12, so radius 1 falls inside the image; x = 0 maps to
                // about -1.116.
                double dx = ((x + 0.5) / size * 2 - 1) * 1.12;
                double dy = ((y + 0.5) / size * 2 - 1) * 1.12;
                double radius = Math.sqrt(dx * dx + dy * dy);
                double angle = Math.atan2(dy, dx);
                double turbulence = 0.42 * Math.sin(angle * 5 - radius * 13) + 0.22 * Math.cos(angle * 9 + radius * 6);
                double wave = Math.sin((angle * 3 + radius * 17 + turbulence) * 0.5);
                // Squared wave is 0 along the spiral arms, where the exponentials below peak at 1.
                double distance = wave * wave;
                double spiral = 0.7 * Math.exp(-distance * 8) + 0.3 * Math.exp(-distance * 2);
                double smoke = 0.72 + 0.18 * Math.sin(angle * 7 + radius * 23) + 0.1 * Math.cos(angle * 11 - radius * 17);
                // The blue band fades in between radius 0.04 and 0.20 and out between 0.64 and
                // 0.83.
                double blue = spiral * smoke * smooth((radius - 0.04) / 0.16) * (1 - smooth((radius - 0.64) / 0.19));
                // Opacity fades from full at radius 0.82 to zero at 1.0, and the wisps reach out
                // to 1.10 at no more than 15% of that.
                double edge = 1 - smooth((radius - 0.82) / 0.18);
                double wisps = (1 - smooth((radius - 0.87) / 0.23)) * 0.15 * (0.5 + 0.5 * Math.sin(angle * 13 + radius * 28));
                int alpha = (int) (245 * Math.max(edge, wisps));
                // blue 0 gives the near-black colour (1, 3, 11) and blue 1 gives (6, 61, 168).
                int red = (int) (1 + 5 * blue), green = (int) (3 + 58 * blue), b = (int) (11 + 157 * blue);
                // Packed with alpha in the high byte, then blue, green and red in the low byte.
                image.setPixelRGBA(x, y, alpha << 24 | b << 16 | green << 8 | red);
            }
        }
        DynamicTexture texture = new DynamicTexture(image);
        // Linear filtering without mipmaps keeps the swirl smooth when scaled.
        texture.setFilter(true, false);
        portal = Minecraft.getInstance().getTextureManager().register("midnight_rope_vortex", texture);
        return portal;
    }

    /**
     * Smoothstep: clamps to 0..1 and eases both ends, so 0.5 gives 0.5 and 0.25 gives 0.15625.
     */
    private static double smooth(double value) {
        double t = Math.max(0, Math.min(1, value));
        return t * t * (3 - 2 * t);
    }
}
