package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

/**
 * JavaFX region that hosts a {@link WebView} page and hands it values and a {@link JsBridge} object once loaded.
 * */
public class WebPanel extends Region {
	
	private static boolean ready;
	
	private static String language;
	
	private final WebView webView = new WebView();
	
	private final WebEngine engine = webView.getEngine();
	
	/**
	 * Page file, relative to the application root directory.
	 * */
	private static final Path pagePath;
	
	private JsBridge bridge;
	
	private static final String[] strings;
	
	static {
		String[] table = new String[75];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = '\u0017';
		int position = -1;
		int key = 92;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			// every character is xored with the part's key and a seven step pattern
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 40;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 60;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 2;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 82;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = '\u000b';
			position = -1;
			key = 117;
			lastPart = true;
		}
		strings = table;
		pagePath = Paths.get(strings[74], strings[54], strings[55], strings[39]);
	}
	
	/**
	 * Loads the page, logs its console output and, once loading has succeeded,
	 * passes the collected values to the page script and injects the bridge object.
	 * */
	public WebPanel() {
		Log.logger.info(strings[25], pagePath);
		engine.getLoadWorker().stateProperty().addListener(
			(object, oldState, newState) -> {
				if (!Boolean.FALSE.equals(new File(engine.getLocation()).getName().equals(pagePath.getFileName().toString()))) {
					if (Worker.State.SUCCEEDED == newState) {
						Log.logger.info(strings[49]);
						JSObject w = (JSObject) engine.executeScript(strings[4]);
						JSObject b = (JSObject) engine.executeScript(strings[72]);
						try {
							Log.logger.info(strings[70]);
							collectSettings().entrySet().forEach(e -> b.call(strings[58], e.getKey(), e.getValue()));
							b.call(strings[60], strings[13], new String[] {Messages.get(strings[50]), Messages.get(strings[6])}, 1);
							b.call(strings[15], strings[10], new String[] {Messages.get(strings[11]), Messages.get(strings[23]), Messages.get(strings[40]), Messages.get(strings[2])}, 2);
							w.setMember(strings[24], bridge = new JsBridge());
							ready = true;
						}
						catch (IOException|JSException e) {
							Log.logger.error(e.getMessage());
						}
					}
				}
			}
		);
		
		WebConsoleListener.setDefaultListener(
			(view, message, lineNumber, sourceId) -> Log.logger.info(strings[52], sourceId.replaceFirst(strings[37], ""), lineNumber, message));
			
		engine.load(toFileUri(pagePath.toString()));
				
		Log.logger.info(strings[22], engine.getUserAgent());
		Log.logger.info(strings[57], VersionInfo.getVersion());
		Log.logger.info(strings[7], VersionInfo.getRuntimeVersion());
	
		getChildren().add(webView);
	}
	
	private static String toFileUri(String path) { 
		return Paths.get(AppPaths.getInstance().getRootDir()).resolve(path).toUri().toString();
	} 

	@Override
	protected void layoutChildren() {
		double w = getWidth();
		double h = getHeight();
		layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
	}
	
	/**
	 * Returns the fixed preferred width of the panel.
	 * */
	@Override
	protected double computePrefWidth(double height) {
		return 750;
	}
	
	/**
	 * Returns the fixed preferred height of the panel.
	 * */	
	@Override
	protected double computePrefHeight(double width) {
		return 500;
	}
	
	/**
	 * Collects the key/value pairs handed to the page script after loading.
	 * */
	private HashMap<String, String> collectSettings() throws IOException {
		String colorLaf = ActionDispatcher.getInstance().getSettings().getColorLaf();
		String fileFormat = BuildInfo.getVersionInfo();
		String dir = AppPaths.getInstance().getDataDir();
		HashMap<String, String> i = new HashMap<>();
		i.put(strings[35], colorLaf);
		i.put(strings[51], fileFormat);
		i.put(strings[63], Messages.get(strings[56]));
		i.put(strings[47], Messages.get(strings[16]));
		i.put(strings[53], Messages.get(strings[67]));
		i.put(strings[17], Messages.get(strings[29]));
		i.put(strings[64], dir);
		i.put(strings[26], Messages.get(strings[5]));
		i.put(strings[71], Messages.get(strings[30]));
		i.put(strings[34], Messages.get(strings[9]));
		i.put(strings[8], Messages.get(strings[12]));
		i.put(strings[38], Messages.get(strings[3]));
		i.put(strings[33], Messages.get(strings[43]));
		i.put(strings[69], Messages.get(strings[59]));
		i.put(strings[48], Messages.get(strings[42]));
		i.put(strings[32], Messages.get(strings[27]));
		i.put(strings[1], Messages.get(strings[28]));
		i.put(strings[18], Messages.get(strings[44]));
		i.put(strings[46], Messages.get(strings[14]));
		i.put(strings[73], Messages.get(strings[21]));
		i.put(strings[61], Messages.get(strings[66]));
		i.put(strings[62], Messages.get(strings[20]));
		i.put(strings[68], Messages.get(strings[19]));
		i.put(strings[36], Messages.get(strings[41]));
		return i;
	}
	
	/**
	 * Opens the file resolved for the current locale's language.
	 * */
	public static void loadLocaleScript() {
		String s = Messages.getLocale().getLanguage();
		FileOpener.open(FileOpener.resolve(strings[65] + s + strings[31], true));
	}
	
	/**
	 * Notifies the window listener that the window is closing.
	 * */
	public static void closeWindow() {
		WindowSupport.getListener().windowClosing(null);
	}
	
	/**
	 * Creates the Swing frame with a {@link JFXPanel} and sets a scene holding a new panel on the JavaFX thread.
	 * Implicit exit is turned off so the JavaFX thread keeps running.
	 * */
	private static void showWindow() {
		JFrame panelFrame = WindowSupport.createFrame();
		panelFrame.setLocationRelativeTo(AppSession.getCurrent().getWindow());
		Log.logger.info(strings[0]);
		
		JFXPanel jfxPanel = new JFXPanel();
		panelFrame.add(jfxPanel);
		
		Platform.runLater(() -> {
			Log.logger.info(strings[45]);
			WebPanel webPanel = new WebPanel();
			jfxPanel.setScene(new Scene(webPanel, 750, 500));
		});
		Platform.setImplicitExit(false);
	}
	
	public static boolean isReady() {
		return ready;
	}
}
