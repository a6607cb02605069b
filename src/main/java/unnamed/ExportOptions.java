package unnamed;

import java.util.LinkedHashMap;

/** Extra named values written into an export's header, in the order they were put. */
public class ExportOptions extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
