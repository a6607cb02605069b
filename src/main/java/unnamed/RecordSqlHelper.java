/*
 * Maps record objects to and from database rows and runs table operations through QueryExecutor
 * and ConnectionSource. A static initializer fills one shared string table once at class load; its
 * entries serve as query text, row keys and log text, and columnNames, an ordered pick of them,
 * goes to every QueryExecutor call. Write paths first turn a record into a PropertyMap with toRow,
 * or a result-set row with readRow, then hand that map to QueryExecutor. loadCodes and
 * selectIdWhere instead run their own query on a Statement from the source, close it themselves,
 * and log failures rather than throw, so callers get a default result.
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
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * All members are static; the only shared state is the strings and columnNames arrays filled by
 * the static initializer.
 */
public class RecordSqlHelper {
    /**
     * Ordered column list handed to every QueryExecutor call and to mapRow when reading rows; some
     * entries repeat (strings[2], strings[25], strings[34], strings[51]), so order and position
     * matter more than uniqueness.
     */
    private static String[] columnNames;
    /**
     * Decoded entries in the order their chunks are read; every numeric index used in this class
     * depends on that order, so adding or reordering chunks shifts the meaning of each index.
     */
    private static final String[] strings;

    static {
        // Room for 99 entries across both passes; decoding more chunks than that would throw
        // ArrayIndexOutOfBoundsException while the class loads.
        String[] out = new String[99];
        int outLen = 0;
        String cur = "";
        int inLen = cur.length();
        // Length of the first chunk; after each chunk the character that follows it gives the
        // length of the next one.
        char delim = 18;
        int index = -1;
        // Key for the first pass; the second pass switches to 63, so the same input character
        // decodes differently in each pass.
        int key = 82;
        boolean secondPass = false;

        // Each chunk is preceded by its length and is xor-decoded with the key and a 7-entry mask.
        for (;;) {
            // Steps past the length character; starting at -1 makes the first chunk begin at 0.
            // Example: a first chunk of 18 fills positions 0 to 17, index becomes 18 after the
            // jump below, the length is read there, and this step moves to 19.
            index++;
            char[] keyCharArray = cur.substring(index, index + delim).toCharArray();

            int h = 0;
            do {
                int shuffledChar;
                // Picks a mask value by position modulo 7, so characters 0, 7, 14 and so on share
                // one mask.
                switch (h % 7) {
                case 0:
                    shuffledChar = 72;
                    break;
                case 1:
                    shuffledChar = 22;
                    break;
                case 2:
                    shuffledChar = 23;
                    break;
                case 3:
                    shuffledChar = 123;
                    break;
                case 4:
                    shuffledChar = 55;
                    break;
                case 5:
                    shuffledChar = 108;
                    break;
                default:
                    shuffledChar = 64;
                    break;
                }
                // Each character is xored with key ^ mask; applying the same xor again gives back
                // the input, so the step is its own inverse.
                keyCharArray[h] = (char) (keyCharArray[h] ^ (key ^ shuffledChar));
                h++;
            } while (h < keyCharArray.length);

            // Interned so equal decoded entries share one String instance.
            out[outLen++] = new String(keyCharArray).intern();

            index += delim;
            // More chunks remain in the current source, so read the next chunk's length and loop.
            if (index < inLen) {
                delim = cur.charAt(index);
                continue;
            }
            // Both sources are used up, so the table is complete.
            if (secondPass) {
                break;
            }

            // Switches to the second source: resets the position to -1, sets the first chunk
            // length to 12 and the key to 63, then runs the loop again.
            cur = "";
            inLen = cur.length();
            delim = '\f';
            index = -1;
            key = 63;
            secondPass = true;
        }

        strings = out;
        // Built only after the table is filled, since it is assembled from table entries.
        columnNames = new String[] { strings[90], strings[28], strings[73], strings[50], strings[64], strings[2],
                strings[24], strings[89], strings[44], strings[2], strings[59], strings[34], strings[62], strings[67],
                strings[32], strings[34], strings[63], strings[53], strings[40], strings[84], strings[35], strings[6],
                strings[91], strings[30], strings[17], strings[98], strings[46], strings[87], strings[75], strings[51],
                strings[68], strings[51], strings[92], strings[51], strings[0], strings[51], strings[11], strings[33],
                strings[7], strings[97], strings[58], strings[51], strings[41], strings[27], strings[82], strings[25],
                strings[15], strings[25], strings[4], strings[53], strings[23], strings[52], strings[12], strings[88],
                strings[80], strings[74], strings[61], strings[34] };
    }

    /**
     * Hands the work to a QueryExecutor.execute overload with two table entries, the column list
     * and strings[90], which is the same key toRow uses for the record id.
     */
    public static void dropTable(ConnectionSource source, String table) {
        String[] strings = RecordSqlHelper.strings;
        QueryExecutor.execute(source, table, strings[79], strings[26], columnNames, strings[90]);
    }

    /**
     * Runs one execute with a two-entry field list, then five executeUpdate calls in fixed order;
     * only the last call's result is returned.
     */
    public static boolean createTables(ConnectionSource source, String table) {
        String[] fieldColumnName = new String[] { strings[37], strings[56] };

        // The pair of entries in fieldColumnName is forwarded with the column list to this execute
        // overload.
        QueryExecutor.execute(source, table, strings[60], strings[69], columnNames, fieldColumnName);

        String sql3 = strings[5];
        String sql4 = strings[10];
        String sql5 = strings[93];
        String sql6 = strings[45];
        String sql7 = strings[19];

        String tableName = strings[79];
        QueryExecutor.executeUpdate(source, table, tableName, strings[26], columnNames, sql3);
        QueryExecutor.executeUpdate(source, table, tableName, strings[26], columnNames, sql4);
        QueryExecutor.executeUpdate(source, table, tableName, strings[26], columnNames, sql5);
        QueryExecutor.executeUpdate(source, table, tableName, strings[26], columnNames, sql6);
        // The results of the four earlier updates are discarded, so a failure there does not
        // change the return value.
        return QueryExecutor.executeUpdate(source, table, tableName, strings[26], columnNames, sql7);
    }

    /**
     * Reads every row, converts the text of its second column into an id and
     * writes that id back for the row identified by the first column.
     */
    public static void loadCodes(ConnectionSource source, String table) {
        // The statement is closed at the end of the method whether or not the query or the row
        // loop fails.
        Statement stmt = source.createStatement(table, StatementKind.SIMPLE);
        ResultSet resultIterator = null;
        String strSen = strings[78];

        // errors are logged only, so that the callers can go on
        try {
            // If the query throws, resultIterator stays null, the row loop is skipped and only the
            // statement is closed.
            resultIterator = stmt.executeQuery(strSen);
        } catch (Exception e) {
            Log.logger.fatal(strings[70] + e.getMessage());
            Log.logger.fatal(strings[38] + strSen);
        }

        int id, idRef;
        if (resultIterator != null) {
            try {
                while (resultIterator.next()) {
                    id = resultIterator.getInt(1);
                    // Turns the class-name text in the second column into a registry id.
                    idRef = PacketRegistry.idForClassName(resultIterator.getString(2));

                    // One write per row, keyed by the first-column id; strings[61] is the key
                    // toRow fills with the class id.
                    QueryExecutor.execute(source, table, strings[26], columnNames, strings[61], idRef, id);
                }

            } catch (Exception e) {
                // An exception stops the loop at that row; rows written before it stay written,
                // and the result set is still closed below.
                Log.logger.fatal(strings[49] + e.getMessage());
            }

            try {
                // Closed in its own try so a close failure is logged without skipping the
                // statement close.
                resultIterator.close();
            } catch (Exception e) {
                Log.logger.fatal(strings[49] + e.getMessage());

            }

        }
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception e) {
                Log.logger.fatal(strings[49] + e.getMessage());
            }
        }
    }

    public static int insertId(ConnectionSource source, String table, int id) {

        // Wraps the single id in a list, so it gets the same empty check and batch path as
        // insertIds.
        return insertIds(source, table, CollectionUtils.listOf(id));
    }

    /**
     * @param source
     *            connectionSource
     * @param table
     *            table name
     * @param id
     *            the ids
     * @return 0 when no id is given
     */
    public static int insertIds(ConnectionSource source, String table, List<Integer> id) {
        String sql = strings[31];

        // A null or empty list returns 0 without touching the database.
        if (CollectionUtils.isEmpty(id)) {
            return 0;
        } else {
            // Runs strings[31] once per id as a batch and returns what insertBatch reports.
            return ConnectionSource.insertBatch(source, table, sql, id);
        }
    }

    public static boolean insertRecord(ConnectionSource source, String table, Camera2 point, PropertyMap map) {
        // Wraps the single record in a list so both paths share insertRecords.
        List<Camera2> points = new ArrayList<>();
        points.add(point);

        return insertRecords(source, table, points, map);
    }

    public static boolean insertRecords(ConnectionSource source, String table, List<Camera2> points, PropertyMap map) {
        // Both arrays share the map's iteration order, so qColumnNames[j] always pairs with
        // qColumnValues[j].
        String qColumnNames[] = new String[map.size()];
        String qColumnValues[] = new String[map.size()];

        int j = 0;
        for (Object item : map.entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) item;
            // Keys must be Strings or the cast throws ClassCastException.
            String field = (String) e.getKey();
            // String.valueOf turns a null value into the text "null".
            String value = String.valueOf(e.getValue());

            qColumnNames[j] = field;
            qColumnValues[j] = value;
            j++;
        }

        // Counts the records; the result equals points.size().
        int numClause = 0;
        for (@SuppressWarnings("unused")
        Camera2 p : points) {
            numClause++;
        }

        String[] ids = new String[numClause];
        int cpt = 0;
        // Ids are sent as text in list order.
        for (Camera2 p : points) {
            ids[cpt] = String.valueOf(p.getId());
            cpt++;
        }
        String tableName = strings[79];
        // A single call receives the column/value pairs and all ids, with strings[90] (the id key)
        // passed next to the ids.
        return QueryExecutor.execute(source, table, tableName, strings[26], columnNames, qColumnNames, qColumnValues, strings[90], ids);
    }

    public static boolean saveValues(ConnectionSource source, String table, PropertyMap map) {
        // Uses the id key as the where key, so the map must hold an id entry.
        String qWhereClause = strings[90];
        return QueryExecutor.execute(source, table, strings[26], columnNames, qWhereClause, map);
    }

    public static boolean updateValues(ConnectionSource source, String table, PropertyMap map) {

        // The whole map is forwarded; which columns are written is decided inside executeUpdate.
        return QueryExecutor.executeUpdate(source, table, strings[26], columnNames, map);
    }

    /**
     * @param source
     *            connectionSource
     * @param table
     *            table name
     * @param point
     *            point
     * @return update action (true/false)
     */
    public static boolean updateRecord(ConnectionSource source, String table, Camera2 point) {
        // toRow returns null for a record with no folder, and that null is passed straight to
        // executeUpdate.
        return QueryExecutor.executeUpdate(source, table, strings[26], columnNames, toRow(point));
    }

    public static ResultSet queryByField(ConnectionSource source, String table, String key, Object value, ValueType type, boolean sensitive) {
        String tableName = strings[79];
        // key, value, type and the sensitive flag are forwarded unchanged, together with the id
        // key strings[90].
        return QueryExecutor.execute(source, table, tableName, strings[26], columnNames, key, value, type, sensitive, strings[90]);
    }

    public static int selectId(ConnectionSource source, String table, int startId) {
        // -1 is not positive, so no exclusion clause is added.
        return selectIdWhere(source, table, -1, startId);
    }

    /**
     * @param source
     *            connectionSource
     * @param table
     *            table name
     * @param excludeId
     *            added to the query only when positive
     * @param startId
     *            the value appended to the query
     * @return the first column of the first row, 0 otherwise
     */
    public static int selectIdWhere(ConnectionSource source, String table, int excludeId, int startId) {
        ResultSet resultIterator = null;
        int id = 0;
        Statement statement = source.createStatement(table, StatementKind.SIMPLE);
        String whereClause = "";
        // Only a positive value adds the clause; 0 and -1 leave whereClause empty.
        if (excludeId > 0) {
            whereClause = strings[96] + excludeId;
        }
        // Built by concatenation: startId 5 and excludeId 7 give strings[66] + "5" + strings[96] +
        // "7"; with excludeId -1 it is strings[66] + "5".
        String sql = strings[66] + startId + whereClause;

        try {
            resultIterator = statement.executeQuery(sql);
        } catch (Exception e) {
            Log.logger.fatal(strings[1] + e.getMessage());
            Log.logger.fatal(strings[18] + sql);
        }

        if (resultIterator != null) {
            try {
                // Only the first row is read; with no rows id stays 0, the same value a failed
                // query gives.
                if (resultIterator.next()) {
                    id = resultIterator.getInt(1);
                }
            } catch (Exception e) {
                Log.logger.fatal(strings[81] + e.getMessage());
            }
            try {
                resultIterator.close();
            } catch (Exception e) {
                Log.logger.fatal(strings[29] + e.getMessage());
            }
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                Log.logger.fatal(strings[29] + e.getMessage());
            }
        }

        return id;
    }

    /**
     * Inserts a row copied from a result set under a new id.
     *
     * @param source
     *            connectionSource
     * @param table
     *            table name
     * @param resultSet
     *            the original result set
     * @param newId
     *            the id of the copy
     * @param targetDE
     *            the folder of the attached files
     */
    public static boolean insertCopiedRecord(ConnectionSource source, String table, ResultSet resultSet, int newId, int prChecked, PropertyMap checkResult, PropertyMap parentResult, String targetDE) {
        // Reads the row the result set is positioned on, so the caller must have moved it to a row
        // with next() first.
        PropertyMap map = readRow(resultSet);
        int newParentCreatedId = -1, newMasterId;

        // Replaces the copied id with the new one before any other key is remapped.
        map.put(strings[90], newId);

        // The strings[24] entry must hold an Integer; a positive old value is translated through
        // parentResult, whose result is unboxed to int, so parentResult needs an entry for it.
        if ((Integer) map.get(strings[24]) > 0) {
            newParentCreatedId = (Integer) parentResult.get((Integer) map.get(strings[24]));
        }

        // Example: old value 12 with parentResult {12 -> 40} stores 40; an old value of 0 or less
        // stores -1.
        map.put(strings[24], newParentCreatedId);

        // strings[44] is the key toRow fills with the group id; checkResult must map each old
        // group id, since its result is unboxed too.
        newMasterId = (Integer) checkResult.get((Integer) map.get(strings[44]));
        map.put(strings[44], newMasterId);

        // strings[82] is the key toRow fills with the attached file name.
        String fName = (String) map.get(strings[82]);

        // copy the attached file under the new id
        if (!CollectionUtils.isEmpty(fName)) {
            // Both paths resolve inside targetDE; the copy is named newId followed by strings[9].
            Path useFilePath = Paths.get(targetDE, fName);
            Path newFilePath = Paths.get(targetDE, newId + strings[9]);
            CopyOption[] copyOptions = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };

            try {
                // REPLACE_EXISTING overwrites an earlier copy with the same name; a failed copy is
                // only logged and the row update still runs.
                Files.copy(useFilePath, newFilePath, copyOptions);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }

        // The return value reflects only the database update, not the file copy.
        return updateValues(source, table, map);
    }

    /**
     *
     * @param source
     *            db connection
     * @param table
     *            table name
     * @param point
     *            the record to copy
     * @param newId
     *            the id of the copy
     * @param targetDE
     *            the folder of the attached files
     * @return the result of the update
     */
    public static boolean copyFileAndInsert(ConnectionSource source, String table, Camera2 point, int newId, String targetDE) {
        // Unlike insertCopiedRecord, the row comes from the live record, so parent and group ids
        // are kept as they are.
        PropertyMap map = toRow(point);

        map.put(strings[90], newId);

        String fName = (String) map.get(strings[82]);

        // copy the attached file under the new id
        if (!CollectionUtils.isEmpty(fName)) {
            Path useFilePath = Paths.get(targetDE, fName);
            // This path names the copy with strings[77] rather than the strings[9] used by
            // insertCopiedRecord.
            Path newFilePath = Paths.get(targetDE, newId + strings[77]);
            CopyOption[] copyOptions = new CopyOption[] { StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES };

            try {
                Files.copy(useFilePath, newFilePath, copyOptions);
            } catch (IOException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }

        return updateValues(source, table, map);
    }

    /**
     * Converts a record to key-value pairs.
     *
     * @param point
     *            the record
     *
     * @return the key-value pairs of the record fields, or null when the
     *         record has no folder
     */
    public static PropertyMap toRow(Camera2 point) {
        PropertyMap m = new PropertyMap();

        // The id is narrowed to int before it is stored under the id key.
        int index = (int) point.getId();

        m.put(strings[90], index);
        // Stores the runtime class name, so a subclass instance records its own class.
        m.put(strings[73], point.getClass().getName());

        // The folder is needed for the root id; without it the method returns null before filling
        // any other key.
        Folder f = AppContext2.findFolder(point);
        if (f != null) {
            m.put(strings[64], f.getRoot().getId());
        } else {
            Log.logger.error(strings[54] + point.getName() + strings[22]);
            return null;
        }
        // Fixed values: -1 for strings[13] and 0 for strings[59]; the group id is narrowed to int.
        m.put(strings[13], -1);
        m.put(strings[44], (int) point.getGroupId());
        m.put(strings[59], 0);

        m.put(strings[62], point.getSrcLocatorName());
        m.put(strings[32], point.getCreatorId());
        m.put(strings[63], point.getCreatorName());

        // A java.sql.Date keeps the same millisecond value as the creation time.
        m.put(strings[40], new Date(point.getDateCreationTime().getTime()));

        // With no last-modified time, the creation time is stored in its place.
        if (point.getDateLastModifiedTime() == null) {
            m.put(strings[35], new Date(point.getDateCreationTime().getTime()));
        } else {
            m.put(strings[35], new Date(point.getDateLastModifiedTime().getTime()));
        }

        m.put(strings[91], point.getName());

        // strings[17] and strings[4] are always stored as empty text.
        m.put(strings[17], "");
        // Flags are stored as 1 or 0 here, while toFieldMap stores them as Booleans.
        m.put(strings[46], point.isDisplayedIn3D() ? 1 : 0);
        m.put(strings[75], point.isDisplayedInTopView() ? 1 : 0);
        m.put(strings[68], point.isDisplayedInPovView() ? 1 : 0);
        m.put(strings[92], point.isDisplayedByDefault() ? 1 : 0);
        m.put(strings[0], point.isPickingContributorFlag() ? 1 : 0);
        m.put(strings[11], point.getComments());
        m.put(strings[7], point.getHyperlink());
        m.put(strings[58], point.isAllowCommentEditing() ? 1 : 0);
        m.put(strings[41], point.getSpecificData());
        m.put(strings[82], point.getAttachedFile());
        m.put(strings[15], point.getSiteNodePath());
        m.put(strings[4], "");

        // The same instants are stored again as Timestamps under separate keys, with the same
        // last-modified fallback.
        m.put(strings[23], new Timestamp(point.getDateCreationTime().getTime()));

        if (point.getDateLastModifiedTime() == null) {
            m.put(strings[12], new Timestamp(point.getDateCreationTime().getTime()));
        } else {
            m.put(strings[12], new Timestamp(point.getDateLastModifiedTime().getTime()));
        }

        // Metadata is rendered to text through TextBuilder, and a null result becomes empty text.
        TextBuilder tf = new TextBuilder();
        tf.append(point.getMetadata());
        String metaData = tf.build();
        if (metaData == null) {
            metaData = "";
        }
        m.put(strings[80], metaData);
        m.put(strings[61], point.getClassId());

        return m;
    }

    /**
     * Converts the requested fields of a record to values.
     *
     * @param point
     *            the record
     * @param fields
     *            the fields to convert
     *
     * @return the value of each field, or null when the folder of the record
     *         is requested but missing
     */
    public static Map<RecordField, Object> toFieldMap(Camera2 point, Set<RecordField> fields) {
        Map<RecordField, Object> map = new EnumMap<>(RecordField.class);
        // A null record or a null or empty field set returns an empty map, not null.
        if (point == null || CollectionUtils.isEmpty(fields)) {
            return map;
        }

        for (RecordField field : fields) {

            switch (field) {
            // A missing folder returns null, dropping any fields already converted.
            case IDDE: {

                Folder folder = AppContext2.findFolder(point);
                if (folder != null) {
                    map.put(RecordField.IDDE, folder.getRoot().getId());
                } else {
                    Log.logger.error(strings[57] + point.getName() + strings[86]);
                    return null;
                }
                break;

            }
            case CLASSNAME:
                map.put(field, point.getClass().getName());
                break;
            case SRCLOCATORNAME:
                map.put(field, point.getSrcLocatorName());
                break;
            case CONSTITUANTID:
                // Fixed values as in toRow: -1 here and 0 for SRCLOCATORID.
                map.put(RecordField.CONSTITUANTID, -1);
                break;
            case GROUPID:
                map.put(RecordField.GROUPID, (int) point.getGroupId());
                break;
            case SRCLOCATORID:
                map.put(field, 0);
                break;
            // Flags stay Booleans here, unlike the 1/0 integers in toRow.
            case DISPLAYEDIN3D:
                map.put(field, point.isDisplayedIn3D());
                break;
            case DISPLAYEDINTOPVIEW:
                map.put(field, point.isDisplayedInTopView());
                break;
            case DISPLAYEDINPOVVIEW:
                map.put(field, point.isDisplayedInPovView());
                break;
            case DISPLAYEDBYDEFAULT:
                map.put(field, point.isDisplayedByDefault());
                break;
            case DATELASTMODIFIEDTS:
                // Falls back to the creation time when there is no last-modified time, as toRow
                // does.
                map.put(field, point.getDateLastModifiedTime() == null ? new Timestamp(point.getDateCreationTime().getTime()) : new Timestamp(point.getDateLastModifiedTime().getTime()));
                break;
            case DATELASTMODIFIED: {
                map.put(field, point.getDateLastModifiedTime() == null ? new Date(point.getDateCreationTime().getTime()) : new Date(point.getDateLastModifiedTime().getTime()));
                break;
            }
            case CREATORNAME:
                map.put(field, point.getCreatorName());
                break;
            case CREATORID:
                map.put(field, point.getCreatorId());
                break;
            case NAME:
                map.put(field, point.getName());
                break;
            case CLASSID:
                map.put(field, point.getClassId());
                break;
            case SITENODEPATH:
                map.put(field, point.getSiteNodePath());
                break;
            case ATTACHEDFILE:
                map.put(field, point.getAttachedFile());
                break;
            case PICKINGCONTRIBUTOR:
                map.put(field, point.isPickingContributorFlag());
                break;
            case COMMENTS:
                map.put(field, point.getComments());
                break;
            // Both fields map to empty text.
            case STATIONDRAWORDERS:
            case SRCLOCATORACQUISITIONKEY:
                map.put(field, "");
                break;
            case SPECIFICDATA:
                map.put(field, point.getSpecificData());
                break;
            case HYPERLINK:
                map.put(field, point.getHyperlink());
                break;
            case ALLOWCOMMENTEDITING:
                map.put(field, point.isAllowCommentEditing());
                break;
            case ID:
                // The id is stored as returned by getId, without the int narrowing toRow applies.
                map.put(field, point.getId());
                break;
            case DATECREATIONTS:
                map.put(field, new Timestamp(point.getDateCreationTime().getTime()));
                break;
            case DATECREATION:
                map.put(field, new Date(point.getDateCreationTime().getTime()));
                break;
            case METADATA:
                TextBuilder tf = new TextBuilder();
                tf.append(point.getMetadata());
                // Unlike toRow, a null build result is stored as null rather than empty text.
                map.put(field, tf.build());
                break;
            // Falls through to default, so nothing is stored for this field.
            case UNKNOW:
                // Do nothing
            default:
                break;
            }
        }

        return map;
    }

    /**
     *
     * @param points
     *            the records to convert; null entries are skipped
     *
     * @return the rows of the records
     */
    public static List<PropertyMap> toRows(List<Camera2> points) {
        // points must not be null; null entries are skipped, but a record without a folder adds a
        // null element, because toRow's result is added unchecked.
        List<PropertyMap> propList = new ArrayList<>(points.size());
        for (Camera2 p : points) {
            if (p != null) {

                propList.add(toRow(p));
            }
        }
        return propList;
    }

    /**
     * Reads the current row of the result set into a map.
     *
     * @param resultSet
     *            the result set
     */
    public static PropertyMap readRow(ResultSet resultSet) {

        // Values are read in columnNames order, so the result set's columns must line up with that
        // list.
        return QueryExecutor.mapRow(resultSet, columnNames);
    }

    public static String getFieldValue(Camera2 point, String fieldString) {
        String res = null;
        // Every field lookup needs the folder, not only the root-id one; without it the method
        // returns null.
        Folder folder = AppContext2.findFolder(point);

        if (folder == null) {
            Log.logger.error(strings[54] + point.getName() + strings[22]);
            return res;
        }

        // fieldString must not be null; names are compared in order and the first match wins, and
        // a name matching no entry returns null. Several names are the same keys toRow uses, such
        // as strings[90] for the id and strings[12] for the last-modified timestamp.
        if (fieldString.equals(strings[16])) {
            res = point.getSiteNodePath();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[39])) {
            res = String.valueOf(point.isDisplayedInTopView() ? 1 : 0);
        } else if (fieldString.equals(strings[47])) {
            // Date.toString always returns text, so this branch never takes the empty-text
            // default.
            res = new Date(point.getDateCreationTime().getTime()).toString();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[85])) {
            res = String.valueOf(point.isDisplayedByDefault() ? 1 : 0);
        } else if (fieldString.equals(strings[23])) {
            res = new Timestamp(point.getDateCreationTime().getTime()).toString();
        } else if (fieldString.equals(strings[3])) {
            res = point.getClass().getName();
        } else if (fieldString.equals(strings[71])) {
            res = String.valueOf(point.isDisplayedInPovView() ? 1 : 0);
        } else if (fieldString.equals(strings[20])) {
            res = String.valueOf(point.getCreatorId());
        } else if (fieldString.equals(strings[36])) {
            res = point.getHyperlink();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[90])) {
            res = String.valueOf(point.getId());
        } else if (fieldString.equals(strings[64])) {
            res = String.valueOf(folder.getRoot().getId());
        } else if (fieldString.equals(strings[76])) {
            res = point.getName();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[83])) {
            res = point.getComments();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[55])) {
            res = String.valueOf(point.isPickingContributorFlag() ? 1 : 0);
        } else if (fieldString.equals(strings[80])) {
            res = point.getMetadata().build();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[65])) {
            // No fallback to the creation time here, unlike the strings[12] branch, so the record
            // must have a last-modified time.
            res = new Date(point.getDateLastModifiedTime().getTime()).toString();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[48])) {
            res = "";
        } else if (fieldString.equals(strings[43])) {
            res = point.getAttachedFile();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[72])) {
            // The station draw order value is narrowed to int before it is turned into text.
            res = String.valueOf((int) point.getStationDrawOrders());
        } else if (fieldString.equals(strings[8])) {
            res = point.getSpecificData();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[12])) {
            if (point.getDateLastModifiedTime() == null) {
                res = new Timestamp(point.getDateCreationTime().getTime()).toString();
            } else {
                res = new Timestamp(point.getDateLastModifiedTime().getTime()).toString();
            }
        } else if (fieldString.equals(strings[21])) {
            res = point.getSrcLocatorName();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[95])) {
            res = String.valueOf(point.isAllowCommentEditing() ? 1 : 0);
        } else if (fieldString.equals(strings[4])) {
            res = "";
        } else if (fieldString.equals(strings[61])) {
            res = String.valueOf(point.getClassId());
        } else if (fieldString.equals(strings[14])) {
            res = String.valueOf(point.isDisplayedIn3D() ? 1 : 0);
        } else if (fieldString.equals(strings[42])) {
            res = point.getCreatorName();
            if (res == null) {
                res = "";
            }
        } else if (fieldString.equals(strings[94])) {
            res = "";
        }

        return res;
    }

    public static boolean saveRecord(ConnectionSource source, String table, Camera2 point) {
        // Converts the record with toRow and saves it keyed by its id.
        return saveValues(source, table, toRow(point));
    }

    /**
     * Inserts the records from a workbook.
     *
     * @param workbook
     *            the workbook
     * @return true on success
     */
    public static boolean insertWorkbook(ConnectionSource source, String table, XSSFWorkbook workbook) {
        // The workbook goes to a QueryExecutor overload together with the same table entries and
        // column list that insertRecords uses.
        return QueryExecutor.execute(source, table, strings[79], strings[26], columnNames, workbook);

    }
}
