package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordStore
{
    private static String[] columnNames;
    static final boolean assertionsDisabled;
    private static final String[] strings;
    
    public static boolean checkSchema(final DbSession dbSession, final String s) {
        SqlExecutor.createTable(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, new String[] { RecordStore.strings[47] });
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[8]);
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[3]);
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[6]);
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[31]);
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[40]);
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[32]);
        SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[30]);
        final boolean result = SqlExecutor.addColumn(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[43]);
        // initialises the shared flag array when it has not been set yet
        if (ArrayUtil.getFlags() == null) {
            DbSession.setFlags(new int[2]);
        }
        return result;
    }
    
    public static void clearTable(final DbSession dbSession, final String s) {
        SqlExecutor.recreateTable(dbSession, s, RecordStore.strings[48], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[47]);
    }
    
    public static boolean insertRow(final DbSession dbSession, final String s, final PropertyMap propertyMap) {
        return SqlExecutor.insertRow(dbSession, s, RecordStore.strings[25], RecordStore.columnNames, propertyMap);
    }
    
    public static boolean insertRecord(final DbSession dbSession, final String s, final ChangeEvent4 changeEvent4) {
        return changeEvent4 != null && SqlExecutor.insertRow(dbSession, s, RecordStore.strings[26], RecordStore.columnNames, changeEvent4.toPropertyMap());
    }
    
    public static int deleteIds(final DbSession dbSession, final String s, final int n, final ModelFactory modelFactory) {
        return deleteIds(dbSession, s, CollectionUtil.listOf(new Integer[] { Integer.valueOf(n) }), modelFactory);
    }
    
    public static int deleteIds(final DbSession dbSession, final String s, final List<Integer> list, final ModelFactory modelFactory) {
        int deleted = 0;
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        int currentId = -1;
        if (modelFactory.getCurrent(false) != null) {
            currentId = (int)modelFactory.getCurrent(false).getId();
        }
        // ids are deleted in batches of limited size
        final ArrayList<ArrayList<String>> batches = new ArrayList<ArrayList<String>>();
        ArrayList<String> batch = new ArrayList<String>();
        batches.add(batch);
        for (final Integer id : list) {
            if (id.intValue() == currentId) {
                modelFactory.setCurrent((ChangeEvent4)null, true);
            }
            if (batch.size() > 10000) {
                batch = new ArrayList<String>();
                batches.add(batch);
            }
            batch.add(String.valueOf(id));
        }
        for (final ArrayList<String> eachBatch : batches) {
            deleted += DbSession.deleteByIds(dbSession, s, RecordStore.strings[37], eachBatch);
        }
        Log.logger.debug(RecordStore.strings[19] + list.size() + RecordStore.strings[38]);
        return deleted;
    }
    
    private static boolean updateRow(final DbSession dbSession, final String s, final PropertyMap propertyMap) {
        return SqlExecutor.updateRow(dbSession, s, RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[47], propertyMap);
    }
    
    public static boolean updateRecord(final DbSession dbSession, final String s, final ChangeEvent4 changeEvent4) {
        if (changeEvent4 == null) {
            return false;
        }
        if (!RecordStore.assertionsDisabled && changeEvent4.getId() == 1L) {
            throw new AssertionError();
        }
        if (changeEvent4.getId() == 1L) {}
        final boolean b;
        if ((b = (changeEvent4.getId() == 1L)) && !RecordStore.assertionsDisabled && !b) {
            throw new AssertionError();
        }
        return updateRow(dbSession, s, changeEvent4.toPropertyMap());
    }
    
    public static ResultSet queryById(final DbSession dbSession, final String s, final int i, final boolean b) {
        return SqlExecutor.select(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, RecordStore.strings[36], Integer.valueOf(i), ColumnType.INT, b, RecordStore.strings[47]);
    }
    
    public static List<PropertyMap> loadRecords(final DbSession dbSession, final String s, final int n) {
        ArrayList<PropertyMap> list = null;
        final ResultSet resultSet = queryById(dbSession, s, n, true);
        if (resultSet != null) {
            list = new ArrayList<PropertyMap>();
            try {
                while (resultSet.next()) {
                    final PropertyMap row = readRecord(resultSet);
                    final ChangeEvent4 record = ChangeEvent4.fromPropertyMap(row);
                    final PropertyMap propertyMap = new PropertyMap();
                    propertyMap.put(RecordStore.strings[13], record);
                    propertyMap.put(RecordStore.strings[11], Integer.valueOf(((Integer)row.get(RecordStore.strings[8])).intValue()));
                    list.add(propertyMap);
                }
            }
            catch (Exception ex) {
                Log.logger.fatal(RecordStore.strings[33] + ex.getMessage());
            }
            try {
                resultSet.close();
            }
            catch (Exception ex) {
                Log.logger.fatal(RecordStore.strings[35] + ex.getMessage());
            }
        }
        return list;
    }
    
    public static PropertyMap readRecord(final ResultSet set) {
        return SqlExecutor.readRow(set, RecordStore.columnNames);
    }
    
    public static String getFieldValue(final ChangeEvent4 changeEvent4, final String s) {
        String value = null;
        final ConfigSnapshot snapshot = AppContext3.findConfig(changeEvent4);
        if (snapshot == null) {
            Log.logger.error(RecordStore.strings[20] + changeEvent4.getName() + RecordStore.strings[9]);
            return null;
        }
        switch (s.hashCode()) {
            case -1528310836: {
                if (!s.equals(RecordStore.strings[2])) {
                    break;
                }
                value = new Timestamp(changeEvent4.getCreatedAt().getTime()).toString();
                break;
            }
            case -909688281: {
                if (!s.equals(RecordStore.strings[22])) {
                    break;
                }
                value = String.valueOf(changeEvent4.getCount());
                break;
            }
            case -757077946: {
                if (!s.equals(RecordStore.strings[42])) {
                    break;
                }
                value = changeEvent4.getDescription();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            }
            case 2331: {
                if (!s.equals(RecordStore.strings[28])) {
                    break;
                }
                value = String.valueOf(changeEvent4.getId());
                break;
            }
            case 2242268: {
                if (!s.equals(RecordStore.strings[27])) {
                    break;
                }
                value = String.valueOf(snapshot.getDescriptor().getId());
                break;
            }
            case 2388619: {
                if (!s.equals(RecordStore.strings[44])) {
                    break;
                }
                value = changeEvent4.getName();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            }
            case 64304963: {
                if (!s.equals(RecordStore.strings[39])) {
                    break;
                }
                value = changeEvent4.getColor().getRed() + " " + changeEvent4.getColor().getGreen() + " " + changeEvent4.getColor().getBlue();
                break;
            }
            case 180211188: {
                if (!s.equals(RecordStore.strings[7])) {
                    break;
                }
                value = changeEvent4.getComment();
                if (value == null) {
                    value = "";
                    break;
                }
                break;
            }
            case 1223038284: {
                if (!s.equals(RecordStore.strings[4])) {
                    break;
                }
                // falls back to the creation date when no modification date is set
                Timestamp timestamp;
                if (changeEvent4.getModifiedAt() == null) {
                    timestamp = new Timestamp(changeEvent4.getCreatedAt().getTime());
                }
                else {
                    timestamp = new Timestamp(changeEvent4.getModifiedAt().getTime());
                }
                value = timestamp.toString();
                break;
            }
            case 1485465561:
                if (!s.equals(RecordStore.strings[12])) {
                    break;
                }
                value = String.valueOf(changeEvent4.getPriority());
                break;
            case 2086966711: {
                if (!s.equals(RecordStore.strings[1])) {
                    break;
                }
                value = String.valueOf(changeEvent4.isActive() ? 1 : 0);
                break;
            }
            case 663487031: {
                if (!s.equals(RecordStore.strings[46])) {
                    break;
                }
                value = String.valueOf((changeEvent4.getParent() != null) ? changeEvent4.getParent().getId() : 0L);
                break;
            }
            case 332622639: {
                if (!s.equals(RecordStore.strings[29])) {
                    break;
                }
                value = changeEvent4.getCategory().getCode();
                break;
            }
        }
        return value;
    }
    
    public static boolean updateRecords(final DbSession dbSession, final String s, final List<ChangeEvent4> list, final PropertyMap propertyMap) {
        if (list == null || list.size() == 0) {
            return false;
        }
        final String[] keys = new String[propertyMap.size()];
        final String[] values = new String[propertyMap.size()];
        int index = 0;
        for (final Object object : propertyMap.entries()) {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>)object;
            final String key = (String)entry.getKey();
            final String value = String.valueOf(entry.getValue());
            keys[index] = key;
            values[index] = value;
            ++index;
        }
        final String[] ids = new String[list.size()];
        int idIndex = 0;
        for (final ChangeEvent4 changeEvent4 : list) {
            ids[idIndex] = String.valueOf(changeEvent4.getId());
            ++idIndex;
        }
        return SqlExecutor.updateRows(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, keys, values, RecordStore.strings[47], ids);
    }
    
    public static boolean updateRecord(final DbSession dbSession, final String s, final ChangeEvent4 changeEvent4, final PropertyMap propertyMap) {
        final ArrayList<ChangeEvent4> list = new ArrayList<ChangeEvent4>();
        list.add(changeEvent4);
        return updateRecords(dbSession, s, list, propertyMap);
    }
    
    public static boolean importWorkbook(final DbSession dbSession, final String s, final XSSFWorkbook xssfWorkbook) {
        return SqlExecutor.importWorkbook(dbSession, s, RecordStore.strings[41], RecordStore.strings[26], RecordStore.columnNames, xssfWorkbook);
    }
    
    static {
        // decodes the string table from two encoded blocks of length-prefixed chunks
        final String[] decoded = new String[50];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;
        int key = 71;
        boolean secondBlock = false;
        while (true) {
            index++;
            final char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 32;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\f';
            index = -1;
            key = 105;
            secondBlock = true;
        }
        strings = decoded;
        assertionsDisabled = !RecordStore.class.desiredAssertionStatus();
        final String[] columnNames = new String[26];
        int n6 = 0;
        columnNames[n6++] = RecordStore.strings[47];
        columnNames[n6++] = RecordStore.strings[5];
        columnNames[n6++] = RecordStore.strings[36];
        columnNames[n6++] = RecordStore.strings[34];
        columnNames[n6++] = RecordStore.strings[21];
        columnNames[n6++] = RecordStore.strings[34];
        columnNames[n6++] = RecordStore.strings[24];
        columnNames[n6++] = RecordStore.strings[15];
        columnNames[n6++] = RecordStore.strings[0];
        columnNames[n6++] = RecordStore.strings[45];
        columnNames[n6++] = RecordStore.strings[8];
        columnNames[n6++] = RecordStore.strings[49];
        columnNames[n6++] = RecordStore.strings[3];
        columnNames[n6++] = RecordStore.strings[14];
        columnNames[n6++] = RecordStore.strings[6];
        columnNames[n6++] = RecordStore.strings[16];
        columnNames[n6++] = RecordStore.strings[31];
        columnNames[n6++] = RecordStore.strings[18];
        columnNames[n6++] = RecordStore.strings[40];
        columnNames[n6++] = RecordStore.strings[23];
        columnNames[n6++] = RecordStore.strings[32];
        columnNames[n6++] = RecordStore.strings[10];
        columnNames[n6++] = RecordStore.strings[30];
        columnNames[n6++] = RecordStore.strings[17];
        columnNames[n6++] = RecordStore.strings[43];
        columnNames[n6] = RecordStore.strings[18];
        RecordStore.columnNames = columnNames;
    }
}
