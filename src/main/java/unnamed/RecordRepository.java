package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordRepository {

    private static final String tableName;
    private static String[] filterPairs;
    private static final String[] sqlStrings = new String[20];

    // Decodes the packed string table: two blocks, each split into length-prefixed parts,
    // every character XORed with the block key and a seven-step mask.
    static {
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0017';
        int pos = -1;
        int key = 112;

        while (true) {
            pos++;
            char[] charArray = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);

            sqlStrings[count++] = new String(charArray).intern();

            pos += partLength;
            if (pos < length) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (key == 55) {
                break;
            }

            // switch to the second block
            packed = "";
            length = "".length();
            partLength = '\u0002';
            pos = -1;
            key = 55;
        }

        tableName = sqlStrings[3];

        filterPairs = new String[]{sqlStrings[18],
            sqlStrings[4],
            sqlStrings[15],
            sqlStrings[2],
            sqlStrings[14],
            sqlStrings[8]};
    }

    public static void execute(ConnectionSource conn, String str) {
        QueryExecutor.execute(conn, str, sqlStrings[1], tableName, filterPairs, sqlStrings[18]);
    }

    public static boolean exists(ConnectionSource conn, String str) {
        QueryExecutor.executeAll(conn, str, sqlStrings[1], tableName, filterPairs, new String[]{sqlStrings[18]});
        return QueryExecutor.check(conn, str, sqlStrings[1], tableName, filterPairs, sqlStrings[14]);
    }

    public static boolean update(ConnectionSource conn, String str, PropertyMap map) {
        return QueryExecutor.update(conn, str, sqlStrings[16], filterPairs, map);
    }

    public static List<PropertyMap> queryAll(ConnectionSource conn, String str, boolean flag) {
        String name = ConnectionSource.getContext();
        List<PropertyMap> list = null;
        ResultSet resultSet = QueryExecutor.select(conn, str, sqlStrings[12], tableName, filterPairs, flag, sqlStrings[18]);
        if (resultSet != null) {
            list = new ArrayList<PropertyMap>();
            try {
                // without a context the current row is mapped before the cursor is first moved
                boolean advance = name != null;
                while (true) {
                    if (advance) {
                        if (!resultSet.next()) {
                            break;
                        }
                        advance = false;
                    } else {
                        list.add(mapRow(resultSet));
                        advance = true;
                    }
                }
            } catch (Exception e) {
                Log.LOGGER.fatal(sqlStrings[10] + e.getMessage());
            }
            try {
                resultSet.close();
            } catch (Exception e) {
                Log.LOGGER.fatal(sqlStrings[13] + e.getMessage());
            }
        }
        return list;
    }

    public static PropertyMap findById(ConnectionSource conn, String str, int i) {
        try {
            String name = ConnectionSource.getContext();
            ResultSet executeQuery = null;
            Statement statement = conn.createStatement(str, StatementKind.SIMPLE);
            boolean ready = name != null;

            String query = sqlStrings[9];
            int column = 0;
            while (true) {
                if (ready) {
                    if (column >= filterPairs.length / 2) {
                        String sql = query + sqlStrings[7] + i;
                        try {
                            executeQuery = statement.executeQuery(sql);
                        } catch (Exception e) {
                            Log.LOGGER.fatal(sqlStrings[11] + e.getMessage());
                        }
                        if (executeQuery == null) {
                            return null;
                        }
                        PropertyMap map = null;
                        try {
                            map = new PropertyMap();
                            boolean advance = name != null;
                            while (true) {
                                if (advance) {
                                    if (!executeQuery.next()) {
                                        return map;
                                    }
                                    advance = false;
                                } else {
                                    map = mapRow(executeQuery);
                                    advance = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.LOGGER.debug(Log.stackTrace(e));
                        }
                        return map;
                    }
                    ready = false;
                } else {
                    try {
                        if (column == 0) {
                            query = query + filterPairs[column * 2];
                            if (name == null) {
                                String field = filterPairs[column * 2];
                                query = query + sqlStrings[17] + field;
                            }
                        } else {
                            String field = filterPairs[column * 2];
                            query = query + sqlStrings[17] + field;
                        }
                    } catch (Exception e) {
                        throw wrapException(e);
                    }
                    column++;
                    ready = true;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean importWorkbook(ConnectionSource conn, String str, XSSFWorkbook workbook) {
        return QueryExecutor.importWorkbook(conn, str, sqlStrings[1], tableName, filterPairs, workbook);
    }

    public static boolean updateRecord(ConnectionSource conn, String str, Editor editor) {
        try {
            PreparedStatement preparedStatement = (PreparedStatement) conn.createStatement(str, StatementKind.UPDATE_DE);
            boolean b = preparedStatement != null;
            if (!b) {
                try {
                    return false;
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }
            int index = 1;
            try {
                preparedStatement.setInt(index, editor.getId());
                index++;
                preparedStatement.setString(index, editor.getName());
                index++;
                int changeValue = 0;
                ChangeEvent2 change = editor.getChange(false);
                if (change != null) {
                    changeValue = (int) change.getValue();
                }
                preparedStatement.setInt(index, changeValue);
                index++;
                preparedStatement.setInt(index, editor.getId());
                index++;
                preparedStatement.executeUpdate();
            } catch (Exception e) {
                Log.LOGGER.fatal(sqlStrings[0] + e.getMessage());
                return false;
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    public static PropertyMap mapRow(ResultSet resultSet) {
        try {
            boolean b = resultSet == null;
            if (b) {
                try {
                    return null;
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }
            PropertyMap map = null;
            try {
                map = new PropertyMap();
                map.put(sqlStrings[6], Integer.valueOf(resultSet.getInt(1)));
                map.put((Object) sqlStrings[5], (Object) resultSet.getString(2));
                map.put(sqlStrings[19], Integer.valueOf(resultSet.getInt(3)));
            } catch (Exception e) {
                Log.LOGGER.debug(Log.stackTrace(e));
            }
            return map;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
