/*
 * Gathers license and user details into a plain-text support report, which it can copy to the
 * clipboard, send through a mail link, save to a folder or read back from a saved file. A static
 * block first fills a shared string table, and every label, format and message is then looked up
 * in it by index. The constructors fill the fields either from the running product and build
 * options or by parsing a saved report. buildReport turns the current fields into text, and the
 * copy, mail and save methods all start from it.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

public class SupportReport {
	public static final SimpleDateFormat dateFormat;
	public static final SimpleDateFormat timestampFormat;
	
	/**
	 * Filled once in the static block in chunk order, so each index used below depends on that
	 * order.
	 */
	private static final String[] strings;
	
	static {
		// The string table is stored as length-prefixed chunks, each character XOR-masked
		String[] decoded = new String[53];
		// Keeps counting across both blobs, so the second blob's entries follow the first blob's
		// in the table.
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 28, 12 };
		int[] keys = { 10, 36 };
		for (int blob = 0; blob < blobs.length; blob++) {
			String data = blobs[blob];
			// Only the first chunk of each blob takes its length from firstLengths; each later
			// length is read from the data.
			int chunkLength = firstLengths[blob];
			int pos = 0;
			while (true) {
				decoded[count++] = decode(data.substring(pos, pos + chunkLength), keys[blob]);
				pos += chunkLength;
				if (pos >= data.length()) {
					break;
				}
				// The character just before each later chunk is read as its numeric value to give
				// that chunk's length, then skipped.
				chunkLength = data.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
		dateFormat = new SimpleDateFormat(strings[22]);
		timestampFormat = new SimpleDateFormat(strings[39]);
	}
	
	/**
	 * XORs each character with key ^ mask, where mask cycles through seven values by position. For
	 * example, at index 8 the mask is 8, so with key 10 each character is XORed with 2. Applying
	 * the same XOR again restores the input.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 46;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 76;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 23;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	private String licenseKey = "";
	
	private String productCode = "";
	private String userName = "";
	private String userMail = "";
	private String userCompany = "";
	private String productId = "";
	private String version = "";
	private String edition = "";
	/**
	 * Stays null until set from build options or a parsed file; string concatenation in
	 * buildReport then writes the text "null".
	 */
	private String requestCode = null;
	private String hardwareId = "";
	private String generatedAt = "";
	
	/**
	 * A value of zero or less leaves the trial line's value empty in buildReport.
	 */
	private int trialDays = 0;
	private Date expiryDate = null;
	private String notes = "";
	private String comment = "";
	
	private boolean activated = false;
	private String status = "";
	
	/**
	 * Default recipient and base link; the file and options constructors replace both.
	 */
	private String mailTo = strings[14];
	private String baseUrl = strings[21];
	
	private Component parent = null;
	private PathProvider product = null;
	
	private File reportFile = null;
	
	public SupportReport(Component parent, PathProvider product, String licenseKey) {
		
	}
	
	/**
	 * reportFile is set before loading so that later error messages can name the file. parent and
	 * product stay null here, so a save dialog opened from this report has no parent component.
	 */
	public SupportReport(Component parent, PathProvider product, String licenseKey, File reportFile) {
		mailTo = strings[1];
		baseUrl = strings[48];
		this.reportFile = reportFile;
		loadFromFile(reportFile);
	}
	/**
	 * generatedAt is stamped with the current time here and later becomes part of the file name in
	 * saveToFile.
	 */
	public SupportReport(Component parent, PathProvider product, String licenseKey, BuildOptions options) {
		this.parent = parent;
		this.product = product;
		this.licenseKey = licenseKey;
		Environment2 env = product.getEnvironment();
		this.productCode = env.getProductCode();
		this.userName = env.getUserInfo(UserField.USER_NAME);
		this.userMail = env.getUserInfo(UserField.USER_MAIL);
		this.userCompany = env.getUserInfo(UserField.USER_COMPANY);
		this.productId = product.getProductId();
		this.version = product.getVersion();
		this.edition = product.getEdition();
		
		this.requestCode = options.buildRequestCode(true);
		this.hardwareId = HardwareID.getHardwareIDFromHostName();
		generatedAt = timestampFormat.format(new Date());
		baseUrl = strings[48];
		mailTo = strings[1];
		
		
		
	}
	
	
	
	/**
	 * Builds one line per field, each made of a label, the value and the line terminator at
	 * strings[40]. The trial value is the formatted expiry date, a separator and the day count
	 * only when trialDays is above zero. For example, trialDays 30 gives the expiry date, the
	 * separator and 30.
	 */
	public String buildReport() {
		String report = "";
		report += mailTo + strings[40];
		String trialStr = "";
		if (this.trialDays > 0) {
			trialStr  = dateFormat.format(expiryDate) + strings[31] + trialDays + "";
		}
		report += strings[34] + getLicenseKey() + strings[40];;
		report += strings[8] + generatedAt + strings[40];
		report += strings[38] + version + "" + edition + "" + productId + strings[40];
		report += strings[13] + hardwareId + strings[40];
		report += strings[19] + productCode + strings[40];
		report += strings[47] + userName + strings[20] + userCompany + strings[40];
		report += strings[6] + userMail + strings[40];
		report += strings[51] + requestCode + strings[40];
		report += strings[50] + trialStr + strings[40];;
		report += strings[42] + notes + strings[40];;
		report += strings[3] + comment + strings[40];;
		report += strings[18] + activated + strings[40];
		report += strings[25]; 
		return report;
	}
	
	/**
	 * Passes no clipboard owner, so this object is not told when other content replaces the
	 * report.
	 */
	public void copyToClipboard() {
		String report = buildReport();
		StringSelection stringSelection = new StringSelection (report);
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, null);
	}
	/**
	 * Uses the recipient and base link held in the fields, not caller arguments.
	 */
	public void sendByEmail() throws IOException, URISyntaxException {
		String report = buildReport();
		openMailUrl(baseUrl, mailTo, report);
	}
	
	public void openMailUrl(String baseUrl, String to, String report) throws IOException, URISyntaxException {
		
		
		// The format template receives the base link, the encoded recipient and the encoded
		// report, in that order, and the result opens in the desktop's default handler.
		final URI mailUrl = new URI(String.format(strings[0], baseUrl, urlEncode(to), urlEncode(report)));
		Desktop.getDesktop().browse(mailUrl);
	}
	
	private static final String urlEncode(String s)
	{
		try
		{
			// Wraps the checked encoding exception in an unchecked one so callers need not declare
			// it.
			return URLEncoder.encode(s, strings[49]).replace("", strings[32]);
		}
		catch (UnsupportedEncodingException ex)
		{
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Returns false and does nothing when location is null. On success, reportFile points at the
	 * new file. On an I/O failure it shows a warning dialog, logs the stack trace and returns
	 * false.
	 */
	public boolean saveToFile(File location) {
		boolean result = false;		
		if (location!=null) {
			// The file name is productId, then the generation timestamp with spaces removed, then
			// the suffix at strings[11].
			String filename = generatedAt.replace("", "").replace(" ", "");
			filename = productId  + "" + filename + strings[11];
			String reportPath = location.getAbsolutePath()+ File.separator+filename; 
	        try (FileWriter fileWriter = new FileWriter(reportPath)) {
	            PrintWriter printWriter = new PrintWriter(fileWriter);
	            printWriter.println(buildReport());
	            // Closing the PrintWriter flushes the report before try-with-resources closes the
	            // FileWriter.
	            printWriter.close();
	            this.reportFile = new File(reportPath);
	            result = true;
	        } catch (IOException e) {
				JOptionPane.showMessageDialog(parent, strings[37] + reportPath, strings[16], JOptionPane.WARNING_MESSAGE);
				result = false;
				LogUtils.logger.error(strings[23]+LogUtils.stackTraceToString(e));
			}    			
		}
		return result;
	}
	/**
	 * A missing file is only logged, so the fields keep their earlier values. Each message goes to
	 * the logger when one exists, otherwise to standard error.
	 */
	public void loadFromFile(File reportFile) {
		String currentLine = "";
		if (reportFile.exists()) {
			try (FileReader fileReader = new FileReader(reportFile)) {
				parseReport(new BufferedReader(fileReader));
			} catch (Exception e) {
				if (LogUtils.logger != null) {
					LogUtils.logger.error(strings[45]+currentLine+strings[15]+reportFile.getAbsolutePath());
					LogUtils.logger.error(LogUtils.stackTraceToString(e));
				} else {
					System.err.println(strings[52]+currentLine+strings[17]+reportFile.getAbsolutePath());
				}
				
			}
		} else {
			if (LogUtils.logger != null) {
				LogUtils.logger.error(strings[9]+reportFile.getAbsolutePath());
			} else {
				System.err.println(strings[4]+reportFile.getAbsolutePath());
			}
			
		}		
	}
	
	/**
	 * Splits each line on the pattern at strings[43], takes the first token as the key and the
	 * trimmed second token as the value, and ignores any further tokens. Unknown keys are skipped,
	 * and a repeated key overwrites the earlier value. Any exception stops parsing at that line,
	 * and fields read before it keep their values.
	 */
	public void parseReport(BufferedReader bufferedReader) {
		String key = "";
		try {
			if (bufferedReader != null) {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					String[] tokens = line.split(strings[43]);
					if (tokens.length > 0) {
						key = tokens[0];
						String value = "";
						if (tokens.length == 1) {
							value = "";
						} else {
							value = tokens[1].trim();
						}
						if (key.equals(strings[10])) {
							notes = value;
						} else if (key.equals(strings[7])) {
							productCode = value;
						} else if (key.equals(strings[24])) {
							// recognised key whose value is not stored
						} else if (key.equals(strings[35])) {
							// The version value carries version, then edition and product id, the
							// last two split by the pattern at strings[44].
							String[] parts = value.split("");
							if (parts.length > 0) {
								version = parts[0].trim();
							}
							if (parts.length > 1) {
								String[] mode = parts[1].split(strings[44]);
								if (mode.length > 0) {
									edition = mode[0].trim();
								}
								if (mode.length > 1) {
									productId = mode[1].trim();
								}
							}
						} else if (key.equals(strings[27])) {
							// True only when the lowercased value equals strings[29]; any other
							// value sets false.
							activated = value.toLowerCase().equals(strings[29]);
						} else if (key.equals(strings[41])) {
							String dateText = "";
							// The text before the first space is the expiry date. The day count is
							// taken from between two markers in the second part, and a bad number
							// there throws into the outer catch and ends the parse.
							String[] parts = value.split(" ");
							if (parts.length > 0) {
								dateText = parts[0].trim();
							}
							if (parts.length > 1) {
								int startId = parts[1].indexOf("");
								int endId = parts[1].indexOf("");
								trialDays = Integer.valueOf(parts[1].substring(startId+1, endId).trim());
							}
							// A date that fails to parse is only logged, so expiryDate keeps its
							// previous value.
							try {
								this.expiryDate= dateFormat.parse(dateText);
							} catch (Exception e) {
								LogUtils.logger.error(strings[36]);
							}
						} else if (key.equals(strings[33])) {
							comment = value;
						} else if (key.equals(strings[12])) {
							userMail = value;
						} else if (key.equals(strings[30])) {
							// The user value holds the name and then the company.
							String[] parts = value.split("");
							if (parts.length > 0) {
								userName = parts[0].trim();
							}
							if (parts.length > 1) {
								userCompany = parts[1].trim();
							}
						} else if (key.equals(strings[2])) {
							hardwareId = value;
						} else if (key.equals(strings[46])) {
							requestCode = value;
						} else if (key.equals(strings[28])) {
							generatedAt = value;
						}
					}
				}
				bufferedReader.close();
			} else {
				if (LogUtils.logger != null) {
					LogUtils.logger.error(strings[4]+reportFile.getAbsolutePath());
				} else {
					System.err.println(strings[4]+reportFile.getAbsolutePath());
				}
				
			}
			
		} catch (Exception e) {
			LogUtils.logger.error(strings[26]+key+strings[17]+reportFile.getAbsolutePath());
			LogUtils.logger.error(e.getStackTrace());
		}
	}

	/**
	 * Zero means no trial, and buildReport then writes no trial text.
	 */
	public int getTrialDays() {
		return trialDays;
	}

	public void setTrialDays(int trialDays) {
		this.trialDays = trialDays;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}
	
	public File getReportFile() {
		return reportFile;
	}

	public void setReportFile(File reportFile) {
		this.reportFile = reportFile;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRequestCode() {
		return requestCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getGeneratedAt() {
		return generatedAt;
	}

	public String getProductId() {
		return productId;
	}
	
	public String getVersion() {
		return version;
	}

	public String getEdition() {
		return edition;
	}
	/**
	 * buildReport reads the key through this getter, so setLicenseKey changes the next report
	 * built.
	 */
	public String getLicenseKey() {
		return licenseKey;
	}
	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
	}

}
