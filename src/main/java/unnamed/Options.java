/*
 * Holds the switches a view reads when drawing its shapes. Each setter changes only its own flag
 * and none clears another, so isometric and perspective may both be true.
 */
package unnamed;

/**
 * How a view draws its shapes: wireframe or solid, isometric or in perspective, with edges and faces.
 */
public class Options {
	/**
	 * A new instance draws solid and in perspective, with edges and faces shown; wireframe and
	 * isometric start false.
	 */
	private boolean wireframe;
	private boolean isometric;
	private boolean perspective = true;
	private boolean showEdges = true;
	private boolean showFaces = true;

	public boolean isWireframe() {
		return wireframe;
	}

	public void setWireframe(boolean wireframe) {
		this.wireframe = wireframe;
	}

	public boolean isIsometric() {
		return isometric;
	}

	public void setIsometric(boolean isometric) {
		this.isometric = isometric;
	}

	public boolean isPerspective() {
		return perspective;
	}

	public void setPerspective(boolean perspective) {
		this.perspective = perspective;
	}

	public boolean isShowEdges() {
		return showEdges;
	}

	public void setShowEdges(boolean showEdges) {
		this.showEdges = showEdges;
	}

	public boolean isShowFaces() {
		return showFaces;
	}

	public void setShowFaces(boolean showFaces) {
		this.showFaces = showFaces;
	}
}
