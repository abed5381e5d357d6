/*
 * Drives a full editor through Editor: each test writes RDF/XML into a temporary folder and opens
 * it. It then clicks menu items and list entries on the event thread and answers the dialogs they
 * raise, in the order they appear, with Answer values. Afterwards it checks the engine's target
 * graph, the panes' items and selections, the window title, the clipboard, or a saved file read
 * back through read. The constant resources and statements mirror Editor.BOOKS, so they compare by
 * equality with what the panes list and the graph holds. The field e holds the editor under test
 * and is disposed after each test; an expected dialog that never shows fails the test after about
 * ten seconds.
 */
package net.valdefen.rej;

import static net.valdefen.rej.Editor.BOOKS;
import static net.valdefen.rej.Editor.EX;
import static net.valdefen.rej.Editor.choose;
import static net.valdefen.rej.Editor.close;
import static net.valdefen.rej.Editor.input;
import static net.valdefen.rej.Editor.message;
import static net.valdefen.rej.Editor.option;
import static net.valdefen.rej.Editor.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.DC;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the editor, driven through its menus, panes and dialogs.
 */
public class EditorJobsTest {
    /**
     * Each test gets a fresh directory for the graph files it writes and saves, so saved files
     * never carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static final Resource BOOK = ex("book1");
    static final Resource ALICE = ex("alice");
    /**
     * Built with ResourceFactory, outside any model; Jena statements compare by subject, predicate
     * and object, so these match the statements the editor lists and holds.
     */
    static final Statement TITLED = stmt(BOOK, DC.title, lit("The Book"));
    static final Statement CREATED = stmt(BOOK, DC.creator, ALICE);
    /** carol, titled "Carol". */
    static final String CAROL = "<rdf:Description rdf:about=\"" + EX + "carol\">"
        + "<dc:title>Carol</dc:title></rdf:Description>";

    /**
     * Stays null if a test fails before building its editor, which is why dispose checks it.
     */
    Editor e;

    /**
     * Disposing each window keeps it out of the showing frames that startsOnAFileAndAResource
     * searches for its own window.
     */
    @After public void dispose() throws Exception { if (null != e) { e.dispose(); } }

    static Statement stmt(Resource s, com.hp.hpl.jena.rdf.model.Property p, RDFNode o) {
        return ResourceFactory.createStatement(s, p, o);
    }

    static Resource ex(String name) { return ResourceFactory.createResource(EX + name); }

    static RDFNode lit(String s) { return ResourceFactory.createPlainLiteral(s); }

    /**
     * Reads the file into a new model with the file's URI as base, so assertions see what was
     * written to disk rather than the engine's in-memory graph.
     */
    static Model read(File f) throws Exception {
        Model m = ModelFactory.createDefaultModel();
        m.read(new FileInputStream(f), f.toURI().toString());
        return m;
    }

    File file(String name, String body) throws Exception { return Editor.write(tmp.getRoot(), name, body); }

    /**
     * Selecting a resource in Resources and pressing Enter is what puts it in the details pane, as
     * detailed() then reports.
     */
    void view(Resource r) throws Exception { e.select("Resources", true, r); }

    /**
     * Asks the edited graph only; statements loaded as context are not in it.
     */
    boolean targetHas(Resource s, com.hp.hpl.jena.rdf.model.Property p, RDFNode o) {
        return e.engine.getTarget().contains(s, p, o);
    }

    @Test public void startsOnAFileAndAResource() throws Exception {
        File f = file("a.rdf", BOOKS);
        // main takes a file and a resource URI and builds its own window, which the test then
        // finds as the showing frame.
        EditorApp.main(new String[] { f.getPath(), EX + "alice" });
        e = new Editor();
        e.window = Editor.call(() -> {
            for (Frame w : Frame.getFrames()) { if (w.isShowing()) { return (JFrame) w; } }
            return null;
        });
        assertEquals("Rej: " + f.toURI(), e.window.getTitle());
        // alice, named on the command line, is the viewed resource and so heads the Resources
        // list, ahead of book1.
        assertEquals(ALICE, e.items("Resources").get(0));
        assertTrue(e.items("Resources").contains(BOOK));
        assertEquals(ALICE, e.detailed());
    }

    @Test public void fileNewAsksBeforeDroppingChanges() throws Exception {
        e = Editor.start();
        e.menu("New");
        assertEquals("Rej: (No name)", e.window.getTitle());
        File graph = file("graph.rdf", BOOKS);
        File carol = file("carol.rdf", CAROL);
        e.open(graph);
        // Importing marks the graph modified, so the next New asks before dropping it.
        e.menu("Import...", choose(carol));
        // Closing the question counts as cancelling: the graph and its modified flag stay.
        e.menu("New", close());
        assertTrue(e.engine.isModified());
        // No clears the graph without writing, so graph.rdf still lacks carol.
        e.menu("New", option(JOptionPane.NO_OPTION));
        assertEquals(0, e.engine.getTarget().size());
        assertFalse(read(graph).contains(ex("carol"), DC.title));
        e.open(graph);
        e.menu("Import...", choose(carol));
        // Yes first saves to the open file, then clears; graph.rdf now holds carol and the title
        // drops the file name.
        e.menu("New", option(JOptionPane.YES_OPTION));
        assertEquals(0, e.engine.getTarget().size());
        assertEquals("Rej: (No name)", e.window.getTitle());
        assertTrue(read(graph).contains(ex("carol"), DC.title));
        // With no file yet, "Yes" asks for one; cancelling keeps the graph, as closing does.
        e.menu("Import...", choose(carol));
        e.menu("New", option(JOptionPane.YES_OPTION), choose(null));
        // Closing the window goes through the same question; after its cancelled save the window
        // stays open with the graph still modified.
        Editor.act(() -> e.window.dispatchEvent(new WindowEvent(e.window, WindowEvent.WINDOW_CLOSING)),
            option(JOptionPane.YES_OPTION), choose(null));
        assertTrue(e.engine.isModified() && e.window.isShowing());
        assertTrue(targetHas(ex("carol"), DC.title, lit("Carol")));
    }

    @Test public void fileOpenRebindsTheResourcesAndIsRefusedWhileModified() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        File b = file("b.rdf", "<rdf:Description rdf:about=\"" + EX + "book1\">"
            + "<dc:title>Second Book</dc:title><dc:date>2001</dc:date></rdf:Description>");
        // Opening b.rdf replaces the graph, and book1 keeps its place at the head of Resources
        // from the earlier view.
        e.menu("Open...", choose(b));
        assertEquals("Rej: " + b.toURI(), e.window.getTitle());
        Resource first = (Resource) e.items("Resources").get(0);
        assertEquals(BOOK, first);
        // The listed book1 now reads its label from the new graph, "Second Book", not from the
        // graph it was viewed in.
        assertEquals("Second Book", ResourceRenderer.getLabel(first));
        view(BOOK);
        assertTrue(e.items("details").contains(stmt(BOOK, DC.date, lit("2001"))));
        // The title from the first file is gone from details, so Open replaces rather than merges.
        assertFalse(e.items("details").contains(TITLED));
        // A file that is not RDF/XML opens as an empty graph with no file, which Save won't overwrite.
        e.menu("Open...", choose(tmp.newFile("empty.ttl")));
        assertEquals("Rej: (No name)", e.window.getTitle());
        assertFalse(e.items("Resources").contains(BOOK));
        e.menu("Import...", choose(file("carol.rdf", CAROL)));
        // With unsaved changes Open shows only a message containing "unsaved changes" and no file
        // chooser; the imported statements survive.
        e.menu("Open...", message("unsaved changes"));
        assertTrue(targetHas(ex("carol"), DC.title, lit("Carol")));
    }

    @Test public void fileImportMergesIntoTheGraph() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        e.menu("Import...", choose(file("carol.rdf", CAROL)));
        // Import adds carol's statements, keeps book1's, lists carol in Resources and marks the
        // title "(Modified)".
        assertTrue(targetHas(ex("carol"), DC.title, lit("Carol")));
        assertTrue(e.engine.getTarget().contains(TITLED));
        assertTrue(e.items("Resources").contains(ex("carol")));
        assertTrue(e.window.getTitle().endsWith("(Modified)"));
    }

    @Test public void loadContextShowsItsStatementsWithoutSavingThem() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        Resource colour = ex("colour");
        // The context file declares ex:colour as a property and gives book1 a colour.
        e.menu("Load context...", choose(file("ctx.rdf", "<rdf:Property rdf:about=\"" + EX + "colour\">"
            + "<rdfs:label>Colour</rdfs:label></rdf:Property><rdf:Description rdf:about=\""
            + EX + "book1\"><ex:colour>red</ex:colour></rdf:Description>")));
        assertTrue(e.items("Properties").contains(colour));
        assertTrue(e.items("details").contains(stmt(BOOK, ResourceFactory.createProperty(EX + "colour"), lit("red"))));
        // Context statements show in the panes but leave the edited graph unmodified.
        assertFalse(e.engine.isModified());
        e.menu("Save");
        // Save writes only the edited graph, so the saved file never mentions ex:colour.
        assertFalse(read(e.engine.getFile()).containsResource(colour));
    }

    @Test public void saveAsWritesTheEditedGraphOnly() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        e.menu("Import...", choose(file("carol.rdf", CAROL)));
        // A path inside a directory that does not exist fails to save, so the graph stays modified
        // and keeps its title.
        e.menu("Save As...", choose(new File(tmp.getRoot(), "no-such-dir/x.rdf")));
        assertTrue(e.engine.isModified() && e.window.getTitle().endsWith("(Modified)"));
        File out = new File(tmp.getRoot(), "out.rdf");
        e.menu("Save As...", choose(out));
        assertEquals("Rej: " + out.toURI(), e.window.getTitle());
        assertTrue(read(out).isIsomorphicWith(e.engine.getTarget()));
        // Statements about dc:title itself, which the editor shows from outside the edited graph,
        // are not written.
        assertFalse(read(out).contains(DC.title, RDF.type));
        e.menu("Import...", choose(file("more.rdf", "<rdf:Description rdf:about=\"" + EX + "dave\">"
            + "<dc:title>Dave</dc:title></rdf:Description>")));
        // After Save As, Save writes to the new file and keeps its name in the title.
        e.menu("Save");
        assertTrue(read(out).contains(ex("dave"), DC.title));
        assertEquals("Rej: " + out.toURI(), e.window.getTitle());
    }

    @Test public void navigatesFromResourcesStatementsAndProperties() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS + "<rdf:Description rdf:about=\"" + EX + "alice\">"
            + "<dc:description>&lt;i&gt;A&lt;/i&gt; &amp; co</dc:description></rdf:Description>");
        view(BOOK);
        assertEquals(BOOK, e.detailed());
        // Enter on a statement whose object is a resource details that object and selects it in
        // Resources.
        e.select("details", true, CREATED);
        assertEquals(ALICE, e.detailed());
        assertEquals(Arrays.asList(ALICE), e.selected("Resources"));
        // A statement's tooltip shows markup from the graph as text.
        final JList details = e.list("details");
        String tip = Editor.call(() -> ((JComponent) details.getCellRenderer().getListCellRendererComponent(
            details, stmt(ALICE, DC.description, lit("<i>A</i> & co")), 0, false, false)).getToolTipText());
        // Only "<" and "&" come escaped in the tooltip, as the expected ending shows; ">" stays as
        // it is.
        assertTrue(tip, tip.endsWith("\u2192 &lt;i>A&lt;/i> &amp; co</p></body></html>"));
        // Enter on a property details the property itself and selects it in Properties.
        e.select("Properties", true, DC.title);
        assertEquals(DC.title, e.detailed());
        assertEquals(Arrays.asList(DC.title), e.selected("Properties"));
    }

    @Test public void markAndMakeStatement() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        // Mark pins the viewed resource as the subject for later statements; a label beginning
        // "<h3>The Book" shows it.
        e.menu("Mark");
        assertTrue(e.showsLabel("<h3>The Book"));
        view(ALICE);
        e.select("Properties", false, DC.relation);
        // Make statement joins the marked book1, the selected property and the viewed alice; a
        // "(+1)" label then counts the statement made.
        e.menu("Make statement");
        assertTrue(targetHas(BOOK, DC.relation, ALICE));
        assertTrue(e.showsLabel("(+1)"));
    }

    @Test public void makeStatementWithNewLiteralOrResource() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        e.menu("Mark");
        e.select("Properties", false, DC.subject);
        // Typed text confirmed with OK alone becomes a plain literal object.
        e.menu("Make statement with new object...", type("novels", "OK"));
        assertTrue(targetHas(BOOK, DC.subject, lit("novels")));
        // Pressing "Resource URI" before OK makes the typed text a resource instead.
        e.menu("Make statement with new object...", type(EX + "topic", "Resource URI", "OK"));
        assertTrue(targetHas(BOOK, DC.subject, ex("topic")));
    }

    @Test public void newResourceTakesOnlyAValidURI() throws Exception {
        e = Editor.start();
        e.menu("New resource...", d -> {
            // "a b" holds a space, so Add shows an error label and leaves the dialog open until
            // Cancel.
            type("a b", "Add").answer(d);
            assertNotNull(Editor.find(d, JLabel.class, "That value is not a valid URI."));
            assertTrue(d.isShowing());
            Editor.find(d, AbstractButton.class, "Cancel").doClick(0);
        });
        e.menu("New resource...", type(EX + "new", "Add"));
        // A new resource goes to the head of Resources and into details.
        assertEquals(ex("new"), e.items("Resources").get(0));
        assertEquals(ex("new"), e.detailed());
        // Copy puts the detailed resource's URI on the system clipboard.
        e.menu("Copy");
        assertEquals(EX + "new", Editor.clipboard());
    }

    @Test public void multipleStatementsRelateEachSelectedResource() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(ALICE);
        e.menu("Mark");
        e.select("Properties", false, DC.contributor);
        // The marked alice is the object of each statement made, and each selected resource, alice
        // included, is a subject.
        e.select("Resources", false, BOOK, ALICE);
        e.menu("Multiple statements");
        assertTrue(targetHas(BOOK, DC.contributor, ALICE) && targetHas(ALICE, DC.contributor, ALICE));
        e.select("Properties", false, DC.publisher);
        // The typed literal becomes the object for every selected subject.
        e.menu("Multiple statements with new object...", type("Acme", "OK"));
        assertTrue(targetHas(BOOK, DC.publisher, lit("Acme")) && targetHas(ALICE, DC.publisher, lit("Acme")));
    }

    @Test public void deleteRemovesEditedStatementsOnly() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        e.select("details", false, TITLED);
        // Deleting removes the statement from the edited graph and from details, and marks the
        // title modified.
        e.menu("Delete selected statements");
        assertFalse(e.engine.getTarget().contains(TITLED));
        assertFalse(e.items("details").contains(TITLED));
        assertTrue(e.window.getTitle().endsWith("(Modified)"));
        e.select("Properties", true, DC.title);
        Statement schema = stmt(DC.title, RDFS.label, lit("Title"));
        e.select("details", false, schema);
        // A schema statement shown for dc:title is read-only: deleting it shows a message and
        // leaves it listed.
        e.menu("Delete selected statements", message("read-only"));
        assertTrue(e.items("details").contains(schema));
    }

    @Test public void graftCopiesSelectedStatementsToTheMarkedResource() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(ALICE);
        e.menu("Mark");
        view(BOOK);
        e.select("details", false, TITLED, CREATED);
        // Grafting copies each selected statement with the marked alice as its subject, keeping
        // the objects, so alice's creator becomes alice herself.
        e.menu("Graft selected statements");
        assertTrue(targetHas(ALICE, DC.title, lit("The Book")) && targetHas(ALICE, DC.creator, ALICE));
        // The original statements stay on book1, and "(+2)" counts the two copies.
        assertTrue(e.engine.getTarget().contains(TITLED));
        assertTrue(e.showsLabel("(+2)"));
    }

    @Test public void deleteAndGraftNeedASelectionAndGraftAMark() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        // Graft checks for a mark before a selection, so with neither it reports the missing mark.
        e.menu("Graft selected statements", message("No resource is marked."));
        e.menu("Mark");
        e.menu("Graft selected statements", message("No statements are currently selected."));
        e.menu("Delete selected statements", message("No statements are currently selected."));
        // No command changed the graph: BOOKS holds three statements, two on book1 and alice's
        // title.
        assertEquals(3, e.engine.getTarget().size());
    }

    @Test public void copySearchAndSelectRelated() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        view(BOOK);
        e.select("details", true, CREATED);
        // Enter on CREATED details alice, so Copy yields alice's URI.
        e.menu("Copy");
        assertEquals(EX + "alice", Editor.clipboard());
        // The search ignores case and leaves only alice listed; an empty search lists everything
        // again.
        e.menu("Search...", input("ALICE"));
        assertEquals(Arrays.asList(ALICE), e.items("Resources"));
        e.menu("Search...", input(""));
        assertTrue(e.items("Resources").contains(BOOK));
        view(BOOK);
        e.select("details", false, CREATED);
        // From book1's created-by statement, the related selection in Resources is alice alone.
        e.menu("Select related resources");
        assertEquals(Arrays.asList(ALICE), e.selected("Resources"));
    }

    @Test public void groupsCollectAndRestoreSelections() throws Exception {
        e = Editor.on(tmp.getRoot(), BOOKS);
        e.select("Resources", false, BOOK);
        // Group selected resources sets the group to the current selection, here book1; Add
        // resources to group then adds alice.
        e.menu("Group selected resources");
        e.select("Resources", false, ALICE);
        e.menu("Add resources to group");
        // Selecting nothing clears the list, so the selection checked comes from Display current
        // group alone.
        e.select("Resources", false);
        e.menu("Display current group");
        assertEquals(new HashSet<Object>(Arrays.asList(BOOK, ALICE)), new HashSet<Object>(e.selected("Resources")));
        e.select("Resources", false, ALICE);
        // Grouping again replaces the group rather than adding to it.
        e.menu("Group selected resources");
        e.select("Resources", false);
        e.menu("Display current group");
        assertEquals(Arrays.asList(ALICE), e.selected("Resources"));
    }
}
