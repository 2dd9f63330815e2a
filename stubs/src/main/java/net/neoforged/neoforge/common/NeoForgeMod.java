// Stand-in for NeoForge's NeoForgeMod: not its code.
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class NeoForgeMod {
	public static final Holder<Attribute> SWIM_SPEED = register("swim_speed", 1.0, 0.0, 1024.0);

	private static Holder<Attribute> register(String name, double value, double min, double max) {
		Attribute attribute = new RangedAttribute("neoforge.name." + name, value, min, max);
		Registry.register(BuiltInRegistries.ATTRIBUTE, ResourceLocation.fromNamespaceAndPath("neoforge", name), attribute);
		return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute);
	}
}
