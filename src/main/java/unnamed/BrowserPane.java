/*
 * Shows a local file in a JavaFX WebView and, once that page has loaded, fills a page-side object
 * with the user name, host name, app version and translated labels, then puts a Java bridge object
 * on the page's window. A static initializer builds the string table used for log messages, script
 * text and keys, and derives the page path from it. The static ready flag turns true after the
 * bridge is in place, and isReady reports it. createWindow puts the pane in a Swing frame through
 * a JFXPanel and builds the pane on the FX thread.
 */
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

import org.apache.logging.log4j.Logger;

public class BrowserPane extends Region
{
	/**
	 * Static, so every instance shares it; only the load listener sets it, and nothing resets it
	 * to false.
	 */
	private static boolean ready = false;
	private static String locale;
	private final WebView webView = new WebView();
	private final WebEngine webEngine = webView.getEngine();
	private static final Path indexPath;
	/**
	 * Replaced with a new object each time the page reaches SUCCEEDED.
	 */
	private ReportUploader jsBridge;
	private static final String[] strings;
	// Decodes the string table: the first group uses seed 45, the second group seed 44.
	static
	{
		// idx advances once per chunk, across both groups, so the table fills in chunk order.
		String[] decoded = new String[75];
		int idx = 0;
		String encoded = "";
		// The current group ends when pos reaches this length.
		int reset = encoded.length();
		// del is a char used as a number: it holds the length of the next chunk, so pos + del adds
		// its code value; key is the length of the second group's first chunk.
		char del = '"', key = '#';
		int pos = -1;
		outer:
		while(true) {
			int seed = 45;
			pos++;
			// A chunk is the del characters right after the length character at pos.
			String chunk = encoded.substring(pos, pos + del);
			int mode = -1;
			while(true) {
				char[] value = chunk.toCharArray();
				int j = 0;
				do {
					// Each character is XORed with the seed combined with one of seven key
					// characters picked by index mod 7, so indexes 0 and 7 use the same key
					// character.
					value[j] = (char)(value[j] ^ (seed ^ (j % 7 == 0?'e':j % 7 == 1?'V':j % 7 == 2?'"':j % 7 == 3?'2':j % 7 == 4?']':j % 7 == 5?'}':'2')));
					j++;
				} while(j < value.length);
				String h = new String(value).intern();
				// mode is -1 while the first group is read and 0 for the second.
				switch(mode) {
					case 0:{
						decoded[idx++]=h;
						pos+=del;
						if(pos<reset) {
							del=encoded.charAt(pos);
							break;
						}
						// Both final statics must be assigned inside the initializer, so the table
						// and path are set once the last chunk is read.
						strings = decoded;
						String[] arr = strings;
						indexPath = Paths.get(arr[40],arr[53],arr[37],arr[18]);
						break outer;
					}
					default:{
						decoded[idx++]=h;
						pos+=del;
						if(pos<reset) {
							del=encoded.charAt(pos);
							continue outer;
						}
						// Moves to the second group: a new source, its end position, its first
						// chunk length and a restart at the start.
						encoded = "";
						reset = encoded.length();
						del = key;
						pos = -1;
						break;
					}
				}
				seed = 44;
				pos++;
				chunk = encoded.substring(pos, pos + del);
				mode = 0;
			}
		}
	}
	
	public BrowserPane()
	{
		Log.logger.info(strings[39], indexPath);
		// Runs on every load state change; a document whose file name differs from indexPath's is
		// ignored, so other pages never get this setup.
		webEngine.getLoadWorker().stateProperty().addListener((ov, o, n) -> {
			if(!new File(webEngine.getLocation()).getName().equals(indexPath.getFileName().toString()))
				return;
			if(Worker.State.SUCCEEDED==n){
				Log.logger.info(strings[15]);
				JSObject docWindow = (JSObject)this.webEngine.executeScript(strings[17]);
				JSObject locVar = (JSObject)this.webEngine.executeScript(strings[30]);				
				try {
				Log.logger.info(strings[25]);
				// Each setting becomes its own call with a key and a value.
				collectSettings().entrySet().forEach((entry) -> {
					locVar.call(strings[70], entry.getKey(), entry.getValue());
				});
				locVar.call(strings[19], strings[27], 
						new String[]{Localizer.translate(strings[34]),Localizer.translate(strings[61])},1);
				locVar.call(strings[42], strings[26], 
						new String[]{Localizer.translate(strings[63]),Localizer.translate(strings[0]),Localizer.translate(strings[54]),Localizer.translate(strings[1])},2);
				// ready is set last; an IOException or JSException earlier leaves it false and
				// only logs the message.
				jsBridge = new ReportUploader();
				docWindow.setMember(strings[60],jsBridge);
				ready = true;
				}	catch (IOException | JSException ex)
				{
					Log.logger.error(ex.getMessage());
				}
			}
		});
		// Sets the default console listener for every WebView; replaceFirst treats its pattern as
		// a regex.
		WebConsoleListener.setDefaultListener((wv, msg, l, s) -> {
			Log.logger.info(strings[66], s.replaceFirst(strings[52], ""), l, msg);
		});
		webEngine.load(resolveUrl(indexPath.toString()));
		Log.logger.info(strings[67], webEngine.getUserAgent());
		Log.logger.info(strings[32], VersionInfo.getVersion());
		Log.logger.info(strings[3], VersionInfo.getRuntimeVersion());
		getChildren().add(webView);
    }
	private static String resolveUrl(String path)
	{
		// Path.resolve returns an absolute path unchanged, so only relative paths are placed under
		// the base path.
		Path p = Paths.get(AppEnvironment.instance().getBasePath()).resolve(path);
		return p.toUri().toString();
    }
	
	@Override
	protected void layoutChildren()
	{
		final double w = getWidth();
		final double h = getHeight();
		layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

	@Override
	protected double computePrefWidth(double h)
	{
		// Matches the 750 by 500 scene that createWindow builds.
		return 750;
	}
	@Override
	protected double computePrefHeight(double h)
	{
		return 500;
	}
	private HashMap<String,String> collectSettings()
	{
		// Returns a new HashMap on each call, so its iteration order need not follow the put
		// order.
		final String userName = AppContext2.current().getSettings().getUserName();
        final String hostName = SystemInfo2.getHostName();
		final String version = AppEnvironment.instance().getVersion();		
		HashMap<String, String> userInfo = new HashMap<>();
		userInfo.put(strings[20], userName);
		userInfo.put(strings[16], hostName);
		userInfo.put(strings[45], Localizer.translate(strings[55]));
		userInfo.put(strings[36],  Localizer.translate(strings[73]));
		userInfo.put(strings[49], Localizer.translate(strings[59]));
		userInfo.put(strings[24], Localizer.translate(strings[8]));
		userInfo.put(strings[29], version);
		userInfo.put(strings[21], Localizer.translate(strings[41]));
		userInfo.put(strings[43], Localizer.translate(strings[31]));
		userInfo.put(strings[5], Localizer.translate(strings[12]));
		userInfo.put(strings[6], Localizer.translate(strings[33]));
		userInfo.put(strings[74], Localizer.translate(strings[56]));
		userInfo.put(strings[13], Localizer.translate(strings[64]));
		userInfo.put(strings[22], Localizer.translate(strings[28]));
		userInfo.put(strings[44], Localizer.translate(strings[4]));
		userInfo.put(strings[47], Localizer.translate(strings[68]));
		userInfo.put(strings[38], Localizer.translate(strings[51]));
		userInfo.put(strings[23], Localizer.translate(strings[50]));
		userInfo.put(strings[58], Localizer.translate(strings[65]));
		userInfo.put(strings[57], Localizer.translate(strings[9]));
		userInfo.put(strings[35], Localizer.translate(strings[69]));
		userInfo.put(strings[62], Localizer.translate(strings[7]));
		userInfo.put(strings[2], Localizer.translate(strings[10]));
		userInfo.put(strings[14], Localizer.translate(strings[46]));
		return userInfo;
    }
	public static void loadLocale()
	{
		String l = Localizer.getLocale().getLanguage();
		// The file name is a prefix, the language code and a suffix; for language "de" the code
		// goes between them.
		DesktopUtil.openFile(DesktopUtil.resolveFile(strings[71]+l+strings[72],true));
	}
	public static void closeWindow()
	{
		// Sends the close request with a null event.
		WindowManager.getListener().windowClosing(null);
	}
	private static void createWindow()
	{
		final JFrame frame = WindowManager.createFrame();
        frame.setLocationRelativeTo(Application.getMainWindow().getComponent());
		Log.logger.info(strings[11]);
		// Creating a JFXPanel starts the JavaFX runtime, so this must come before
		// Platform.runLater.
		final JFXPanel panel = new JFXPanel();
		frame.add(panel);
		Platform.runLater(() -> {
			Log.logger.info(strings[48]);
			BrowserPane browser = new BrowserPane();
			Scene s = new Scene(browser,750,500);
			panel.setScene(s);
        });
		// Keeps the FX runtime alive after its last window closes, so the pane can be opened
		// again.
		Platform.setImplicitExit(false);
	}
	public static boolean isReady(){return ready;}
}
