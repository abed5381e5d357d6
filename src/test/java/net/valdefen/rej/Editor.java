package net.valdefen.rej;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: the editor joined as EditorApp joins it, driven on the event thread, with the
 * modal dialogs it opens answered from the test thread.
 */
class Editor {
    static final String EX = "http://example.org/";
    static final String HEAD = "<?xml version=\"1.0\"?>\n<rdf:RDF"
        + " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\""
        + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:ex=\"" + EX + "\">\n";
    /** book1, titled "The Book", created by alice, titled "Alice". */
    static final String BOOKS = "<rdf:Description rdf:about=\"" + EX + "book1\">"
        + "<dc:title>The Book</dc:title><dc:creator rdf:resource=\"" + EX + "alice\"/>"
        + "</rdf:Description><rdf:Description rdf:about=\"" + EX + "alice\">"
        + "<dc:title>Alice</dc:title></rdf:Description>";

    /** Answers one modal dialog on the event thread. */
    interface Answer { void answer(Dialog d) throws Exception; }

    EditorEngine engine;
    JFrame window;

    /** A new editor, built as EditorApp builds it. */
    static Editor start() throws Exception {
        final Editor e = new Editor();
        call(() -> {
            e.engine = new EditorEngine();
            e.window = new MainWindowManager(e.engine).getWindow();
            e.window.setVisible(true);
            return null;
        });
        return e;
    }

    /** An editor on the RDF/XML body given, opened as EditorApp opens its first argument. */
    static Editor on(File dir, String body) throws Exception {
        Editor e = start();
        e.open(write(dir, "graph.rdf", body));
        return e;
    }

    /** Opens the file as EditorApp opens its first argument. */
    void open(File f) throws Exception {
        call(() -> { engine.openFile(f); return null; });
    }

    static File write(File dir, String name, String body) throws Exception {
        File f = new File(dir, name);
        try (Writer w = new FileWriter(f)) { w.write(HEAD + body + "</rdf:RDF>\n"); }
        return f;
    }

    static <T> T call(Callable<T> c) throws Exception {
        FutureTask<T> t = new FutureTask<T>(c);
        SwingUtilities.invokeLater(t);
        return t.get(20, TimeUnit.SECONDS);
    }

    /** Runs the action on the event thread and answers the dialogs it opens, in turn. */
    static void act(Runnable action, Answer... answers) throws Exception {
        FutureTask<Void> t = new FutureTask<Void>(action, null);
        SwingUtilities.invokeLater(t);
        for (final Answer a : answers) {
            final Dialog d = awaitDialog();
            call(() -> { a.answer(d); return null; });
            for (int i = 0; d.isShowing(); i++) {
                if (i > 500) { fail("dialog stayed open: " + d.getTitle()); }
                Thread.sleep(10);
            }
        }
        t.get(20, TimeUnit.SECONDS);
    }

    static Dialog awaitDialog() throws Exception {
        for (int i = 0; i < 1000; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) { return (Dialog) w; }
            }
            Thread.sleep(10);
        }
        fail("no dialog appeared");
        return null;
    }

    /** Clicks the menu item with this text. */
    void menu(String text, Answer... answers) throws Exception {
        final JMenuItem item = find(window.getJMenuBar(), JMenuItem.class, text);
        act(() -> item.doClick(0), answers);
    }

    /** Sets an answer on a JOptionPane: JOptionPane.YES_OPTION, NO_OPTION or OK_OPTION. */
    static Answer option(final int value) {
        return d -> find(d, JOptionPane.class, null).setValue(value);
    }

    /** Checks a message's text, then closes it with OK. */
    static Answer message(final String text) {
        return d -> {
            JOptionPane p = find(d, JOptionPane.class, null);
            assertTrue(String.valueOf(p.getMessage()), String.valueOf(p.getMessage()).contains(text));
            p.setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Answers JOptionPane's input dialog with this text. */
    static Answer input(final String text) {
        return d -> {
            JOptionPane p = find(d, JOptionPane.class, null);
            p.setInputValue(text);
            p.setValue(JOptionPane.OK_OPTION);
        };
    }

    /** Closes the dialog as its window's close button would. */
    static Answer close() {
        return d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    }

    /** Picks the file in a file chooser, or cancels it for null. */
    static Answer choose(final File f) {
        return d -> {
            JFileChooser c = find(d, JFileChooser.class, null);
            if (null == f) { c.cancelSelection(); }
            else { c.setSelectedFile(f); c.approveSelection(); }
        };
    }

    /** Types into the dialog's text field and presses each button named, in turn. */
    static Answer type(final String text, final String... buttons) {
        return d -> {
            find(d, JTextField.class, null).setText(text);
            for (String b : buttons) { find(d, AbstractButton.class, b).doClick(0); }
        };
    }

    /** The list in the pane whose header holds this text: Resources, details or Properties. */
    JList list(String header) throws Exception {
        return call(() -> find(find(window, JLabel.class, header).getParent(), JList.class, null));
    }

    /** The items the pane's list shows, in order. */
    List<Object> items(String header) throws Exception {
        final JList l = list(header);
        return call(() -> {
            List<Object> r = new ArrayList<Object>();
            for (int i = 0; i < l.getModel().getSize(); i++) { r.add(l.getModel().getElementAt(i)); }
            return r;
        });
    }

    List<Object> selected(String header) throws Exception {
        final JList l = list(header);
        return call(() -> Arrays.asList(l.getSelectedValues()));
    }

    /** Selects the values in the pane's list, then presses Enter there if asked. */
    void select(String header, final boolean enter, final Object... values) throws Exception {
        final JList l = list(header);
        call(() -> {
            l.clearSelection();
            for (Object v : values) {
                int i = 0;
                while (!l.getModel().getElementAt(i).equals(v)) { i++; }
                l.addSelectionInterval(i, i);
            }
            if (enter) {
                l.dispatchEvent(new KeyEvent(l, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
            return null;
        });
    }

    /** The subject of the details pane's first statement: the detailed resource, in these tests. */
    Resource detailed() throws Exception {
        return ((Statement) items("details").get(0)).getSubject();
    }

    boolean showsLabel(final String text) throws Exception {
        return call(() -> null != find(window, JLabel.class, text));
    }

    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    void dispose() throws Exception {
        call(() -> { window.dispose(); return null; });
    }

    /** The first component of the type whose text contains the given text, or any for null. */
    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child) && (null == text || text.equals(textOf(child))
                    || (child instanceof JLabel && String.valueOf(textOf(child)).contains(text)))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T t = find((Container) child, type, text);
                if (null != t) { return t; }
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        if (c instanceof AbstractButton) { return ((AbstractButton) c).getText(); }
        if (c instanceof JLabel) { return ((JLabel) c).getText(); }
        return null;
    }
}
