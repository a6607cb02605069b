package unnamed;

/**
 * The program's configuration values by name, such as the button lists of the tool panels (a list of
 * entries per panel). The program puts them in when it starts.
 */
public class Config2 extends PropertyMap {
	private static final long serialVersionUID = 1L;
	private static final Config2 instance = new Config2();

	/** @return the program's configuration */
	public static Config2 getInstance() {
		return instance;
	}
}
