/*
 * Maps item objects (ChangeEvent2) to and from rows of a database table, and runs the table's
 * upkeep: creating it with keys and indexes, deleting, counting, syncing one column, and exporting
 * to a workbook. toRecord is the central conversion, and saveItem, updateItem and exportItemFile
 * all build a PropertyMap through it before handing it to SqlExecutor. readRecord turns a
 * result-set row back into a PropertyMap, which importRecordFile remaps and writes. Table names,
 * SQL text, record keys and log prefixes all come from the stringTable array. Every SqlExecutor
 * call also receives the shared columnNames array, and the static initializer fills both arrays
 * once.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Stateless helper: all methods are static, take the session and schema on every call, and keep
 * nothing between calls apart from the two arrays built at class load.
 */
public class ItemRecordStore
{
    /**
     * Column list passed unchanged to every SqlExecutor call and to readRecord. It is built from
     * stringTable entries in the static initializer, so it must stay assigned after stringTable.
     */
    private static String[] columnNames;
    /**
     * Holds all 99 literals the class uses: table names, SQL text given to executeQuery, keys
     * under which records store values, and log message prefixes. Entries are used only by index,
     * so changing the order of the table changes the meaning of every use below.
     */
    private static final String[] stringTable;
    
    /**
     * Creates the table with a single key, stringTable[87], which is the same key toRecord fills
     * with the item id. No indexes are built here, unlike createSchema.
     */
    public static void createTable(final DbSession session, final String schema) {
        SqlExecutor.createTable(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[87]);
    }
    
    public static boolean createSchema(final DbSession session, final String schema) {
        // Uses a two-part key here (stringTable[87] and stringTable[31]) instead of the single key
        // that createTable uses.
        SqlExecutor.createTableWithKeys(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, new String[] { ItemRecordStore.stringTable[87], ItemRecordStore.stringTable[31] });
        // The five createIndex calls run in sequence, and their results are not checked. Only the
        // last one decides the boolean returned, so a failure on any of the first four goes
        // unreported to the caller.
        SqlExecutor.createIndex(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[42]);
        SqlExecutor.createIndex(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[69]);
        SqlExecutor.createIndex(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[79]);
        SqlExecutor.createIndex(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[14]);
        return SqlExecutor.createIndex(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[88]);
    }
    
    /**
     * Runs one fixed query and, for each row, writes the value parsed from column 2 into the
     * column stringTable[24]. toRecord fills that same column from getClassId. Column 1 must be an
     * integer row id, because updateColumn uses it to target the row. Failures are logged and
     * swallowed, so the caller gets no sign of a partial sync.
     */
    public static void syncRows(final DbSession session, final String schema) {
        ResultSet resultSet = null;
        // The statement is created outside any try block, so an exception thrown here propagates
        // to the caller instead of being logged like the later steps.
        final Statement st = session.createStatement(schema, StatementType.SIMPLE);
        final String sql = ItemRecordStore.stringTable[85];
        try {
            resultSet = st.executeQuery(sql);
        }
        catch (Exception e) {
            Log.logger.fatal(ItemRecordStore.stringTable[84] + e.getMessage());
            Log.logger.fatal(ItemRecordStore.stringTable[38] + sql);
        }
        // A failed query leaves resultSet null, which skips straight to closing the statement.
        if (resultSet != null) {
            try {
                while (resultSet.next()) {
                    final int id = resultSet.getInt(1);
                    // Column 2 is read as text and parsed with IntParser instead of getInt, so a
                    // string-typed column still works.
                    final int classId = IntParser.parse(resultSet.getString(2));
                    // Each row is written back with its own call while the result set is still
                    // open. A row that fails ends the whole loop through the catch below, and rows
                    // already written stay written.
                    SqlExecutor.updateColumn(session, schema, ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[24], Integer.valueOf(classId), id);
                }
            }
            catch (Exception e) {
                Log.logger.fatal(ItemRecordStore.stringTable[32] + e.getMessage());
            }
            // The close is done apart from the read loop so the result set is released even when
            // iterating failed partway.
            try {
                resultSet.close();
            }
            catch (Exception e) {
                Log.logger.fatal(ItemRecordStore.stringTable[32] + e.getMessage());
            }
        }
        if (st != null) {
            try {
                st.close();
            }
            catch (Exception e) {
                Log.logger.fatal(ItemRecordStore.stringTable[32] + e.getMessage());
            }
        }
    }
    
    /**
     * Wraps the single id in a one-element list so the batch path is the only place that issues
     * the delete. The return value is the count that deleteByIds reports.
     */
    public static int deleteById(final DbSession session, final String schema, final int itemId) {
        return deleteByIds(session, schema, CollectionUtil.listOf(new Integer[] { itemId }));
    }
    
    public static int deleteByIds(final DbSession session, final String schema, final List<Integer> ids) {
        // An empty list returns 0 without touching the database, so executeForIds never runs with
        // an empty id set.
        if (CollectionUtil.isEmpty((Collection)ids)) {
            return 0;
        }
        return DbSession.executeForIds(session, schema, ItemRecordStore.stringTable[70], ids);
    }
    
    /**
     * Despite its name, this builds one update applied to all given items: every data entry
     * becomes a column assignment, and the items are matched by their ids against key
     * stringTable[87]. Example: data {a=1, b=x} and items with ids 4 and 7 give columns [a, b],
     * values ["1", "x"] and ids ["4", "7"].
     */
    public static boolean insertItems(final DbSession session, final String schema, final List<ChangeEvent2> items, final PropertyMap data) {
        int index = 0;
        // Both arrays are sized from data.size() and filled in the same loop, so index i of the
        // names array always pairs with index i of the values array.
        final String[] dataColumnNames = new String[data.size()];
        final String[] dataValues = new String[data.size()];
        for (final Object element : data.entries()) {
            final Map.Entry<?, ?> field = (Map.Entry<?, ?>) element;
            final String key = (String) field.getKey();
            // Every value is sent as text. A null value becomes the four-character string "null"
            // through String.valueOf, not an SQL null.
            final String value = String.valueOf(field.getValue());
            dataColumnNames[index] = key;
            dataValues[index] = value;
            ++index;
        }
        int size = 0;
        // The list is walked once just to count it. The count equals items.size() and sizes the id
        // array filled by the next loop.
        for (final ChangeEvent2 item : items) {
            ++size;
        }
        final String[] itemIds = new String[size];
        index = 0;
        for (final ChangeEvent2 item : items) {
            itemIds[index] = String.valueOf(item.getId());
            ++index;
        }
        return SqlExecutor.updateWhereIn(session, schema, ItemRecordStore.stringTable[30], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, dataColumnNames, dataValues, ItemRecordStore.stringTable[87], itemIds);
    }
    
    /**
     * Single-item form of insertItems: the item is put in a one-element list so both go through
     * the same update path.
     */
    public static boolean insertItem(final DbSession session, final String schema, final ChangeEvent2 item, final PropertyMap data) {
        final List<ChangeEvent2> items = new ArrayList<ChangeEvent2>();
        items.add(item);
        return insertItems(session, schema, items, data);
    }
    
    /**
     * toRecord returns null when no configuration is found for the item, and that null is passed
     * on to saveRecord unchanged.
     */
    public static boolean saveItem(final DbSession session, final String schema, final ChangeEvent2 item) {
        return saveRecord(session, schema, toRecord(item));
    }
    
    public static boolean saveRecord(final DbSession session, final String schema, final PropertyMap newRecord) {
        // Saves by the key stringTable[87], the entry that holds the item id in records built by
        // toRecord.
        return SqlExecutor.saveByKey(session, schema, ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, ItemRecordStore.stringTable[87], newRecord);
    }
    
    public static boolean updateRecord(final DbSession session, final String schema, final PropertyMap newRecord) {
        // Unlike saveRecord, no key column is passed here. The record is written through
        // writeRecord against table stringTable[56].
        return SqlExecutor.writeRecord(session, schema, ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, newRecord);
    }
    
    public static boolean updateItem(final DbSession session, final String schema, final ChangeEvent2 newItem) {
        // Writes to table stringTable[2] instead of the stringTable[56] table used by
        // updateRecord, with the record built by toRecord.
        return SqlExecutor.writeRecord(session, schema, ItemRecordStore.stringTable[2], ItemRecordStore.columnNames, toRecord(newItem));
    }
    
    /**
     * Returns the open result set from selectWhere. Callers read each row with readRecord, which
     * maps the current row through the same columnNames.
     */
    public static ResultSet findByColumn(final DbSession session, final String schema, final String key, final Object value, final ColumnType type, final boolean distinct) {
        return SqlExecutor.selectWhere(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, key, value, type, distinct, ItemRecordStore.stringTable[87]);
    }
    
    /**
     * Re-keys one imported row and writes it. The id becomes newId, and the group reference
     * stringTable[39] is looked up in parentIdMap when positive, otherwise set to -1. The
     * reference stringTable[33] is always looked up in idMap. Both values must be Integers and
     * their keys must be present in the maps; the casts and unboxing throw otherwise. The value
     * parameter is not read.
     */
    public static boolean importRecordFile(final DbSession session, final String schema, final ResultSet resultSet, final int newId, final int value, final PropertyMap idMap, final PropertyMap parentIdMap, final String importDir) {
        // Reads whatever row the cursor is on, so the caller must already have called next() on
        // the result set.
        final PropertyMap record = readRecord(resultSet);
        record.put(ItemRecordStore.stringTable[87], Integer.valueOf(newId));
        int groupId = -1;
        // Zero or a negative number means "no group". Example: a stored 12 with parentIdMap {12 ->
        // 40} becomes 40, while a stored 0 becomes -1.
        if ((int)record.get(ItemRecordStore.stringTable[39]) > 0) {
            groupId = (int)parentIdMap.get(Integer.valueOf((int)record.get(ItemRecordStore.stringTable[39])));
        }
        record.put(ItemRecordStore.stringTable[39], Integer.valueOf(groupId));
        final int siteNodeId = (int)idMap.get(Integer.valueOf((int)record.get(ItemRecordStore.stringTable[33])));
        record.put(ItemRecordStore.stringTable[33], Integer.valueOf(siteNodeId));
        final String attachedFile = (String)record.get(ItemRecordStore.stringTable[97]);
        // The file copy only happens when the record names an attached file. The record keeps the
        // original name under stringTable[97], not the new target name.
        if (!CollectionUtil.isBlank(attachedFile)) {
            final Path source = Paths.get(importDir, attachedFile);
            // The copy is named from the new id plus the fixed suffix stringTable[10]. Example:
            // newId 57 gives "57" followed by that suffix, in the same directory.
            final Path target = Paths.get(importDir, newId + ItemRecordStore.stringTable[10]);
            final CopyOption[] options = { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
            // The copy runs only when the resolved source lies strictly inside importDir. A name
            // such as "../other/f" resolves outside the directory and is skipped without logging
            // anything.
            if (isInsideDir(importDir, source)) {
                try {
                    Files.copy(source, target, options);
                }
                catch (IOException ioe) {
                    // A failed copy is logged and the record is still written below, so the
                    // database row does not depend on the file copy succeeding.
                    Log.logger.error(Log.stackTraceOf(ioe));
                }
            }
        }
        return updateRecord(session, schema, record);
    }
    
    /**
     * Both paths are made absolute and normalized before comparing, so ".." segments are resolved
     * first. Path.startsWith compares whole name elements, so "/data2/f" is not inside "/data".
     * The directory itself returns false because of the equals test.
     */
    private static boolean isInsideDir(final String dir, final Path path) {
        final Path base = Paths.get(dir).toAbsolutePath().normalize();
        final Path resolved = path.toAbsolutePath().normalize();
        return !resolved.equals(base) && resolved.startsWith(base);
    }
    
    /**
     * Builds the record from the item, records oldId under stringTable[68], and copies the
     * attached file to oldId plus suffix stringTable[47] within exportDir. The record is then
     * written through updateRecord whether or not the copy worked.
     */
    public static boolean exportItemFile(final DbSession session, final String schema, final ChangeEvent2 item, final int oldId, final String exportDir) {
        // If no configuration is found, toRecord returns null and the put on the next line throws
        // NullPointerException.
        final PropertyMap record = toRecord(item);
        record.put(ItemRecordStore.stringTable[68], Integer.valueOf(oldId));
        // The attached file is read back from key stringTable[15], while toRecord stores the
        // item's file under stringTable[97].
        final String attachedFile = (String)record.get(ItemRecordStore.stringTable[15]);
        if (!CollectionUtil.isBlank(attachedFile)) {
            final Path source = Paths.get(exportDir, attachedFile);
            final Path target = Paths.get(exportDir, oldId + ItemRecordStore.stringTable[47]);
            final CopyOption[] options = { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };
            try {
                Files.copy(source, target, options);
            }
            catch (IOException ioe) {
                Log.logger.error(Log.stackTraceOf(ioe));
            }
        }
        return updateRecord(session, schema, record);
    }
    
    /**
     * Passing -1 as the item type makes countRowsWhere leave out the type condition, so all rows
     * of the group are counted.
     */
    public static int countRows(final DbSession session, final String schema, final int groupId) {
        return countRowsWhere(session, schema, -1, groupId);
    }
    
    /**
     * Returns the first column of the first row of a count query, or 0 when the query fails or
     * returns no row. Errors are only logged.
     */
    public static int countRowsWhere(final DbSession session, final String schema, final int itemType, final int groupId) {
        int count = 0;
        ResultSet resultSet = null;
        final Statement st = session.createStatement(schema, StatementType.SIMPLE);
        // The type filter is added only for a positive itemType, so 0 and negative values both
        // mean "any type".
        final String cond = (itemType > 0) ? (ItemRecordStore.stringTable[48] + itemType) : "";
        // The ids are joined straight into the SQL text. Example: groupId 5 and itemType 3 give
        // stringTable[8] + "5" + stringTable[48] + "3", so stringTable[8] must end where the group
        // value goes.
        final String sql = ItemRecordStore.stringTable[8] + groupId + cond;
        try {
            resultSet = st.executeQuery(sql);
        }
        catch (Exception e2) {
            Log.logger.fatal(ItemRecordStore.stringTable[76] + e2.getMessage());
            Log.logger.fatal(ItemRecordStore.stringTable[35] + sql);
        }
        if (resultSet != null) {
            try {
                // If there is no first row, count keeps its initial 0.
                if (resultSet.next()) {
                    count = resultSet.getInt(1);
                }
            }
            catch (Exception e2) {
                Log.logger.fatal(ItemRecordStore.stringTable[12] + e2.getMessage());
            }
            try {
                resultSet.close();
            }
            catch (Exception e2) {
                Log.logger.fatal(ItemRecordStore.stringTable[54] + e2.getMessage());
            }
        }
        if (st != null) {
            try {
                st.close();
            }
            catch (Exception e2) {
                Log.logger.fatal(ItemRecordStore.stringTable[54] + e2.getMessage());
            }
        }
        return count;
    }
    
    /**
     * Reads the result set's current row into a PropertyMap keyed by the shared column list. It
     * does not advance the cursor.
     */
    public static PropertyMap readRecord(final ResultSet resultSet) {
        return SqlExecutor.readRow(resultSet, ItemRecordStore.columnNames);
    }
    
    /**
     * Returns one field of the item as text, or null when the item has no configuration or the
     * name matches no field. Flag fields give "1" or "0", dates use java.sql.Date or Timestamp
     * text, and several text getters are turned from null into "".
     */
    public static String getFieldValue(final ChangeEvent2 item, final String fieldName) {
        String fieldValue = null;
        final ConfigSnapshot configSnapshot = AppContext3.findConfig(item);
        // Checked before the switch, so even fields that don't need the configuration return null
        // for an item without one.
        if (configSnapshot == null) {
            Log.logger.error(ItemRecordStore.stringTable[64] + item.getName() + ItemRecordStore.stringTable[3]);
            return null;
        }
        // Field names are matched by hash first, then by equality, like a string switch.
        switch (fieldName.hashCode()) {
            case -2080517778: {
                // A name whose hash matches but whose text differs falls through to break and
                // leaves fieldValue null, the same as an unknown name.
                if (fieldName.equals(ItemRecordStore.stringTable[65])) {
                    fieldValue = item.getSiteNodePath();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case -1843731212: {
                if (fieldName.equals(ItemRecordStore.stringTable[60])) {
                    fieldValue = String.valueOf(item.isDisplayedInTopView() ? 1 : 0);
                }
                break;
            }
            case -1829521267: {
                if (fieldName.equals(ItemRecordStore.stringTable[5])) {
                    // The date value does not depend on the null check after it. The creation date
                    // must be non-null, because getTime would throw first.
                    fieldValue = new Date(item.getCreationDate().getTime()).toString();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case -1696704951: {
                if (fieldName.equals(ItemRecordStore.stringTable[57])) {
                    fieldValue = String.valueOf(item.isDisplayedByDefault() ? 1 : 0);
                }
                break;
            }
            case -1528310836: {
                if (fieldName.equals(ItemRecordStore.stringTable[49])) {
                    // Timestamp text keeps the time of day, while the Date form in the earlier
                    // branch keeps only the day.
                    fieldValue = new Timestamp(item.getCreationDate().getTime()).toString();
                }
                break;
            }
            case -1517307933: {
                if (fieldName.equals(ItemRecordStore.stringTable[11])) {
                    fieldValue = item.getClass().getName();
                }
                break;
            }
            case -1093237514: {
                if (fieldName.equals(ItemRecordStore.stringTable[82])) {
                    fieldValue = String.valueOf(item.isDisplayedInPovView() ? 1 : 0);
                }
                break;
            }
            case -909688281: {
                if (fieldName.equals(ItemRecordStore.stringTable[43])) {
                    fieldValue = String.valueOf(item.getCreatorId());
                }
                break;
            }
            case -757077946: {
                if (fieldName.equals(ItemRecordStore.stringTable[27])) {
                    fieldValue = item.getHyperlink();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 2331: {
                if (fieldName.equals(ItemRecordStore.stringTable[87])) {
                    fieldValue = String.valueOf(item.getId());
                }
                break;
            }
            case 2242268: {
                if (fieldName.equals(ItemRecordStore.stringTable[25])) {
                    fieldValue = String.valueOf(configSnapshot.getDescriptor().getId());
                }
                break;
            }
            case 2388619: {
                if (fieldName.equals(ItemRecordStore.stringTable[37])) {
                    fieldValue = item.getName();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 180211188: {
                if (fieldName.equals(ItemRecordStore.stringTable[77])) {
                    fieldValue = item.getComments();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 273118746: {
                if (fieldName.equals(ItemRecordStore.stringTable[26])) {
                    fieldValue = String.valueOf(item.isPickingContributor() ? 1 : 0);
                }
                break;
            }
            case 332622639: {
                if (fieldName.equals(ItemRecordStore.stringTable[96])) {
                    fieldValue = item.getMetadata().toText();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 479484429: {
                if (fieldName.equals(ItemRecordStore.stringTable[89])) {
                    fieldValue = new Date(item.getLastModifiedDate().getTime()).toString();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 546553149: {
                if (fieldName.equals(ItemRecordStore.stringTable[62])) {
                    // This branch and two others always answer "" whatever the item holds.
                    fieldValue = "";
                }
                break;
            }
            case 652994848: {
                if (fieldName.equals(ItemRecordStore.stringTable[97])) {
                    fieldValue = item.getAttachedFile();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 1011411898: {
                if (fieldName.equals(ItemRecordStore.stringTable[33])) {
                    // The site node id is narrowed to int before formatting, so only the low 32
                    // bits show in the text.
                    fieldValue = String.valueOf((int)item.getSiteNodeId());
                }
                break;
            }
            case 1112594396: {
                if (fieldName.equals(ItemRecordStore.stringTable[55])) {
                    fieldValue = item.getSpecificData();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 1223038284: {
                if (fieldName.equals(ItemRecordStore.stringTable[36])) {
                    // Falls back to the creation time when the item was never modified, so this
                    // field always has a value if the creation date is set.
                    final Timestamp timestamp = (item.getLastModifiedDate() == null) ? new Timestamp(item.getCreationDate().getTime()) : new Timestamp(item.getLastModifiedDate().getTime());
                    fieldValue = timestamp.toString();
                }
                break;
            }
            case 1342532541: {
                if (fieldName.equals(ItemRecordStore.stringTable[78])) {
                    fieldValue = item.getSrcLocatorName();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 1360216514: {
                if (fieldName.equals(ItemRecordStore.stringTable[34])) {
                    fieldValue = String.valueOf(item.isCommentEditingAllowed() ? 1 : 0);
                }
                break;
            }
            case 1511673444: {
                if (fieldName.equals(ItemRecordStore.stringTable[91])) {
                    fieldValue = "";
                }
                break;
            }
            case 1571603571: {
                if (fieldName.equals(ItemRecordStore.stringTable[24])) {
                    fieldValue = String.valueOf(item.getClassId());
                }
                break;
            }
            case 1807097495: {
                if (fieldName.equals(ItemRecordStore.stringTable[92])) {
                    fieldValue = String.valueOf(item.isDisplayedIn3d() ? 1 : 0);
                }
                break;
            }
            case 1963038871: {
                if (fieldName.equals(ItemRecordStore.stringTable[81])) {
                    fieldValue = item.getCreatorName();
                    if (fieldValue == null) {
                        fieldValue = "";
                    }
                }
                break;
            }
            case 2110891725: {
                if (fieldName.equals(ItemRecordStore.stringTable[21])) {
                    fieldValue = "";
                }
                break;
            }
            default: {
                break;
            }
        }
        return fieldValue;
    }
    
    /**
     * Builds the full row map for one item. It returns null, after logging, when no configuration
     * is found; the id and class name already put are then discarded. Flags are stored as the
     * integers 1 or 0, dates as both java.sql.Date and Timestamp, and metadata as text from
     * ExtraDataBuilder with null replaced by "".
     */
    public static PropertyMap toRecord(final ChangeEvent2 item) {
        final PropertyMap record = new PropertyMap();
        // The id is narrowed to int before boxing, so the key column always holds an Integer,
        // which the casts in importRecordFile rely on.
        record.put(ItemRecordStore.stringTable[87], Integer.valueOf((int)item.getId()));
        record.put(ItemRecordStore.stringTable[23], (Object)item.getClass().getName());
        final ConfigSnapshot configSnapshot = AppContext3.findConfig(item);
        if (configSnapshot == null) {
            Log.logger.error(ItemRecordStore.stringTable[44] + item.getName() + ItemRecordStore.stringTable[4]);
            return null;
        }
        record.put(ItemRecordStore.stringTable[25], Integer.valueOf(configSnapshot.getDescriptor().getId()));
        // Fixed values: this key always gets -1 and the one two lines down always gets 0, the same
        // constants that toFieldMap uses.
        record.put(ItemRecordStore.stringTable[59], Integer.valueOf(-1));
        record.put(ItemRecordStore.stringTable[13], Integer.valueOf((int)item.getGroupId()));
        record.put(ItemRecordStore.stringTable[67], Integer.valueOf(0));
        record.put(ItemRecordStore.stringTable[1], (Object)item.getSrcLocatorName());
        record.put(ItemRecordStore.stringTable[95], Integer.valueOf(item.getCreatorId()));
        record.put(ItemRecordStore.stringTable[50], (Object)item.getCreatorName());
        record.put(ItemRecordStore.stringTable[7], new Date(item.getCreationDate().getTime()));
        // When the item was never modified, the creation date is written under stringTable[61].
        // Otherwise the modification date goes under stringTable[89], so only one of the two keys
        // is set.
        if (item.getLastModifiedDate() == null) {
            record.put(ItemRecordStore.stringTable[61], new Date(item.getCreationDate().getTime()));
        }
        else {
            record.put(ItemRecordStore.stringTable[89], new Date(item.getLastModifiedDate().getTime()));
        }
        record.put(ItemRecordStore.stringTable[63], (Object)item.getName());
        record.put(ItemRecordStore.stringTable[0], (Object)"");
        record.put(ItemRecordStore.stringTable[93], Integer.valueOf(item.isDisplayedIn3d() ? 1 : 0));
        record.put(ItemRecordStore.stringTable[41], Integer.valueOf(item.isDisplayedInTopView() ? 1 : 0));
        record.put(ItemRecordStore.stringTable[90], Integer.valueOf(item.isDisplayedInPovView() ? 1 : 0));
        record.put(ItemRecordStore.stringTable[40], Integer.valueOf(item.isDisplayedByDefault() ? 1 : 0));
        record.put(ItemRecordStore.stringTable[22], Integer.valueOf(item.isPickingContributor() ? 1 : 0));
        record.put(ItemRecordStore.stringTable[52], (Object)item.getComments());
        record.put(ItemRecordStore.stringTable[94], (Object)item.getHyperlink());
        record.put(ItemRecordStore.stringTable[28], Integer.valueOf(item.isCommentEditingAllowed() ? 1 : 0));
        record.put(ItemRecordStore.stringTable[19], (Object)item.getSpecificData());
        record.put(ItemRecordStore.stringTable[97], (Object)item.getAttachedFile());
        record.put(ItemRecordStore.stringTable[9], (Object)item.getSiteNodePath());
        record.put(ItemRecordStore.stringTable[91], (Object)"");
        record.put(ItemRecordStore.stringTable[49], new Timestamp(item.getCreationDate().getTime()));
        // The timestamp key stringTable[36] is always set, from the modification time or else from
        // the creation time.
        if (item.getLastModifiedDate() == null) {
            record.put(ItemRecordStore.stringTable[36], new Timestamp(item.getCreationDate().getTime()));
        }
        else {
            record.put(ItemRecordStore.stringTable[36], new Timestamp(item.getLastModifiedDate().getTime()));
        }
        // The metadata is reloaded into a fresh builder and serialized, and a null text is stored
        // as "".
        final ExtraDataBuilder dataXml = new ExtraDataBuilder();
        dataXml.load(item.getMetadata());
        String metaData = dataXml.toText();
        if (metaData == null) {
            metaData = "";
        }
        record.put(ItemRecordStore.stringTable[96], (Object)metaData);
        record.put(ItemRecordStore.stringTable[24], Integer.valueOf(item.getClassId()));
        return record;
    }
    
    /**
     * Builds a map holding only the requested fields. EnumMap keeps entries in the enum's declared
     * order whatever the set order. Unlike toRecord, flags stay Boolean here and the metadata text
     * is not replaced when null. A null item or an empty key set gives an empty map.
     */
    public static Map<FieldKey, Object> toFieldMap(final ChangeEvent2 item, final Set<FieldKey> fieldKeys) {
        final Map<FieldKey, Object> ret = new EnumMap<FieldKey, Object>(FieldKey.class);
        if (item == null) {
            return ret;
        }
        if (CollectionUtil.isEmpty((Collection)fieldKeys)) {
            return ret;
        }
        for (final FieldKey fieldKey : fieldKeys) {
            switch (fieldKey) {
                case ID: {
                    ret.put(fieldKey, item.getId());
                    continue;
                }
                case CLASSNAME: {
                    ret.put(fieldKey, item.getClass().getName());
                    continue;
                }
                case IDDE: {
                    // The configuration is looked up only when IDDE is requested, so items without
                    // one still convert as long as that key is absent.
                    final ConfigSnapshot configSnapshot = AppContext3.findConfig(item);
                    if (configSnapshot != null) {
                        ret.put(FieldKey.IDDE, configSnapshot.getDescriptor().getId());
                        continue;
                    }
                    Log.logger.error(ItemRecordStore.stringTable[64] + item.getName() + ItemRecordStore.stringTable[3]);
                    // Returning null here discards any fields already collected, so callers must
                    // handle null as well as an empty map.
                    return null;
                }
                case CONSTITUANTID: {
                    ret.put(FieldKey.CONSTITUANTID, -1);
                    continue;
                }
                case GROUPID: {
                    ret.put(FieldKey.GROUPID, (int)item.getGroupId());
                    continue;
                }
                case SRCLOCATORID: {
                    ret.put(fieldKey, 0);
                    continue;
                }
                case SRCLOCATORNAME: {
                    ret.put(fieldKey, item.getSrcLocatorName());
                    continue;
                }
                case CREATORID: {
                    ret.put(fieldKey, item.getCreatorId());
                    continue;
                }
                case CREATORNAME: {
                    ret.put(fieldKey, item.getCreatorName());
                    continue;
                }
                case DATECREATION: {
                    ret.put(fieldKey, new Date(item.getCreationDate().getTime()));
                    continue;
                }
                case DATELASTMODIFIED: {
                    // Falls back to the creation date when the item was never modified.
                    ret.put(fieldKey, (item.getLastModifiedDate() == null) ? new Date(item.getCreationDate().getTime()) : new Date(item.getLastModifiedDate().getTime()));
                    continue;
                }
                case NAME: {
                    ret.put(fieldKey, item.getName());
                    continue;
                }
                // Both keys share one branch and always map to "".
                case STATIONDRAWORDERS:
                case SRCLOCATORACQUISITIONKEY: {
                    ret.put(fieldKey, "");
                    continue;
                }
                case DISPLAYEDIN3D: {
                    ret.put(fieldKey, item.isDisplayedIn3d());
                    continue;
                }
                case DISPLAYEDINTOPVIEW: {
                    ret.put(fieldKey, item.isDisplayedInTopView());
                    continue;
                }
                case DISPLAYEDINPOVVIEW: {
                    ret.put(fieldKey, item.isDisplayedInPovView());
                    continue;
                }
                case DISPLAYEDBYDEFAULT: {
                    ret.put(fieldKey, item.isDisplayedByDefault());
                    continue;
                }
                case PICKINGCONTRIBUTOR: {
                    ret.put(fieldKey, item.isPickingContributor());
                    continue;
                }
                case COMMENTS: {
                    ret.put(fieldKey, item.getComments());
                    continue;
                }
                case HYPERLINK: {
                    ret.put(fieldKey, item.getHyperlink());
                    continue;
                }
                case ALLOWCOMMENTEDITING: {
                    ret.put(fieldKey, item.isCommentEditingAllowed());
                    continue;
                }
                case SPECIFICDATA: {
                    ret.put(fieldKey, item.getSpecificData());
                    continue;
                }
                case ATTACHEDFILE: {
                    ret.put(fieldKey, item.getAttachedFile());
                    continue;
                }
                case SITENODEPATH: {
                    ret.put(fieldKey, item.getSiteNodePath());
                    continue;
                }
                case DATECREATIONTS: {
                    ret.put(fieldKey, new Timestamp(item.getCreationDate().getTime()));
                    continue;
                }
                case DATELASTMODIFIEDTS: {
                    ret.put(fieldKey, (item.getLastModifiedDate() == null) ? new Timestamp(item.getCreationDate().getTime()) : new Timestamp(item.getLastModifiedDate().getTime()));
                    continue;
                }
                case METADATA: {
                    final ExtraDataBuilder dataXml = new ExtraDataBuilder();
                    dataXml.load(item.getMetadata());
                    ret.put(fieldKey, dataXml.toText());
                    continue;
                }
                case CLASSID: {
                    ret.put(fieldKey, item.getClassId());
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        return ret;
    }
    
    /**
     * Converts each non-null item with toRecord, keeping the input order. Null items are skipped,
     * so the result can be shorter than the input.
     */
    public static List<PropertyMap> toRecords(final List<ChangeEvent2> items) {
        final List<PropertyMap> ret = new ArrayList<PropertyMap>(items.size());
        for (final ChangeEvent2 item : items) {
            if (item != null) {
                ret.add(toRecord(item));
            }
        }
        return ret;
    }
    
    /**
     * Hands the table name, the column list and the workbook to SqlExecutor, which does all of the
     * export work.
     */
    public static boolean saveWorkbook(final DbSession session, final String schema, final XSSFWorkbook workbook) {
        return SqlExecutor.exportWorkbook(session, schema, ItemRecordStore.stringTable[72], ItemRecordStore.stringTable[56], ItemRecordStore.columnNames, workbook);
    }
    
    /** Per-position mask mixed with the pass key when decoding the string table. */
    private static int mask(final int position) {
        // Cycles with period 7. Example: position 10 gives 10 % 7 = 3, so the mask is 15, and
        // position 17 gives 3 again.
        switch (position % 7) {
            case 0: {
                return 12;
            }
            case 1: {
                return 20;
            }
            case 2: {
                return 14;
            }
            case 3: {
                return 15;
            }
            case 4: {
                return 107;
            }
            case 5: {
                return 98;
            }
            default: {
                return 103;
            }
        }
    }
    
    /**
     * Decodes the length-prefixed segments of an encoded blob into the target array,
     * starting at the given index, and returns the next free index.
     */
    private static int decodeInto(final String[] target, int index, final String blob, final int firstLength, final int key) {
        // Blob layout: the first segment's length is given by firstLength. After each segment
        // comes one character whose code is the next segment's length, and then that segment.
        final int length = blob.length();
        int segmentLength = firstLength;
        // Starts at -1 because the loop increments first. On later passes that increment steps
        // over the length character. Example: with firstLength 17 the first segment covers 0 to
        // 16, the length sits at 17, and the next segment starts at 18.
        int position = -1;
        while (true) {
            ++position;
            final char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                // The mask index is the offset inside the segment, not inside the blob, so every
                // segment restarts the mask cycle at mask(0).
                chars[i] = (char)(chars[i] ^ (key ^ mask(i)));
                ++i;
            } while (i < chars.length);
            // Each decoded segment takes the next array slot in order, so slot numbers follow
            // segment order across the blob.
            target[index++] = new String(chars).intern();
            position += segmentLength;
            // Decoding stops as soon as a segment ends at or past the blob's end, so the returned
            // index is one past the last slot written.
            if (position >= length) {
                return index;
            }
            segmentLength = blob.charAt(position);
        }
    }
    
    static {
        // Decodes the string table and derives the column list from it.
        final String[] decoded = new String[99];
        // The second call starts at the slot index returned by the first, so the two blobs fill
        // one 99-slot array without overlap. Each blob has its own first length and key.
        final int count = decodeInto(decoded, 0, "", 17, 72);
        decodeInto(decoded, count, "", 12, 28);
        stringTable = decoded;
        // This list is built after stringTable is assigned because every element reads from it.
        // The same array is later handed to every SQL helper and to readRecord.
        columnNames = new String[] {
            stringTable[87], stringTable[80], stringTable[11], stringTable[58], stringTable[25],
            stringTable[66], stringTable[39], stringTable[75], stringTable[33], stringTable[66],
            stringTable[21], stringTable[18], stringTable[78], stringTable[45], stringTable[43],
            stringTable[18], stringTable[81], stringTable[6], stringTable[5], stringTable[17],
            stringTable[89], stringTable[46], stringTable[37], stringTable[74], stringTable[62],
            stringTable[83], stringTable[92], stringTable[20], stringTable[60], stringTable[73],
            stringTable[82], stringTable[73], stringTable[57], stringTable[73], stringTable[26],
            stringTable[73], stringTable[77], stringTable[86], stringTable[27], stringTable[29],
            stringTable[34], stringTable[73], stringTable[55], stringTable[98], stringTable[97],
            stringTable[71], stringTable[65], stringTable[71], stringTable[91], stringTable[6],
            stringTable[49], stringTable[53], stringTable[36], stringTable[51], stringTable[96],
            stringTable[16], stringTable[24], stringTable[18]
        };
    }
}
