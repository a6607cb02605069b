package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The specification class for the application.
 */
class ModuleSpec {

	protected List<Class<? extends ModuleBase>> moduleTypes;
	protected unnamed.Messages config;
	protected String name;

	/**
	 * Constructor of Specification class
	 *
	 * @param config     of this specification
	 * @param moduleType of this specification
	 */
	ModuleSpec(Class<? extends ModuleBase> moduleType, Messages config, String name) {
		List<Class<? extends ModuleBase>> moduleTypes = new ArrayList<>();
		moduleTypes.add(moduleType);
		configure(moduleTypes, config, name);
	}

	ModuleSpec(List<Class<? extends ModuleBase>> moduleTypes, Messages config) {
		configure(moduleTypes, config, null);
	}
	ModuleSpec(List<Class<? extends ModuleBase>> moduleTypes, Messages config, String name) {
		configure(moduleTypes, config, name);
	}

	public void configure(List<Class<? extends ModuleBase>> moduleTypes, Messages config, String name) {
		this.moduleTypes = moduleTypes;
		this.config = config;
		this.name = name;
	}

	/**
	 * Getter of module type
	 *
	 * @return module type
	 */
	public List<Class<? extends ModuleBase>> getModuleTypes() {
		return moduleTypes;
	}

	/**
	 * Setter of module type
	 *
	 * @param moduleTypes to be set
	 */
	public void setModuleTypes(List<Class<? extends ModuleBase>> moduleTypes) {
		this.moduleTypes = moduleTypes;
	}

	/**
	 * Getter of configuration for this specification
	 *
	 * @return configuration
	 */
	public Messages getConfig() {
		return config;
	}

	/**
	 * Setter of configuration for this specification
	 *
	 * @param config to be set
	 */
	public void setConfig(Messages config) {
		this.config = config;
	}

}
