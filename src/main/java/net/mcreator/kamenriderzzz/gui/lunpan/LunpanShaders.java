package net.mcreator.kamenriderzzz.gui.lunpan;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * Loads the radial ring shader the wheel draws with. RADIAL_RING stays null until shaders load,
 * and RadialMenuRenderer skips the ring while it is null.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class LunpanShaders {
	/**
	 * Set only by the registration callback below. It is replaced each time shaders load again.
	 */
	public static ShaderInstance RADIAL_RING;

	private LunpanShaders() {
	}

	/**
	 * Reads the radial_ring shader from the kamen_rider_zzz namespace. A missing or broken file
	 * raises IOException out of this handler.
	 */
	@SubscribeEvent
	public static void shaders(RegisterShadersEvent event) throws IOException {
		// The ring is one POSITION_TEX quad; the shader carves the ring out of it.
		event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "radial_ring"), DefaultVertexFormat.POSITION_TEX),
				instance -> RADIAL_RING = instance);
	}
}
