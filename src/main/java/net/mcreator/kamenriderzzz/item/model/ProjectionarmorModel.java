package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ProjectionarmorItem;

public class ProjectionarmorModel extends ZzzGeoModel<ProjectionarmorItem> {
	public ProjectionarmorModel() {
		// Loads the geo, animation and texture files named zzzprojection.
		super("zzzprojection");
	}
}
