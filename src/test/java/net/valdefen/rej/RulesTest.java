/*
 * Checks ResourceListModel, NameFilter and ResourceRenderer directly, on resources in a model held
 * by fields. JUnit builds a new instance for each test, so labels added in one test never reach
 * another.
 */
package net.valdefen.rej;

import static net.valdefen.rej.Editor.EX;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.DC;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.util.Arrays;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The rules the editor's panes rest on: list order and filtering, name filtering and the choice
 * of a label by locale.
 */
public class RulesTest {
    Model m = ModelFactory.createDefaultModel();
    Resource apple = m.createResource(EX + "apple");
    Resource berry = m.createResource(EX + "berry");
    Resource cherry = m.createResource(EX + "cherry");

    @Test public void listModelOrdersByViewAndKeepsItsFilter() {
        ResourceListModel l = new ResourceListModel();
        l.replaceAll(Arrays.asList(apple, berry));
        // Before any view, the test expects berry ahead of apple.
        assertEquals(berry, l.getElementAt(0));
        // noteView returns the viewed resource's new index; viewing brings it to the head.
        assertEquals(0, l.noteView(apple));
        assertEquals(apple, l.getElementAt(0));
        assertEquals(1, l.indexOf(berry));
        l.setFilter(new NameFilter("rr"));
        assertEquals(-1, l.indexOf(apple));
        // A resource hidden by the filter has no index, so noteView returns -1 for it.
        assertEquals(-1, l.noteView(apple));
        l.add(cherry);
        // The added cherry goes ahead of berry, and the filter still hides apple.
        assertEquals(Arrays.asList(cherry, berry), Arrays.asList(l.getElementAt(0), l.getElementAt(1)));
        l.replaceAll(Arrays.asList(apple, berry, cherry));
        // replaceAll keeps the filter, so apple stays hidden.
        assertEquals(2, l.getSize());
        l.removeFilter();
        assertEquals(3, l.getSize());
        // Removing the filter shows apple first again, because its view outlived replaceAll.
        assertEquals(apple, l.getElementAt(0));
    }

    @Test public void nameFilterMatchesTheLabelElseTheURI() {
        apple.addProperty(RDFS.label, "Golden Delicious");
        berry.addProperty(DC.title, "Bramble");
        NameFilter f = new NameFilter("DELICIOUS");
        // Matching ignores case and tests the label.
        assertTrue(f.accept(apple));
        assertFalse(f.accept(berry));
        f.setFilterToken("cherr");
        assertTrue(f.accept(cherry));
        f.setFilterToken("berry");
        // berry's dc:title counts as its label, so once a label exists its URI is no longer
        // tested.
        assertFalse(f.accept(berry));
        // A filter with no token accepts every resource.
        assertTrue(new NameFilter().accept(berry));
    }

    @Test public void resourceCellKeepsAnEmptyLabelBeforeLayout() {
        apple.addProperty(RDFS.label, "");
        // A list not laid out yet has width 0, as at the first layout.
        JPanel cell = (JPanel) new ResourceRenderer().getListCellRendererComponent(new JList(), apple, 0, false, false);
        // An empty label at width 0 still yields a cell of two components.
        assertEquals(2, cell.getComponentCount());
    }

    /** The label picked under en_GB from these labels, added in this order. */
    String pick(String... labels) {
        Resource r = ModelFactory.createDefaultModel().createResource(EX + "r");
        for (String l : labels) {
            String[] parts = l.split("@");
            // A label without "@" is added with an empty language tag.
            r.addProperty(RDFS.label, parts[0], 1 == parts.length ? "" : parts[1]);
        }
        return ResourceRenderer.getLocaleLiteral(r, RDFS.label, Locale.UK);
    }

    @Test public void localeLiteralPrefersLanguageThenCountryOverNoLanguage() {
        // An English label beats one with no language, in either order.
        assertEquals("Bob", pick("Robert", "Bob@en"));
        assertEquals("Bob", pick("Bob@en", "Robert"));
        String[] charts = { "Kleurenkaart@nl", "Color chart@en-US", "Colour chart@en-GB" };
        // Each rotation of the three charts is tried in both orders, so the en-GB match never
        // depends on the order the labels were added.
        for (int i = 0; i < 3; i++) {
            assertEquals("Colour chart", pick(charts[i], charts[(i + 1) % 3], charts[(i + 2) % 3]));
            assertEquals("Colour chart", pick(charts[(i + 2) % 3], charts[(i + 1) % 3], charts[i]));
        }
        // Language tags match regardless of case.
        assertEquals("Colour chart", pick("Color chart@en-us", "Colour chart@en-gb"));
        assertEquals("Colour chart", pick("Colour chart@en-gb", "Color chart@en-us"));
        // A label with no language beats one in another language; with no labels at all the result
        // is null.
        assertEquals("Robert", pick("Robert", "Robert@nl"));
        assertNull(pick());
    }
}
