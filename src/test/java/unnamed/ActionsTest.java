/*
 * Each test calls one small action's actionPerformed with a null event, then checks what it was
 * given to act on. That may be a window, a model flag, a counter, a flag set, the shared context's
 * action, a selection callback or the shared logger.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

/** The small actions that hand their work to their owner. */
class ActionsTest {
	@Test
	void ownerActionBringsItsWindowUp() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Owner owner = new Owner("owner");
			try {
				new OwnerAction(owner, "show").actionPerformed(null);
				assertTrue(owner.isVisible());
			} finally {
				// The window is disposed in finally, so it does not outlive the test even when the
				// assertion fails.
				owner.dispose();
			}
		});
	}

	@Test
	void flagRunRefreshAndContextActionsDoTheirOwnersWork() {
		Model model = new Model();
		new SetFlagAction(model, "set").actionPerformed(null);
		assertTrue(model.triggered);

		// One counter serves both the run action and, later, the context's action, so the count
		// reaches 2 after the adapter fires.
		AtomicInteger runs = new AtomicInteger();
		new RunAction(new ConstantResource(runs::incrementAndGet), "run").actionPerformed(null);
		assertEquals(1, runs.get());

		// The supplier reads through the one-element array, so replacing its contents changes what
		// the next refresh sees. The first refresh finds "fast" and sets it; the second finds an
		// empty array and clears it.
		String[][] source = { { "fast" } };
		Flags flags = new Flags(() -> source[0]);
		new RefreshAction(flags, "refresh").actionPerformed(null);
		assertTrue(flags.isSet("fast"));
		source[0] = new String[0];
		new RefreshAction(flags, "refresh").actionPerformed(null);
		assertEquals(false, flags.isSet("fast"));

		// AppContext3 is a shared singleton, so its action is set back to null in finally. Other
		// tests then cannot run this counter.
		AppContext3 context = AppContext3.getInstance();
		context.setAction(runs::incrementAndGet);
		try {
			new ActionAdapter(context, this, "go", null).actionPerformed(null);
			assertEquals(2, runs.get());
		} finally {
			context.setAction(null);
		}
	}

	@Test
	void selectionListenerHandsItsItemToTheCallback() {
		List<Object> chosen = new ArrayList<>();
		CurveResource curve = new CurveResource("curve");
		new SelectionConsumerListener(new Document2(), chosen::add, curve).actionPerformed(null);
		assertEquals(List.of(curve), chosen);
	}

	@Test
	void errorActionLogsAnError() {
		List<Level> levels = new ArrayList<>();
		// Collects the level of each log event it receives.
		AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
			@Override
			public void append(LogEvent event) {
				levels.add(event.getLevel());
			}
		};
		// The appender is started before it is attached. It is removed in finally, which leaves
		// the shared logger as it was.
		appender.start();
		// Log.logger is cast to the log4j core Logger, which allows an appender to be added
		// directly.
		Logger logger = (Logger) Log.logger;
		logger.addAppender(appender);
		try {
			new ErrorAction("fail").actionPerformed(null);
		} finally {
			logger.removeAppender(appender);
		}
		// The one action logs exactly one event, at ERROR.
		assertEquals(List.of(Level.ERROR), levels);
	}
}
