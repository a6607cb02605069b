/*
 * Static helpers that store record objects in one database table: creating it, updating rows by
 * id, inserting, selecting, existence checks, converting a record to a column-to-value map, and
 * importing a spreadsheet. Nearly every method hands the work to SqlExecutor, passing the table
 * name, the column list and entries of a string table. The class's static initializer builds that
 * string table before any method can run. The two id-list methods instead prepare and run their
 * own statement on the session's connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordQueries2
{

    /**
     * Column list passed to every SqlExecutor call and to readRow. Its order fixes the column
     * order used for create, read and import. It is assigned once in the static initializer,
     * though it is not final.
     */
    private static String[] columns;
    private static final String tableName;
    private static final String keyColumn;
    /**
     * Table of 36 strings filled by the static initializer. Methods pick entries by index: entry 4
     * is the id key column, and entry 35 is the third argument of each create, update and select
     * call.
     */
    private static final String[] sqlStrings;


    /**
     * Creates the table, then adds two more columns. The results of the first two calls are
     * ignored, so the return value reflects only the final addColumn.
     */
    public static boolean createTable(DbSession session, String database) {
        SqlExecutor.createTable(session, database, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, new String[] { RecordQueries2.sqlStrings[16] } );
        SqlExecutor.addColumn(session, database, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, RecordQueries2.sqlStrings[9]);
        return SqlExecutor.addColumn(session, database, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, RecordQueries2.sqlStrings[13]);
    }

    public static void recreateTable(final DbSession session, final String s) {
        SqlExecutor.recreateTable(session, s, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, RecordQueries2.sqlStrings[4]);
    }

    /**
     * Wraps the single record in a one-element list and delegates to b, not to the deprecated list
     * overload, so it returns b's affected-row count.
     */
    public static int a(final DbSession session, final String s, final DbRecord dbRecord) {
        return b(session, s, CollectionUtil.listOf(new DbRecord[] { dbRecord }));
    }

    /**
     * Collects ids in list order and adds one placeholder per record after the statement prefix.
     * It binds the ids at positions 1..n and returns executeUpdate's count. An empty list returns
     * 0 before any connection is touched. A null element throws a NullPointerException here,
     * because this loop runs outside the try.
     */
    @Deprecated
    public static int a(final DbSession session, final String s, final List<DbRecord> list) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        final StringBuilder sb = new StringBuilder(RecordQueries2.sqlStrings[32]);
        boolean first = true;
        final List<String> ids = new ArrayList<String>(list.size());
        final Iterator<DbRecord> iterator = list.iterator();
        while (iterator.hasNext()) {
            ids.add(iterator.next().getId());
            final String s3 = "?";
            if (first) {
                first = false;
                sb.append(s3);
                continue;
            }
            sb.append("" + s3);
        }
        sb.append("");
        int executeUpdate = 0;
        // Only the prepared statement is closed by try-with-resources; the connection is left with
        // the session.
        final Connection connection = session.getConnection(s);
        try (final PreparedStatement prepareStatement = connection.prepareStatement(sb.toString())) {
            for (int i = 0; i < ids.size(); ++i) {
                prepareStatement.setString(i + 1, ids.get(i));
            }
            executeUpdate = prepareStatement.executeUpdate();
        }
        catch (Exception ex3) {
            // Any failure, including a bind or SQL error, is logged at fatal level, and the method
            // returns 0 just as if no rows changed.
            Log.logger.fatal(RecordQueries2.sqlStrings[29] + ex3.getMessage());
        }
        return executeUpdate;
    }

    /**
     * Skips null records when building the statement and when binding ids. For example, [r1, null,
     * r2] yields two joined entries, with r1's id bound at position 1 and r2's at 2. If every
     * element is null, the statement runs with no bound parameters.
     */
    public static int b(final DbSession session, final String s, final List<DbRecord> list) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        final StringBuilder sb = new StringBuilder(RecordQueries2.sqlStrings[21]);
        final List<String> list2 = new ArrayList<String>(list.size());
        for (final DbRecord next : list) {
            if (next == null) {
                continue;
            }
            list2.add("");
        }
        // Entries are joined with table entry 6 as the separator.
        sb.append(String.join(RecordQueries2.sqlStrings[6], list2) + "");
        int n = 0;
        final String string = sb.toString();
        final Connection connection = session.getConnection(s);
        try (final PreparedStatement prepareStatement = connection.prepareStatement(string)) {
            // Placeholders exist only for non-null records, so parameters are numbered separately
            int parameterIndex = 1;
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i) == null) {
                    continue;
                }
                prepareStatement.setString(parameterIndex++, list.get(i).getId());
            }
            n = prepareStatement.executeUpdate();
        }
        catch (Exception ex8) {
            Log.logger.fatal(RecordQueries2.sqlStrings[33] + ex8.getMessage());
        }
        return n;
    }

    /**
     * Copies the property map into parallel name and value arrays in keyAt order. It collects the
     * record ids, then asks SqlExecutor to update those rows, matched on key column entry 4. An
     * empty record list returns false without any database call. A null record throws a
     * NullPointerException.
     */
    public static boolean updateRecords(final DbSession session, final String s, final ArrayList<DbRecord> c, final PropertyMap propertyMap) {
        if (CollectionUtil.isEmpty(c)) {
            return false;
        }
        final String[] array = new String[propertyMap.size()];
        final String[] array2 = new String[propertyMap.size()];
        int n = 0;
        for (int i = 0; i < propertyMap.size(); ++i) {
            final String s2 = propertyMap.keyAt(i);
            // Values are stored as text, so a null property becomes the four-character string
            // "null".
            final String value = String.valueOf(propertyMap.get(s2));
            array[n] = s2;
            array2[n] = value;
            ++n;
        }
        final String[] array3 = new String[c.size()];
        int n2 = 0;
        for (final DbRecord dbRecord : c) {
            array3[n2] = "" + dbRecord.getId() + "";
            ++n2;
        }
        return SqlExecutor.updateRows(session, s, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, array, array2, RecordQueries2.sqlStrings[4], array3);
    }

    public static boolean updateRecord(final DbSession dbSession, final String s, final DbRecord e, final PropertyMap propertyMap) {
        final ArrayList<DbRecord> list = new ArrayList<DbRecord>();
        list.add(e);
        return updateRecords(dbSession, s, list, propertyMap);
    }

    /**
     * Updates every mapped field of one record through toRecordMap, rather than a caller-chosen
     * subset.
     */
    public static boolean updateRecord(final DbSession dbSession, final String s, final DbRecord dbRecord) {
        return updateRow(dbSession, s, toRecordMap(dbRecord));
    }

    public static boolean updateRow(final DbSession session, final String s, final PropertyMap propertyMap) {
        return SqlExecutor.updateRow(session, s, RecordQueries2.tableName, RecordQueries2.columns, RecordQueries2.sqlStrings[4], propertyMap);
    }

    public static boolean insertRow(final DbSession session, final String s, final PropertyMap propertyMap) {
        return SqlExecutor.insertRow(session, s, RecordQueries2.tableName, RecordQueries2.columns, propertyMap);
    }

    public static boolean insertRecord(final DbSession session, final String s, final DbRecord dbRecord) {
        // Same path as insertRow, but builds the map from the record.
        return SqlExecutor.insertRow(session, s, RecordQueries2.tableName, RecordQueries2.columns, toRecordMap(dbRecord));
    }

    public static ResultSet select(final DbSession session, final String s, final String s2, final Object o, final ColumnType type, final boolean b) {
        return SqlExecutor.select(session, s, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, s2, o, type, b, RecordQueries2.sqlStrings[4]);
    }

    /**
     * Same delegation as select. exists uses this one, passing the column, value, type and flag
     * through unchanged.
     */
    public static ResultSet selectWhere(final DbSession session, final String s, final String s2, final Object o, final ColumnType type, final boolean b) {
        return SqlExecutor.select(session, s, RecordQueries2.sqlStrings[35], RecordQueries2.tableName, RecordQueries2.columns, s2, o, type, b, RecordQueries2.sqlStrings[4]);
    }

    /**
     * Looks up rows whose key column equals the record id and counts them. It is true only if at
     * least one row was read. A null result set gives false. An error while iterating is logged,
     * and the count reached so far decides the result.
     */
    public static boolean exists(final DbSession session, final String s, final DbRecord dbRecord) {
        final ResultSet rows = selectWhere(session, s, RecordQueries2.sqlStrings[4], dbRecord.getId(), ColumnType.STRING, false);
        int n = 0;
        if (rows != null) {
            try {
                while (rows.next()) {
                    ++n;
                }
            }
            catch (Exception ex) {
                Log.logger.debug(Log.format(ex));
            }
        }
        return n != 0;
    }

    public static PropertyMap readRow(final ResultSet set) {
        return SqlExecutor.read(set, RecordQueries2.columns);
    }

    /**
     * Maps a column name from the string table to the record's value as text. An unrecognized name
     * returns null. Most text fields turn null into an empty string. The record's context config
     * is read before any branch, so a record without a context fails for every name.
     */
    public static String getFieldValue(final DbRecord dbRecord, final String obj) {
        String s = null;
        final ItemConfig config = dbRecord.getContext().getConfig();
        if (obj.equals(RecordQueries2.sqlStrings[34])) {
            s = dbRecord.getDescription();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[24])) {
            s = dbRecord.getNote();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[27])) {
            // The count is converted with String.valueOf, so it never needs a null check.
            s = String.valueOf(dbRecord.getCount());
        }
        else if (obj.equals(RecordQueries2.sqlStrings[5])) {
            s = dbRecord.getLabel();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[17])) {
            // Timestamp.toString gives the JDBC escape format, with fractional seconds.
            s = new Timestamp(dbRecord.getCreatedAt().getTime()).toString();
        }
        else if (obj.equals(RecordQueries2.sqlStrings[10])) {
            s = dbRecord.getCode().toString();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[30])) {
            s = dbRecord.getOwner().getName();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[20])) {
            s = dbRecord.getStatus().toString();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[15])) {
            s = config.getPath();
            if (s == null) {
                s = "";
            }
        }
        else if (obj.equals(RecordQueries2.sqlStrings[4])) {
            s = dbRecord.getId();
            if (s == null) {
                s = "";
            }
        }
        return s;
    }

    /**
     * Builds the column-name-to-value map used by updateRecord and insertRecord. Only the owner
     * name is turned from null into an empty string. Description, note and label are stored as
     * returned, possibly null. The count is boxed and the creation time stays a Timestamp, keeping
     * millisecond precision.
     */
    public static PropertyMap toRecordMap(final DbRecord dbRecord) {
        final ItemConfig config = dbRecord.getContext().getConfig();
        String s = null;
        final PropertyMap propertyMap = new PropertyMap();
        propertyMap.put(RecordQueries2.sqlStrings[4], dbRecord.getId());
        propertyMap.put(RecordQueries2.sqlStrings[0], dbRecord.getCode());
        propertyMap.put(RecordQueries2.sqlStrings[26], config.getVersion().toString());
        propertyMap.put(RecordQueries2.sqlStrings[8], dbRecord.getDescription());
        propertyMap.put(RecordQueries2.sqlStrings[11], dbRecord.getNote());
        propertyMap.put(RecordQueries2.sqlStrings[23], Integer.valueOf(dbRecord.getCount()));
        propertyMap.put(RecordQueries2.sqlStrings[19], new Timestamp(dbRecord.getCreatedAt().getTime()));
        s = dbRecord.getOwner().getName();
        if (s == null) {
            s = "";
        }
        propertyMap.put(RecordQueries2.sqlStrings[14], s);
        propertyMap.put(RecordQueries2.sqlStrings[20], dbRecord.getStatus().toString());
        propertyMap.put(RecordQueries2.sqlStrings[5], dbRecord.getLabel());
        return propertyMap;
    }

    public static boolean importWorkbook(final DbSession session, final String s, final XSSFWorkbook xssfWorkbook) {
        // Passes entries 7 and 18 of the string table instead of tableName, along with the shared
        // column list.
        return SqlExecutor.importSheet(session, s, RecordQueries2.sqlStrings[7], RecordQueries2.sqlStrings[18], RecordQueries2.columns, xssfWorkbook);
    }

    static {
        // Decodes the string table: each entry is XORed with a per-block key and a rotating 7-value mask
        final String[] array = new String[36];
        // Index of the next free slot in the 36-entry array.
        int length = 0;
        String s = "";
        int n = s.length();
        // Length of the first chunk. Each later chunk length is read from the source character
        // just before that chunk.
        char c = '\t';
        int n2 = -1;
        // Per-block key, combined with the positional mask for every character of this block.
        int i = 106;
        boolean lastBlock = false;
        while (true) {
            // Pre-incrementing n2 skips the length character. On the first pass n2 goes from -1 to
            // 0, so with c = 9 the chunk is characters 0 through 8.
            final char[] array3 = s.substring(++n2, n2 + c).toCharArray();
            int j = 0;
            do {
                final char mask;
                switch (j % 7) {
                    case 0: {
                        mask = 'a';
                        break;
                    }
                    case 1: {
                        mask = '}';
                        break;
                    }
                    case 2: {
                        mask = '*';
                        break;
                    }
                    case 3: {
                        mask = ',';
                        break;
                    }
                    case 4: {
                        mask = ']';
                        break;
                    }
                    case 5: {
                        mask = '{';
                        break;
                    }
                    default: {
                        mask = '\u0016';
                        break;
                    }
                }
                // Each character is XORed with i ^ mask. For example, at j = 0 in the first block
                // the combined value is 106 ^ 97 = 11.
                array3[j] = (char)(array3[j] ^ (i ^ mask));
                ++j;
            } while (j < array3.length);
            // Interning makes equal strings share one instance. The equals comparisons in
            // getFieldValue do not depend on this.
            final String intern = new String(array3).intern();
            array[length++] = intern;
            n2 += c;
            // After n2 += c, n2 points at the next length character. While that position is inside
            // the source, its value becomes the next chunk length.
            if (n2 < n) {
                c = s.charAt(n2);
                continue;
            }
            // Only two blocks are read; the loop ends after finishing the second.
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own key, 13, and first chunk length, 8, and
            // resets the position to -1 so the next read starts at 0.
            s = "";
            n = s.length();
            c = '\b';
            i = 13;
            n2 = -1;
            lastBlock = true;
        }
        // sqlStrings must be assigned before the fields below, because they all read from it.
        sqlStrings = array;
        tableName = RecordQueries2.sqlStrings[3];
        keyColumn = RecordQueries2.sqlStrings[4];
        // Twenty entries: entry 4 comes first, and entry 2 recurs at four positions.
        RecordQueries2.columns = new String[] { RecordQueries2.sqlStrings[4], RecordQueries2.sqlStrings[12], RecordQueries2.sqlStrings[10], RecordQueries2.sqlStrings[22], RecordQueries2.sqlStrings[15], RecordQueries2.sqlStrings[2], RecordQueries2.sqlStrings[34], RecordQueries2.sqlStrings[25], RecordQueries2.sqlStrings[24], RecordQueries2.sqlStrings[2], RecordQueries2.sqlStrings[27], RecordQueries2.sqlStrings[28], RecordQueries2.sqlStrings[17], RecordQueries2.sqlStrings[1], RecordQueries2.sqlStrings[30], RecordQueries2.sqlStrings[31], RecordQueries2.sqlStrings[20], RecordQueries2.sqlStrings[2], RecordQueries2.sqlStrings[5], RecordQueries2.sqlStrings[2] };
    }
}
