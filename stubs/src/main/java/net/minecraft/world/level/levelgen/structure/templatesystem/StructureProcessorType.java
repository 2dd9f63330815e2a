// Stand-in for Minecraft's StructureProcessorType: not its code.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public interface StructureProcessorType<P extends StructureProcessor> {
	StructureProcessorType<StructureProcessor> NOP = new StructureProcessorType<>() {
	};
}
