package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableRowLogListener extends MouseAdapter {
    final ImportController owner;

    private static final String[] logMessages;
    static {
        // decodes the two log message fragments
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 19;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (101 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        logMessages = decoded;
    }
    TableRowLogListener(ImportController owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int row = this.owner.table.getSelectedRow();
        String[] labels = ImportController.getLabels();
        int column = this.owner.table.getSelectedColumn();
        boolean hasLabels = (labels != null);
        switch (e.getButton()) {
            case 1:
                if (!hasLabels)
                    break;
                return;
            case 3:
                break;
            default:
                return;
        }
        Log.logger.debug(logMessages[1] + row + logMessages[0] + column);
    }
}
