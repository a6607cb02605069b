package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/** The scene quality panel's button listener that hands its curve on. */
class OwnerConsumerListenerTest {

	@Test
	void eachClickHandsTheListenersCurveToTheCallback() {
		List<Object> received = new ArrayList<>();
		CurveResource curve = new CurveResource("path");
		OwnerConsumerListener listener = new OwnerConsumerListener(null, (Consumer<Object>) received::add, curve);
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(List.of(curve, curve), received);
	}
}
