package unnamed;

import java.awt.Color;

import javafx.util.Pair;

/**
 * A pair of a name and a color.
 * */
public class NamedColor extends Pair<String, Color> {

	public NamedColor(String name, Color color) {
		super(name, color);
	}

	public String getName() {
		return super.getKey();
	}
	
	public Color getColor() {
		return super.getValue();
	}
}
