package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Paths;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The program's context as the owner that the main window hands its filter panels (an App). */
class AppContextTest {

	@Test
	void filterPanelOwnerFiltersAndWaitsOnTheMainWindow() {
		AppContext context = new AppContext("product", "1", Paths.get("."));
		App owner = context;

		Object filter = new Object();
		owner.applyFilter(filter);
		assertSame(filter, owner.getFilter());
		owner.clearFilter();
		assertNull(owner.getFilter());

		assertNull(owner.getWindow());
		JFrame main = new JFrame();
		try {
			context.setMainWindow(main);
			assertSame(main, owner.getWindow());
		} finally {
			main.dispose();
		}
	}
}
