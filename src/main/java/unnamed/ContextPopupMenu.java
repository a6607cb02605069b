/*
 * Popup menu bound to a TaskRunner: any exception while showing or hiding it is logged with a
 * fixed message and stack trace instead of thrown, and hiding it clears the runner's currentPopup
 * link.
 */
package unnamed;

import javax.swing.JPopupMenu;

class ContextPopupMenu extends JPopupMenu {
    final TaskRunner window;
    ContextPopupMenu(TaskRunner window) {
        super();
        this.window = window;
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            super.setVisible(visible);
        } catch (Exception e) {
            Log.logger.error(errorMessage);
            Log.logger.error(Log.getStackTrace(e));
        }
        // Clears currentPopup only while it still refers to this menu, so hiding an older menu
        // leaves a newer one registered.
        if (!visible) {
            if (window.currentPopup == this) {
                window.currentPopup = null;
            }
        }
    }

    private static final String errorMessage;

    static {
        // Decodes the packed message with the class key.
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The per-character mask cycles through seven values by index mod 7 and is XORed with
            // 42; for example, index 8 takes case 1, giving 42 ^ 58.
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (42 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
