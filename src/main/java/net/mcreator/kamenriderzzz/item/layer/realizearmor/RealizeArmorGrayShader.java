/*
 * Loads the gray-wipe shader when the mod-bus RegisterShadersEvent fires and keeps it in
 * GRAY_WIPE, which the render type reads. isReady lets callers check whether loading has completed
 * before they draw with it.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class RealizeArmorGrayShader {
	/**
	 * Package-visible so the render type can use it. It stays null until the registration callback
	 * runs.
	 */
	static ShaderInstance GRAY_WIPE;

	private RealizeArmorGrayShader() {
	}

	public static boolean isReady() {
		return GRAY_WIPE != null;
	}

	@SubscribeEvent
	public static void registerShaders(RegisterShadersEvent event) throws IOException {
		// The callback assigns the field each time shaders are registered. A load failure surfaces
		// as the IOException the event handler declares.
		event.registerShader(new ShaderInstance(event.getResourceProvider(),
				ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "realize_armor_gray_wipe"),
				DefaultVertexFormat.NEW_ENTITY), shader -> GRAY_WIPE = shader);
	}
}
