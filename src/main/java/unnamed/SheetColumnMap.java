/*
 * Records where data sits in one XSSF sheet: the header row, the name and value columns, a display
 * name and a current row that callers move. It also holds two maps from header text to column
 * index. One map keys on trimmed text and keeps the first index stored for each key. The other
 * keys on text that TextNormalizer has normalized, and a later put overwrites an earlier one.
 * findNormalizedIndex applies the same trimming and normalization as putNormalizedIndex, so keys
 * written with different spacing still meet.
 */
package unnamed;

import annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;

public class SheetColumnMap {
    private XSSFSheet sheet;
    private int headerRow;
    private int nameColumn;
    private int valueColumn;
    private int currentRow;
    private String name;
    private final Map<String, Integer> columnIndexes;
    private final Map<String, Integer> normalizedIndexes;

    public int getHeaderRow() {
        return headerRow;
    }

    public int getNameColumn() {
        return nameColumn;
    }

    public int getValueColumn() {
        return valueColumn;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public void setCurrentRow(int row) {
        currentRow = row;
    }

    public String getName() {
        return name;
    }

    public Map<String, Integer> getColumnIndexes() {
        return columnIndexes;
    }

    public Map<String, Integer> getNormalizedIndexes() {
        return normalizedIndexes;
    }

    public XSSFSheet getSheet() {
        return sheet;
    }

    /**
     * Without a sheet, -1 marks the header row and both columns as unset, and the sheet stays
     * null.
     */
    public SheetColumnMap() {
        this.headerRow = -1;
        this.nameColumn = -1;
        this.valueColumn = -1;
        this.name = "";
        this.columnIndexes = new HashMap<>();
        this.normalizedIndexes = new HashMap<>();
    }

    public SheetColumnMap(XSSFSheet sheet, int headerRow, int nameColumn, int valueColumn, String name) {
        this();
        this.sheet = sheet;
        this.headerRow = headerRow;
        this.nameColumn = nameColumn;
        this.valueColumn = valueColumn;
        this.name = name;
    }

    public void putNormalizedIndex(@NonNull String key, int index) {
        // The key must be trimmed before it is normalized, or lookups through findNormalizedIndex
        // would miss entries that differ only in spacing.
        this.normalizedIndexes.put(TextNormalizer.normalize(key.trim(), TextOptions.REMOVE_BAD_FIRST_CHAR), index);
    }

    public void putColumnIndex(String key, int index) {
        // Null keys are ignored. A repeated trimmed key keeps its first index, so "Qty " stored
        // after "Qty" is dropped.
        if (key == null) return;
        if (this.columnIndexes.containsKey(key.trim())) {
            return;
        }
        this.columnIndexes.put(key.trim(), index);
    }

    public int normalizedCount() {
        return normalizedIndexes.size();
    }

    public int findNormalizedIndex(@NonNull String key) {
        String normalizedKey = TextNormalizer.normalize(key.trim(), TextOptions.REMOVE_BAD_FIRST_CHAR);
        // An unknown key returns -1, matching the unset marker used for columns, instead of
        // unboxing a null.
        if (!this.normalizedIndexes.containsKey(normalizedKey)) {
            return -1;
        }
        return this.normalizedIndexes.get(normalizedKey);
    }
}
