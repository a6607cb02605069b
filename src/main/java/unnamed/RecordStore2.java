/*
 * Stores and loads records in a database table through QueryExecutor and ConnectionSource, using a
 * fixed column list built once in the static initializer. Every method passes the same table-name
 * arguments and the columnNames array, so the column order set at class load is shared by table
 * creation, inserts, upserts, selects, row reads and workbook import. Single-record and single-id
 * methods wrap their argument in a list and call the batch method. formatField turns one named
 * field of a BoundResource into text for export. deleteByIds also clears the node factory's
 * selection when the selected record is among the ids being deleted.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordStore2 {

    /**
     * Column order used by every QueryExecutor call here; it repeats stringTable[43] and
     * stringTable[14], so it holds 26 entries with duplicates.
     */
    private static String[] columnNames;
    /**
     * Set true when assertions are not enabled for this class; upsertRecord reads it.
     */
    static final boolean assertionsDisabled;
    private static final String[] stringTable;

    static{
        // Decodes the packed string table: each chunk is xored with a key and a position-dependent value
        String[] decoded=new String[50];
        int entries=0;
        String string="";
        int length = string.length();
        char type=7;
        int loop=-1;
        decode:
        while(true){
            int cacheValue=28;
            loop++;
            String substring=string.substring(loop,loop+type);
            int mode=-1;
            while(true){
                char[] chars = substring.toCharArray();
                int modVal=0;
                do {
                    chars[modVal]=(char)(chars[modVal]^(cacheValue^new int[]{91, 30, 110, 48, 48, 40, 2}[modVal % 7]));
                    modVal++;
                } while (modVal < chars.length);
                String str=new String(chars).intern();
                switch (mode) {
                    case 0:{
                        decoded[entries++]=str;
                        loop += type;
                        if(loop < length){
                            type=string.charAt(loop);
                            break;
                        }
                        stringTable=decoded;
                        assertionsDisabled=!RecordStore2.class.desiredAssertionStatus();
                        columnNames=new String[]{stringTable[32], stringTable[4],stringTable[10], stringTable[43], stringTable[6], stringTable[43],stringTable[13],stringTable[33],stringTable[26],stringTable[34],stringTable[9],stringTable[38],stringTable[49],stringTable[39],stringTable[30],stringTable[48],stringTable[29],stringTable[14],stringTable[46],stringTable[18],stringTable[23],stringTable[27],stringTable[19],stringTable[8],stringTable[1],stringTable[14]};
                        break decode;
                    }
                    default:{
                        decoded[entries++]=str;
                        loop += type;
                        if(loop < length){
                            type=string.charAt(loop);
                            continue decode;
                        }
                        string="";
                        length=string.length();
                        type=0x0C;
                        loop=-1;
                        break;
                    }
                }
                cacheValue=43;
                loop++;
                substring=string.substring(loop,loop+type);
                mode=0;
            }
        }
    }

    /**
     * Creates the table with stringTable[32] as the key column, then adds eight single-column
     * indexes. Only the result of the last index call is returned, so earlier failures are not
     * reported.
     */
    public static boolean createTable(ConnectionSource connSource, String tableName) {
        QueryExecutor.createTable(connSource, tableName, stringTable[47], stringTable[0], columnNames, new String[]{stringTable[32]});
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[9]);
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[49]);
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[30]);
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[29]);
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[46]);
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[23]);
        QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[19]);
        boolean success = QueryExecutor.createIndex(connSource, tableName, stringTable[47], stringTable[0], columnNames, stringTable[1]);
        // The status text is reset only while an application state exists.
        if (AppState.getCurrent() != null) {
            ConnectionSource.setStatus("");
        }
        return success;
    }

    public static void exportHeader(ConnectionSource connSource, String tableName) {
        QueryExecutor.prepareTable(connSource, tableName, stringTable[42], stringTable[17], columnNames, stringTable[11]);
    }

    /**
     * Inserts the map as given, without the null check that insertRecord makes.
     */
    public static boolean insertRow(ConnectionSource connSource, String tableName, PropertyMap dataMap) {
        return QueryExecutor.insert(connSource, tableName, stringTable[0], columnNames, dataMap);
    }

    public static boolean insertRecord(ConnectionSource connSource, String tableName, BoundResource record) {
        if (record == null) {
            return false;
        }
        return QueryExecutor.insert(connSource, tableName, stringTable[0], columnNames, record.toPropertyMap());
    }

    /**
     * Wraps the id in a one-element list, so the single delete follows the same selection and
     * chunking rules as the batch delete.
     */
    public static int deleteById(ConnectionSource connSource, String tableName, int id, NodeFactory nodeFactory) {
        List asList = CollectionUtils.asList(new Integer[]{Integer.valueOf(id)});
        return deleteByIds(connSource, tableName, asList, nodeFactory);
    }

    /**
     * Returns the sum of rows reported by each IN-list delete, or 0 for a null or empty list
     * without touching the selection.
     */
    public static int deleteByIds(ConnectionSource connSource, String tableName, List<Integer> idList, NodeFactory nodeFactory) {
        int deleted = 0;
        if (CollectionUtils.isEmpty((Collection) idList)) {
            return 0;
        }
        // -1 stands for no selection; ids are compared as ints after narrowing the selected
        // record's id.
        int recordId = nodeFactory.getSelected(false) != null ? (int) nodeFactory.getSelected(false).getId() : -1;
        List<List<String>> chunks = new ArrayList();
        List<String> currentChunk = new ArrayList();
        chunks.add(currentChunk);
        Iterator it = idList.iterator();
        while (it.hasNext()) {
            Integer id = (Integer) it.next();
            // The selection is cleared before the rows are deleted, so the view never holds a
            // record that is about to disappear.
            if (id.intValue() == recordId) {
                nodeFactory.setSelected((BoundResource) null, true);
            }
            // A new chunk starts only once the current one already holds more than 10000 ids, so
            // chunks carry up to 10001 ids. For example, 25000 ids split as 10001, 10001 and 4998,
            // giving three delete statements.
            if (currentChunk.size() > 10000) {
                List<String> chunk = new ArrayList();
                chunks.add(chunk);
                currentChunk = chunk;
            }
            currentChunk.add(String.valueOf(id));
        }
        Iterator chunkIterator = chunks.iterator();
        while (chunkIterator.hasNext()) {
            List chunk2 = (List) chunkIterator.next();
            deleted += ConnectionSource.deleteWhereIn(connSource, tableName, stringTable[25], chunk2);
        }
        // Logs the requested id count, not the number of rows actually deleted.
        Log.logger.debug(stringTable[41] + idList.size() + stringTable[44]);
        return deleted;
    }

    /**
     * Upserts keyed on the stringTable[32] column.
     */
    private static boolean upsertRow(ConnectionSource connSource, String tableName, PropertyMap dataMap) {
        return QueryExecutor.upsert(connSource, tableName, stringTable[0], columnNames, stringTable[32], dataMap);
    }

    /**
     * Returns false for a null record. When assertions are enabled, a record whose id is 1 raises
     * AssertionError. In every other case the record's property map is upserted.
     */
    public static boolean upsertRecord(ConnectionSource connSource, String tableName, BoundResource record) {
        boolean rowExists;
        if (record == null) {
            return false;
        }
        if (assertionsDisabled || record.getId() != 1) {
            rowExists = record.getId() != 1;
            if (rowExists || Boolean.TRUE != null) {
                return upsertRow(connSource, tableName, record.toPropertyMap());
            }
            throw new AssertionError();
        }
        throw new AssertionError();
    }

    /**
     * Selects rows whose stringTable[40] column equals the given int. preparedQuery is passed
     * through to QueryExecutor.
     */
    public static ResultSet selectById(ConnectionSource connSource, String tableName, int col_id, boolean preparedQuery) {
        String str = stringTable[47];
        return QueryExecutor.select(connSource, tableName, str, stringTable[0], columnNames, stringTable[40], Integer.valueOf(col_id), ValueType.INT, preparedQuery, stringTable[32]);
    }

    /**
     * Returns null when the select yields no result set. Otherwise it returns a list with one map
     * per row, or an empty list when nothing matches.
     */
    public static List<PropertyMap> selectRowsById(ConnectionSource connSource, String tableName, int id) {
        List<PropertyMap> result;
        boolean statement = true;
        // The select always goes through the prepared-query path here.
        ResultSet resultSet = selectById(connSource, tableName, id, statement);
        if (resultSet != null) {
            result = new ArrayList();
            try {
                while (resultSet.next()) {
                    // Each row is read with the shared column order. The map is then turned into a
                    // BoundResource, and the integer from column stringTable[22] is also kept
                    // under its own key.
                    PropertyMap data = readRow(resultSet);
                    BoundResource resource = BoundResource.fromPropertyMap(data);
                    PropertyMap record = new PropertyMap();
                    record.put(stringTable[35], resource);
                    record.put(stringTable[2],
                            Integer.valueOf(((Integer) data.get(stringTable[22])).intValue()));
                    result.add(record);
                }
            } catch (Exception e) {
                Log.logger.fatal(stringTable[16] + e.getMessage());
            }
            // The result set is closed whether or not reading failed, and a close failure is only
            // logged.
            try {
                resultSet.close();
            } catch (Exception e2) {
                Log.logger.fatal(stringTable[5] + e2.getMessage());
            }
            return result;
        }
        result = null;
        return result;
    }

    /**
     * Reads the current row of the result set into a map keyed by columnNames.
     */
    public static PropertyMap readRow(ResultSet resultSet) {
        return QueryExecutor.readRow(resultSet, columnNames);
    }

    /**
     * Returns the text for one field of the record, or null when the record has no folder or the
     * field name matches no case. The folder lookup comes first because one field reads the owner
     * number from it.
     */
    public static String formatField(BoundResource record, String field) {
        String result = null;
        Folder parent = AppContext2.findFolder(record);
        if (parent == null) {
            Log.logger.error(stringTable[36] + record.getName() + stringTable[28]);
            return null;
        }
        // Switches on the hash code, then confirms with equals, so a different name that shares a
        // hash still falls through to null.
        switch (field.hashCode()) {
            case -1528310836:
                if (field.equals(stringTable[45])) {
                    result = new Timestamp(record.getCreated().getTime()).toString();
                }
                break;
            case -909688281:
                if (field.equals(stringTable[7])) {
                    result = String.valueOf(record.getSortOrder());
                }
                break;
            case -757077946:
                if (field.equals(stringTable[15])) {
                    result = record.getDescription();
                    if (result == null) {
                        // Missing text fields become an empty string instead of null, so exports
                        // see a blank value.
                        result = "";
                    }
                }
                break;
            case 2331:
                if (field.equals(stringTable[32])) {
                    result = String.valueOf(record.getId());
                }
                break;
            case 2242268:
                if (field.equals(stringTable[10])) {
                    // Uses the folder found above, not the record itself.
                    result = String.valueOf(parent.getOwner().getNumber());
                }
                break;
            case 2388619:
                if (field.equals(stringTable[12])) {
                    result = record.getName();
                    if (result == null) {
                        result = "";
                    }
                }
                break;
            case 64304963:
                if (field.equals(stringTable[20])) {
                    // Color is written as three space-separated channel values, for example "255
                    // 128 0".
                    result = record.getColor().getRed() + " " + record.getColor().getGreen() + " " + record.getColor().getBlue();
                }
                break;
            case 180211188:
                if (field.equals(stringTable[31])) {
                    result = record.getNote();
                    if (result == null) {
                        result = "";
                    }
                }
                break;
            case 332622639:
                if (field.equals(stringTable[21])) {
                    result = record.getCategory().getLabel();
                }
                break;
            case 663487031:
                if (field.equals(stringTable[9])) {
                    // A record without a parent is written as 0.
                    result = String.valueOf(record.getParent() != null ? record.getParent().getId() : 0L);
                }
                break;
            case 1223038284:
                if (field.equals(stringTable[3])) {
                    // falls back to the creation time when no modification time is set
                    Timestamp timestamp;
                    if (record.getModified() == null) {
                        timestamp = new Timestamp(record.getCreated().getTime());
                    } else {
                        timestamp = new Timestamp(record.getModified().getTime());
                    }
                    result = timestamp.toString();
                }
                break;
            case 1485465561:
                if (field.equals(stringTable[24])) {
                    result = String.valueOf(record.getLevel());
                }
                break;
            case 2086966711:
                if (field.equals(stringTable[37])) {
                    // Active state is written as 1 or 0.
                    result = String.valueOf(record.isActive() ? 1 : 0);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Despite its name, this updates existing rows. It sets every key of dataMap to its value on
     * each row whose stringTable[32] column matches one of the records' ids. Returns false for a
     * null or empty record list.
     */
    public static boolean insertRecords(ConnectionSource connSource, String tableName, List<BoundResource> records, PropertyMap dataMap) {
        if (records == null || records.size() == 0) {
            return false;
        }

        // columns and values are parallel arrays filled in the map's iteration order, so index i
        // of each belongs to the same entry.
        String[] columns = new String[dataMap.size()];
        String[] values = new String[dataMap.size()];
        int i = 0;
        Iterator it = dataMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            // String.valueOf turns a null value into the text "null".
            String value = String.valueOf(entry.getValue());
            columns[i] = key;
            values[i] = value;
            i++;
        }

        // Ids are passed as strings, one per record, in list order.
        String[] recordIds = new String[records.size()];
        i = 0;
        Iterator it2 = records.iterator();
        while (it2.hasNext()) {
            recordIds[i] = String.valueOf(((BoundResource) it2.next()).getId());
            i++;
        }

        return QueryExecutor.update(connSource, tableName, stringTable[47], stringTable[0], columnNames, columns, values, stringTable[32], recordIds);
    }

    /**
     * Single-record form of insertRecords, and it also updates rather than inserts.
     */
    public static boolean insertRecordWith(ConnectionSource connSource, String tableName, BoundResource record, PropertyMap extras) {
        List records = new ArrayList();
        records.add(record);

        return insertRecords(connSource, tableName, records, extras);
    }

    /**
     * Loads the workbook's data into the table using the shared column order.
     */
    public static boolean importWorkbook(ConnectionSource connSource, String tableName, XSSFWorkbook xssfWorkbook) {
        return QueryExecutor.importWorkbook(connSource, tableName, stringTable[47], stringTable[0], columnNames, xssfWorkbook);
    }
}
