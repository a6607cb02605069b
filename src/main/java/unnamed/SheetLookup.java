/*
 * Records where the header row, key column and value column sit in one XSSF sheet, and keeps two
 * maps from cell text to row index. putText keeps the first row seen for each trimmed text.
 * putNormalized trims keys and passes them through TextNormalizer with REMOVE_BAD_FIRST_CHAR,
 * letting later rows overwrite earlier ones. indexOf normalizes its argument the same way so that
 * lookups match the stored keys.
 */
package unnamed;

import annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;

public class SheetLookup {
  /**
   * These -1 defaults stay in place when the no-argument constructor is used.
   */
  private int headerRow = -1;
  private int keyColumn = -1;
  private int valueColumn = -1;
  private int position;
  private String sheetName = "";
  private final Map<String, Integer> indexByText = new HashMap<>();
  private final Map<String, Integer> normalizedIndex = new HashMap<>();
  private XSSFSheet sheet;
  public int getHeaderRow() {
    return headerRow;
  }
  public int getKeyColumn() {
    return keyColumn;
  }
  public int getValueColumn() {
    return valueColumn;
  }
  public int getPosition() {
    return position;
  }
  public void setPosition(int position) {
    this.position = position;
  }
  public String getSheetName() {
    return sheetName;
  }
  public Map<String, Integer> getIndexByText() {
    return indexByText;
  }
  public Map<String, Integer> getNormalizedIndex() {
    return normalizedIndex;
  }
  public XSSFSheet getSheet() {
    return sheet;
  }
  public SheetLookup() {
  }
  public SheetLookup(XSSFSheet sheet, int headerRow, int keyColumn, int valueColumn, String sheetName) {
    this();
    this.sheet = sheet;
    this.headerRow = headerRow;
    this.keyColumn = keyColumn;
    this.valueColumn = valueColumn;
    this.sheetName = sheetName;
  }
  public void putNormalized(@NotNull String key, int rowIndex) {
    normalizedIndex.put(TextNormalizer.normalize(key.trim(),
            NormalizeMode.REMOVE_BAD_FIRST_CHAR), rowIndex);
  }
  public void putText(String text, int rowIndex) {
    if (text == null)
      return;
    // A repeated trimmed text is skipped, so the row index recorded first is kept.
    if (indexByText.containsKey(text.trim()))
      return;
    indexByText.put(text.trim(), rowIndex);
  }
  /**
   * Counts only the keys added through putNormalized; putText entries are not included.
   */
  public int size() {
    return normalizedIndex.size();
  }
  public int indexOf(@NotNull String key) {
    String k = TextNormalizer.normalize(key.trim(),
            NormalizeMode.REMOVE_BAD_FIRST_CHAR);
    // Returns -1 for any key never added through putNormalized.
    if (!normalizedIndex.containsKey(k))
      return -1;
    return normalizedIndex.get(k);
  }
}
