package Registry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import core.FeatureFlag;
import unnamed.Log;

/**
 * A project of the program ({@link unnamed.Project}) as it is published (unnamed.ProjectDialog2): the details
 * the user gives it (name, description, date, type, demo patches), where it is on its way to publication, and
 * the folder it was published to. The details being edited are compared with a copy taken when the edit began
 * ({@link #snapshot()}) and can be put back to the ones last committed ({@link #commit()}, {@link #revert()}).
 */
public class Project {
	private final unnamed.Project source;
	private String description = "";
	private Date date;
	private ProjectType type = ProjectType.NONE;
	private ProjectState state = ProjectState.DESIGN;
	private FeatureFlag demoMode = FeatureFlag.DISABLED;
	private Path target;
	private List<Object> snapshot;
	private List<Object> committed;

	/** @param source the project of the program that is published */
	public Project(unnamed.Project source) {
		this.source = source;
	}

	/** @return the project of the program that is published */
	public unnamed.Project getSource() {
		return source;
	}

	/** @return the name of the project (of the program's project) */
	public String getName() {
		return source.getName();
	}

	public void setName(String name) {
		source.setName(name);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/** @return the project's date, or null */
	public Date getDate() {
		return date == null ? null : new Date(date.getTime());
	}

	public void setDate(Date date) {
		this.date = date == null ? null : new Date(date.getTime());
	}

	/** @return what the project is made for; {@link ProjectType#NONE} while none is chosen */
	public ProjectType getType() {
		return type;
	}

	public void setType(ProjectType type) {
		this.type = type == null ? ProjectType.NONE : type;
	}

	/** @return where the project is on its way to publication */
	public ProjectState getState() {
		return state;
	}

	public void setState(ProjectState state) {
		this.state = state;
	}

	/** @return the demo patches the project is published with ({@link FeatureFlag#DISABLED} for none) */
	public FeatureFlag getDemoMode() {
		return demoMode;
	}

	public void setDemoMode(FeatureFlag demoMode) {
		this.demoMode = demoMode == null ? FeatureFlag.DISABLED : demoMode;
	}

	/** @return the folder the project was last published to, or null */
	public Path getTarget() {
		return target;
	}

	public void setTarget(Path target) {
		this.target = target;
	}

	/** @return the folder of the project's files: the folder of the program project's file */
	public Path getRoot() {
		return source.getRoot();
	}

	/** @return the names of the files in the project's folder, sorted; none while the project has no file */
	public List<String> getItems() {
		List<String> items = new ArrayList<>();
		if (source.getPath() == null || source.getPath().isEmpty())
			return items;
		try (Stream<Path> files = Files.list(getRoot())) {
			files.filter(Files::isRegularFile).forEach(f -> items.add(f.getFileName().toString()));
		} catch (IOException e) {
			Log.logger.error("cannot list " + getRoot() + ": " + Log.describe(e));
		}
		Collections.sort(items);
		return items;
	}

	private List<Object> details() {
		return Arrays.asList(getName(), description, getDate(), type, demoMode);
	}

	/** Keeps a copy of the details as they are now: {@link #hasUnsaved()} compares with it. */
	public void snapshot() {
		snapshot = details();
	}

	/** @return whether the details changed since the last {@link #snapshot()} */
	public boolean hasUnsaved() {
		return snapshot != null && !snapshot.equals(details());
	}

	/**
	 * Makes the details the committed ones; when they changed, the program's project is marked modified (to be
	 * saved).
	 */
	public void commit() {
		List<Object> now = details();
		if (!now.equals(committed))
			source.setModified(true);
		committed = now;
		snapshot = now;
	}

	/** Puts the details back to the ones last committed; nothing changes while none were committed. */
	public void revert() {
		if (committed == null)
			return;
		setName((String) committed.get(0));
		description = (String) committed.get(1);
		setDate((Date) committed.get(2));
		type = (ProjectType) committed.get(3);
		demoMode = (FeatureFlag) committed.get(4);
		snapshot = committed;
	}

	@Override
	public String toString() {
		return getName();
	}
}
