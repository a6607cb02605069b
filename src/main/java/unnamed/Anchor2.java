package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import geometry.Node2;
import org.jogamp.vecmath.Matrix4f;

/**
 * An anchor of an {@link Account}: from its start to its end time it binds the account to a parent
 * account, which the account then moves with. Bound absolutely, the account is placed between the
 * anchor's start and end matrices; following a path, it is placed along a segment of the parent's
 * path, at a distance; else it keeps its place relative to the parent.
 */
public class Anchor2 {
	private String name = "";
	/** The account the anchor binds to; null until it is linked (see {@link #getParentName()}). */
	public Account account;
	private String parentName = "";
	private long start;
	private long end;
	private boolean absolute;
	private boolean relative;
	private boolean followingPath;
	private double distance;
	private Node2 segment = new Node2();
	private Node2 progress = new Node2();
	private Matrix4f startMatrix;
	private Matrix4f endMatrix;

	public Anchor2() {
	}

	/**
	 * @param name    the anchor's name
	 * @param account the account it binds to
	 * @param start   when it begins, in milliseconds
	 * @param end     when it ends, in milliseconds
	 */
	public Anchor2(String name, Account account, long start, long end) {
		this.name = name;
		this.account = account;
		this.parentName = account != null ? account.getName() : "";
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	/** @return the name of the account the anchor binds to, as read from a file */
	public String getParentName() {
		return parentName;
	}

	/** @return whether the anchor binds at {@code time}: from its start up to, not including, its end */
	public boolean isActiveAt(long time) {
		return time >= start && time < end;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public boolean isRelative() {
		return relative;
	}

	public void setRelative(boolean relative) {
		this.relative = relative;
	}

	public boolean isFollowingPath() {
		return followingPath;
	}

	/**
	 * Makes the account follow a segment of the parent's path.
	 *
	 * @param from     where the segment starts
	 * @param to       where it ends
	 * @param distance how far along it the account is
	 */
	public void followPath(Node2 from, Node2 to, double distance) {
		followingPath = true;
		segment = from;
		progress = to;
		this.distance = distance;
	}

	/** @return where the followed segment starts */
	public Node2 getSegment() {
		return segment;
	}

	/** @return where the followed segment ends */
	public Node2 getProgress() {
		return progress;
	}

	public double getDistance() {
		return distance;
	}

	/** @return the placement at the anchor's start, when it binds absolutely; may be null */
	public Matrix4f getStartMatrix() {
		return startMatrix;
	}

	/** @return the placement at the anchor's end, when it binds absolutely; may be null */
	public Matrix4f getEndMatrix() {
		return endMatrix;
	}

	/** Binds absolutely, between the two placements. */
	public void setMatrices(Matrix4f startMatrix, Matrix4f endMatrix) {
		absolute = true;
		this.startMatrix = startMatrix;
		this.endMatrix = endMatrix;
	}

	/** Writes the anchor: name, parent, times, mode, segment and placements, as {@link #read} reads them. */
	public void write(DataOutputStream out, String version, boolean isPartial, Path path) throws IOException {
		writeLegacy(out, version, isPartial, path);
		out.writeBoolean(relative);
		out.writeBoolean(followingPath);
		out.writeDouble(distance);
		writePoint(out, segment);
		writePoint(out, progress);
		out.writeBoolean(startMatrix != null && endMatrix != null);
		if (startMatrix != null && endMatrix != null) {
			writeMatrix(out, startMatrix);
			writeMatrix(out, endMatrix);
		}
	}

	/** Writes the fields of the legacy format: name, parent, times and whether the anchor binds absolutely. */
	public void writeLegacy(DataOutputStream out, String version, boolean isPartial, Path path) throws IOException {
		out.writeUTF(name != null ? name : "");
		out.writeUTF(account != null ? account.getName() : parentName != null ? parentName : "");
		out.writeLong(start);
		out.writeLong(end);
		out.writeBoolean(absolute);
	}

	/** Reads what {@link #write} wrote. The parent is known by name until it is linked. */
	public void read(DataInputStream in, String version) throws IOException {
		name = in.readUTF();
		parentName = in.readUTF();
		start = in.readLong();
		end = in.readLong();
		absolute = in.readBoolean();
		relative = in.readBoolean();
		followingPath = in.readBoolean();
		distance = in.readDouble();
		segment = readPoint(in);
		progress = readPoint(in);
		if (in.readBoolean()) {
			startMatrix = readMatrix(in);
			endMatrix = readMatrix(in);
		}
	}

	private static void writePoint(DataOutputStream out, Node2 p) throws IOException {
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	private static Node2 readPoint(DataInputStream in) throws IOException {
		Node2 p = new Node2();
		p.x = in.readFloat();
		p.y = in.readFloat();
		p.z = in.readFloat();
		return p;
	}

	private static void writeMatrix(DataOutputStream out, Matrix4f m) throws IOException {
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				out.writeFloat(m.getElement(row, col));
	}

	private static Matrix4f readMatrix(DataInputStream in) throws IOException {
		Matrix4f m = new Matrix4f();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				m.setElement(row, col, in.readFloat());
		return m;
	}

	@Override
	public String toString() {
		return name;
	}
}
