// Stand-in for NeoForge's FluidType: not its code.
package net.neoforged.neoforge.fluids;

public class FluidType {
}
