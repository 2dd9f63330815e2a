package net.mcreator.kamenriderzzz.skills.cata.catagun;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class CataGunShaders {
	/**
	 * The ki energy-ball shader; null until shader registration has loaded it. Its uniforms
	 * (colorCore, colorBorder, colorOutline, alphaMult, time) are set by CataGunClientEvents.
	 */
	public static ShaderInstance KI_ATTACK;

	private CataGunShaders() {
	}

	/**
	 * This runs on every shader reload and replaces KI_ATTACK with the new instance. An
	 * IOException from loading the shader is thrown on to the event bus.
	 */
	@SubscribeEvent
	public static void registerShaders(RegisterShadersEvent event) throws IOException {
		// The ball is drawn with entity vertices (colour, uv, overlay, light, normal).
		event.registerShader(new ShaderInstance(event.getResourceProvider(),
				ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagun_ki_attack"),
				DefaultVertexFormat.NEW_ENTITY), shader -> KI_ATTACK = shader);
	}
}
