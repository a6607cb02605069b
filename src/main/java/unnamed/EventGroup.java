package unnamed;

import annotation.Nullable2;

import geometry.ClickPoint;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventGroup {
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private boolean selected = false;

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object resolveValue(String key) {
        return Query.evaluate(key, this);
    }

    @Nullable2
    public Object resolveString(String key) {
        Object value = this.resolveValue(key);
        if (value == null) {
            return new String("");
        } else {
            return value.toString();
        }
    }

    private String label = "";
    private Calendar start;
    private Calendar end;
    private static int[] guard;

    @Nullable2
    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPlaceholder() {
        return "";
    }

    public Calendar getStart() {
        return this.start;
    }

    public void setStart(Calendar start) {
        this.start = start;
    }

    public Calendar getEnd() {
        return this.end;
    }

    public void setEnd(Calendar end) {
        this.end = end;
    }

    public String formatStart(String pattern) {
        return DateUtil.format(this.start.getTime(), pattern);
    }

    public String formatEnd(String pattern) {
        return DateUtil.format(this.end.getTime(), pattern);
    }

    public double getDurationDays() {
        long startMillis = this.start.getTimeInMillis();
        long endMillis = this.end.getTimeInMillis();
        // whole minutes between start and end, expressed in days
        double days = (double) ((endMillis - startMillis) / 60000L) / 1440.0D;
        return days;
    }

    public String getDurationText() {
        return "" + this.getDurationDays();
    }

    public String getDurationDisplay() {
        return DecimalFormatter.formatDuration((long) this.getDurationDays());
    }

    private ArrayList<Task> items = new ArrayList();

    public ArrayList<Task> getItems() {
        return this.items;
    }

    @Nullable2
    public String getFirstItemName() {
        return this.items != null && this.items.size() >= 1 ? this.items.get(0).getName() : "";
    }

    @Nullable2
    public String getSecondItemName() {
        return this.items != null && this.items.size() >= 2 ? this.items.get(1).getName() : "";
    }

    @Nullable2
    public String getFirstOwnerName() {
        return this.items != null && this.items.size() >= 1 ? this.items.get(0).getOwner().getName() : "";
    }

    @Nullable2
    public String getSecondOwnerName() {
        return this.items != null && this.items.size() >= 2 ? this.items.get(1).getOwner().getName() : "";
    }

    public boolean addItem(Task task) {
        if (!this.items.contains(task)) {
            this.items.add(task);
            return true;
        } else {
            return false;
        }
    }

    public boolean removeItem(Task task) {
        if (this.items.contains(task)) {
            this.items.remove(task);
            return true;
        } else {
            return false;
        }
    }

    public boolean render(boolean hitTest, ClickPoint point, Graphics2D graphics, Calendar calendar, Scale scale, DrawContext context, int offset) {
        boolean drawn = false;

        for (int index = 0; index < this.items.size(); ++index) {
            Task task = this.items.get(index);
            if (task.drawRange(hitTest, point, graphics, this, context, calendar, scale, offset, this.start, this.end)) {
                drawn = true;
                ArrayList hits = context.hits;
                if (hits == null) {
                    hits = new ArrayList();
                    context.hits = hits;
                }

                hits.add(this);
            }
        }

        return drawn;
    }

    private static final String[] TEXTS;

    public String describe() {
        String text = TEXTS[4] + this.label + TEXTS[8];
        int[] currentGuard = getGuard();
        text = text + TEXTS[6];
        String firstName = this.getFirstItemName();
        text = text + TEXTS[13] + firstName + TEXTS[9];
        String secondName = this.getSecondItemName();
        text = text + TEXTS[12] + secondName + TEXTS[7];
        text = text + TEXTS[10];
        text = text + TEXTS[5];
        String startText = DateUtil.format(this.start.getTime(), TEXTS[11]);
        String endText = DateUtil.format(this.end.getTime(), TEXTS[3]);
        text = text + TEXTS[2] + startText + TEXTS[14] + endText + TEXTS[7];
        text = text + TEXTS[1] + this.getDurationDays() + TEXTS[7];
        if (currentGuard == null) {
            AppState.setGuard(new int[2]);
        }

        return text;
    }

    public static List<EventGroup> buildGroups(List<Task> tasks) {
        int[] currentGuard = getGuard();
        ArrayList<EventGroup> groups = new ArrayList<>();
        ArrayList<Task> active = new ArrayList<>();

        for (int index = 0; index < tasks.size(); ++index) {
            Task task = tasks.get(index);
            if (task != null && task.getStartDate() != null) {
                long startMillis = task.getStartDate().getTimeInMillis();

                ArrayList<Task> snapshot = new ArrayList<>();
                for (Task activeTask : active) {
                    snapshot.add(activeTask);
                }

                for (int otherIndex = 0; otherIndex < snapshot.size(); ++otherIndex) {
                    Task other = snapshot.get(otherIndex);
                    // a task that ended before this one starts no longer overlaps
                    if (startMillis > other.getEndDate().getTimeInMillis()) {
                        active.remove(other);
                        if (currentGuard != null) {
                            continue;
                        }
                    }

                    EventGroup group = new EventGroup();
                    task.setOverlapping(true);
                    other.setOverlapping(true);
                    group.addItem(task);
                    group.addItem(other);
                    group.setStart(task.getStartDate());
                    long endMillis = Math.min(other.getEndDate().getTimeInMillis(), task.getEndDate().getTimeInMillis());
                    Calendar end = Calendar.getInstance();
                    end.setTimeInMillis(endMillis);
                    group.setEnd(end);
                    groups.add(group);
                }

                active.add(task);
            }
        }

        int number = 0;
        for (EventGroup group : groups) {
            group.setLabel(TEXTS[0] + number + "");
            number++;
        }

        return groups;
    }

    // decodes the string table
    static {
        String[] texts = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        setGuard(new int[2]);
        int position = -1;

        outer:
        while (true) {
            int key = 46;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 91;
                            break;
                        case 1:
                            mask = 26;
                            break;
                        case 2:
                            mask = 4;
                            break;
                        case 3:
                            mask = 14;
                            break;
                        case 4:
                            mask = 10;
                            break;
                        case 5:
                            mask = 35;
                            break;
                        default:
                            mask = 114;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String text = new String(chars).intern();

                switch (mode) {
                    case 0:
                        texts[count++] = text;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        texts[count++] = text;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }

                key = 122;
                position++;
                chunk = data.substring(position, position + chunkLength);
                mode = 0;
            }
        }

        TEXTS = texts;
    }

    public static void setGuard(int[] value) {
        guard = value;
    }

    public static int[] getGuard() {
        return guard;
    }
}
