package unnamed;

import java.nio.file.Path;

/**
 * What an element hands on when it is transferred (exported as a solid): where its images are and where the
 * result goes, the frames it is placed in, who and what it belongs to, and how the solid is written.
 */
public class Unused {
	/** Whether the element changed since it was last transferred. */
	public boolean updated;
	public Path imageFolder;
	public String imageName;
	public Path resultFolder;
	/** Whether the solid's faces are smoothed, and its corners rounded. */
	public boolean smooth;
	public boolean softCorners;
	/** Whether normals, colours and textures are written. */
	public boolean normals;
	public boolean colors;
	public boolean textures;
	/** The file format written. */
	public int format;

	private Conversions frame;
	private Conversions thicknessFrame;
	private Project thicknessUnits;
	private String owner;
	private String group;
	private String site;
	private String stage;

	public Conversions getFrame() {
		return frame;
	}

	public void setFrame(Conversions frame) {
		this.frame = frame;
	}

	/** @return the frame in the middle of the element's thickness */
	public Conversions getThicknessFrame() {
		return thicknessFrame;
	}

	/** Sets the frame in the middle of the element's thickness, in the units of {@code units}. */
	public void setThicknessFrame(Conversions thicknessFrame, Project units) {
		this.thicknessFrame = thicknessFrame;
		this.thicknessUnits = units;
	}

	public Project getThicknessUnits() {
		return thicknessUnits;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}
}
