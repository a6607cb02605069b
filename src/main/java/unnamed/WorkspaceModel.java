package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;

/**
 * The workspace as a tree: a node for its folder, a node under it for each folder inside, and a
 * {@link LoadResult} for each file. Files whose paths the favourites list holds are marked as
 * favourites. A {@link ConfigDialog} shows the tree and writes the favourites and its table's
 * selection back.
 */
public class WorkspaceModel {
	private static WorkspaceModel instance;

	private final Path folder;
	private final Collection<String> favorites;
	private DataNode root;
	private TreeTable table;

	/**
	 * @param folder the workspace's folder
	 * @param favorites the paths of the files marked as favourites
	 */
	public WorkspaceModel(Path folder, Collection<String> favorites) {
		this.folder = folder;
		this.favorites = favorites;
	}

	/** @return the program's workspace: the data folder, with the favourites of the settings */
	public static synchronized WorkspaceModel getInstance() {
		if (instance == null)
			instance = new WorkspaceModel(DirectoryResolver.getInstance().getDataDirectory(),
					AppContext2.getInstance().getSettings().getWorkspaceSettings().getFavorites());
		return instance;
	}

	/** @return the root of the tree, read from the folder the first time */
	public DataNode getRoot() {
		if (root == null) {
			root = new DataNode(String.valueOf(folder.getFileName()));
			read(folder, root);
		}
		return root;
	}

	private void read(Path dir, DataNode parent) {
		if (!Files.isDirectory(dir))
			return;
		try (Stream<Path> files = Files.list(dir)) {
			for (Path p : (Iterable<Path>) files.sorted()::iterator) {
				if (Files.isDirectory(p)) {
					DataNode node = new DataNode(String.valueOf(p.getFileName()));
					parent.add(node);
					read(p, node);
				} else {
					parent.add(new LoadResult(p, favorites.contains(p.toString())));
				}
			}
		} catch (IOException e) {
			Log.logger.warn("workspace folder can't be read: " + dir + ": " + e.getMessage());
		}
	}

	/**
	 * @param name a node's name (a favourite's star does not count)
	 * @return the first node of the tree of that name, depth first, or null
	 */
	public DataNode findNode(String name) {
		return name == null ? null : find(getRoot(), name.trim());
	}

	private static DataNode find(DataNode node, String name) {
		String own = node instanceof LoadResult ? String.valueOf(((LoadResult) node).getFile().getFileName())
				: node.getName();
		if (own.equals(name))
			return node;
		for (DataNode child : node.getChildren()) {
			DataNode found = find(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Binds the table that shows the tree: its selection is written with the workspace. */
	public void bind(TreeTable table) {
		this.table = table;
	}

	/** @return the paths of the files marked as favourites now, in the tree's order */
	public List<String> getPathList() {
		List<String> paths = new ArrayList<>();
		collect(getRoot(), paths);
		return paths;
	}

	private static void collect(DataNode node, List<String> paths) {
		if (node instanceof LoadResult && ((LoadResult) node).isFavorite())
			paths.add(((LoadResult) node).getFile().toString());
		for (DataNode child : node.getChildren())
			collect(child, paths);
	}

	/** Writes the workspace's folder, favourites and the bound table's selected file as one JSON object. */
	public void write(JsonWriter writer) {
		JsonArrayBuilder list = Json.createArrayBuilder();
		for (String path : getPathList())
			list.add(path);
		JsonObjectBuilder object = Json.createObjectBuilder().add("folder", folder.toString()).add("favorites", list);
		LoadResult selected = table == null ? null : table.getSelectedResult();
		if (selected != null)
			object.add("selected", selected.getFile().toString());
		writer.writeObject(object.build());
	}
}
