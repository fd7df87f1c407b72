package net.dalmevia.android.clockworktomato.tasks;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.regex.Pattern;
import net.dalmevia.android.clockworktomato.sync.TaskParser;
import org.junit.Test;

public class TaskTest {
    @Test
    public void readsEveryFieldOfACompletedLine() {
        // Field order: completion mark, completion date, priority, creation date, then the
        // description.
        Task t = new Task("x 2026-12-01 (A) 2026-11-30 Call mom +family @phone");
        assertTrue(t.completed);
        assertEquals("2026-12-01", t.completionDate);
        assertEquals("(A)", t.priority);
        assertEquals("2026-11-30", t.creationDate);
        assertEquals("Call mom +family @phone", t.description);
        assertEquals(Arrays.asList("+family"), t.projects);
        assertEquals(Arrays.asList("@phone"), t.contexts);
    }

    @Test
    public void openLineHasNoDatesAndAPriorityOnlyAtTheStart() {
        // "xylophone" is not a completion mark, a priority later in the line does not count, and a
        // lone + or @ is not a label.
        Task t = new Task("xylophone lesson (B) + @");
        assertFalse(t.completed);
        assertEquals("", t.priority);
        assertEquals(Task.NO_DATE, t.creationDate);
        assertEquals(Task.NO_DATE, t.completionDate);
        assertTrue(t.projects.isEmpty() && t.contexts.isEmpty());
    }

    @Test
    public void updateTextWritesTheFieldsBack() {
        Task t = new Task("(C) 2026-01-02 Pay rent +home");
        t.completed = true;
        t.completionDate = "2026-01-05";
        t.updateText();
        assertEquals("x 2026-01-05 (C) 2026-01-02 Pay rent +home", t.text);
        t.completed = false;
        // Clearing completed drops both the "x" and the completion date from the rebuilt text.
        t.updateText();
        assertEquals("(C) 2026-01-02 Pay rent +home", t.text);
    }

    @Test
    public void renameLabelTouchesWholeLabelsOnly() {
        Task t = new Task("(A) Fix +home roof +homework +HOME");
        // The case-insensitive flag also catches +HOME, while +homework is left alone since only
        // whole labels match.
        t.renameLabel("+home", "+house", Pattern.CASE_INSENSITIVE);
        assertEquals("(A) Fix +house roof +homework +house", t.text);
        // An empty replacement removes the label with its extra space and refreshes projects.
        t.renameLabel("+house", "", 0);
        assertEquals("(A) Fix roof +homework", t.text);
        assertEquals(Arrays.asList("+homework"), t.projects);
    }

    @Test
    public void parserSkipsBlankLines() {
        // Four lines, of which the empty one and the spaces-only one are skipped, leaving 2 tasks.
        assertEquals(2, new TaskParser().parse("one\n\n  \ntwo +p\n").size());
    }
}
