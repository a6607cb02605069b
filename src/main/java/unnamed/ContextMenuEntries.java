package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuEntries {

	private static final String[] strings;

	static {
		String[] temp = new String[41];
		int pos = 0;
		String str = "";
		int length = str.length();
		char c = ' ';
		int key = 109;
		boolean last = false;
		int i = -1;

		for(;;) {

			// next string
			i++;
			char[] chars = str.substring(i, i + c).toCharArray();

			// decode with the block key and a position-dependent mask
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 29;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 33;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);

			temp[pos++] = new String(chars).intern();

			i += c;
			if (i < length) {
				c = str.charAt(i);
				continue;
			}

			if (last) {
				break;
			}

			// second block
			str = "";
			length = str.length();
			c = '\u0006';
			key = 125;
			last = true;
			i = -1;
		}

		strings = temp;
	}

	public static List<PluginMatch> windowEntries(@NotNull ContextMenu menu, @NotNull AppContext2 ctx) {

		MainWindow2 window = ctx.getMainWindow();
		if (window == null) {
			return null;
		}

		List<PluginMatch> list = new ArrayList<>();

		list.add(PluginMatches.create(strings[3], strings[1], true, false, () -> window.getProjectActions().create(window)));
		list.add(PluginMatches.create(strings[15], strings[24], true, false, () -> window.getProjectActions().open(window)));
		list.add(PluginMatches.create(strings[37], strings[24], true, false, () -> window.getProjectActions().save(window)));
		return list;
	}

	public static List<PluginMatch> catalogEntries(@NotNull ContextMenu menu, @NotNull AppContext2 ctx) {

		List<PluginMatch> list = new ArrayList<>();

		Catalog catalog = (Catalog)menu.getSelectedItem();
		if (catalog == null) {
			return list;
		}

		MainWindow2 window = ctx.getMainWindow();
		Project2 project = window != null ? window.getProject() : null;

		list.add(PluginMatches.create(strings[10], "", true, false, () ->  CatalogDialogs.open(project, catalog) ));
		list.add(PluginMatches.create(strings[32], "", true, false, () ->  CatalogDialogs.open(window, catalog) ));

		if (CheckResult.MY4D_EXTENDED.isEnabled()) {
			list.add(PluginMatches.create(strings[35], "", true, false, () ->  CatalogDialogs.openExtended(project, catalog) ));
			list.add(PluginMatches.create(strings[26], "", true, false, () ->  CatalogDialogs.openExtended(window, catalog) ));
		}

		list.add(PluginMatches.create(strings[18], "", true, false, () ->  CatalogDialogs.delete(window, catalog) ));
		return list;
	}

	public static List<PluginMatch> item4Entries(@NotNull ContextMenu menu, @NotNull AppContext2 ctx) {

		MainWindow2 window = ctx.getMainWindow();
		if (window == null) {
			return null;
		}
		Project2 project = window.getProject();

		Item4 item = (Item4)menu.getSelectedItem();
		if (item == null) {
			return null;
		}

		if (CheckResult.MY4D_EXTENDED.isEnabled()) {
			if (menu.getSource() instanceof ItemExtensionHandler) {
				return extendedItemEntries(window, item);
			}
		}

		List<PluginMatch> list = new ArrayList<>();

		list.add(PluginMatches.create(strings[8], "", true, false, () ->  window.getItemEditor().edit(window, item) ));
		list.add(PluginMatches.create(strings[38], "", true, false, () ->  ActionDialogs.open(window, (BaseItem) item) ));
		list.add(PluginMatches.create(strings[22], "", true, false, () ->  ActionDialogs.open(window, item) ));
		if (project != null) {
			list.add(PluginMatches.create(strings[17], "", true, false, () -> CatalogDialogs.open(project, item.getCatalog())));
		}
		list.add(PluginMatches.create(strings[25], "", true, false, () ->  ActionDialogs.rename(window, item) ));
		list.add(PluginMatches.create(strings[33], "", true, false, () ->  ActionDialogs.copy(window, item) ));
		list.add(PluginMatches.create(strings[20], "", true, false, () ->  ActionDialogs.delete(window, item) ));

		if (CheckResult.MY4D_EXTENDED.isEnabled()) {

			Editable editable = item.getEditable();
			if (editable instanceof Selection || editable instanceof SelectionGroup) {
				list.add(PluginMatches.create(strings[40], "", true, false, () ->  ActionDialogs.exportItem(window, item) ));
				list.add(PluginMatches.create(strings[11], "", true, false, () ->  ActionDialogs.importItem(window, item) ));
			}
		}

		return list;
	}

	private static List<PluginMatch> extendedItemEntries(@NotNull MainWindow2 window, @NotNull Item4 item) {

		List<PluginMatch> list = new ArrayList<>();
		ItemExtensionHandler actions = window.getExtensionHandler();

		new PropertyMap()
			.put(strings[12], item);

		list.add(PluginMatches.create(strings[34], "", true, false, () ->  actions.primaryAction(window, item) ));

		new PropertyMap()
			.put(strings[28], item);
		list.add(PluginMatches.create(strings[5], "", true, false, () ->  actions.secondaryAction(window, item) ));

		list.add(PluginMatches.create(strings[7], "", true, false, () ->  ActionDialogs.delete(window, item) ));
		list.add(PluginMatches.create(strings[18], "", true, false, () ->  ActionDialogs.move(window, item) ));

		return list;
	}

	public static List<PluginMatch> item3Entries(@NotNull ContextMenu menu, @NotNull AppContext2 ctx) {

		String[] version = Project2.getVersion();
		MainWindow2 window = ctx.getMainWindow();
		if (window == null) {
			return null;
		}
		Project2 project = window.getProject();

		Item3 item = (Item3)menu.getSelectedItem();
		if (item == null) {
			return null;
		}

		List<PluginMatch> list = new ArrayList<>();

		list.add(PluginMatches.create(strings[31], "", true, false, () ->  ActionDialogs.exportItem(window, item) ));
		list.add(PluginMatches.create(strings[16], "", true, false, () ->  ActionDialogs.open(window, item) ));
		list.add(PluginMatches.create(strings[14], "", true, false, () ->  ActionDialogs.rename(window, item) ));
		list.add(PluginMatches.create(strings[0], "", true, false, () ->  window.getItemEditor().edit(window, item) ));
		list.add(PluginMatches.create(strings[2], "", true, false, () ->  ActionDialogs.open(window, (BaseItem) item) ));
		list.add(PluginMatches.create(strings[32], "", true, false, () ->  ActionDialogs.copy(window, item) ));

		if (project != null) {
			list.add(PluginMatches.create(strings[39], "", true, false, () ->  ActionDialogs.open(project, item) ));
		}

		if (CheckResult.MY4D_EXTENDED.isEnabled()) {
			list.add(PluginMatches.create(strings[19], "", true, false, () ->  ActionDialogs.move(window, item) ));
		}

		list.add(PluginMatches.create(strings[18], "", true, false, () ->  ActionDialogs.delete(window, item) ));

		String s;
		if (item.isActive()) {
			s = strings[30];
			if (version == null) {
				s = strings[29];
			}
		} else {
			s = strings[29];
		}

		list.add(PluginMatches.create(s, "", true, false, () ->  ActionDialogs.setActive(window, item, !item.isActive()) ));
		list.add(PluginMatches.create(strings[27], "", true, false, () -> item.update(null, true) ));

		return list;
	}

	public static List<PluginMatch> rootEntries(@NotNull ContextMenu menu, @NotNull AppContext2 ctx) {

		List<PluginMatch> list = new ArrayList<>();

		MainWindow2 window = ctx.getMainWindow();
		Project2 project = window.getProject();

		RootItem root = (RootItem)menu.getSelectedItem();
		if (root == null) {
			return null;
		}

		list.add(PluginMatches.create(strings[4], strings[24], true, false, () -> window.getProjectActions().create(window)));
		list.add(PluginMatches.create(strings[13], strings[24], true, false, () -> window.getProjectActions().open(window)));
		list.add(PluginMatches.create(strings[36], strings[24], true, false, () -> window.getProjectActions().save(window)));
		list.add(PluginMatches.create(strings[23], "", true, false, () -> window.getProjectActions().open(window, root)));
		list.add(PluginMatches.create(strings[21], "", true, false, () -> window.getProjectActions().create(window, root)));

		if (root.getChildren().count() > 0) {
			list.add(PluginMatches.create(strings[6], "", true, false, () -> window.getRootEditor().edit(window, root)));
		}

		if (root.isSection()) {

			ProjectActions actions = window.getProjectActions();
			if (actions == null) {
				return null;
			}

			if (project == null) {
				return null;
			}

			list.add(new SimpleMatch(strings[9], "", () -> actions.create(project, (Section)root)));
		}

		return list;
	}
}
