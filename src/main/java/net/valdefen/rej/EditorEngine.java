package net.valdefen.rej;

import com.hp.hpl.jena.rdf.model.InfModel;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.ResourceFactory;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.reasoner.Reasoner;
import com.hp.hpl.jena.reasoner.ReasonerRegistry;
import com.hp.hpl.jena.shared.JenaException;
import com.hp.hpl.jena.vocabulary.RDF;
import com.hp.hpl.jena.vocabulary.RDFS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The business/domain logic of the editor, including the <code>Model</code>.
 */
public class EditorEngine {

    /**
     * The resource store representing the actual graph being edited.
     */
    private Model mutableModel;
    
    /**
     * The resource store functioning as an immutable support schema.
     */
    private Model supportModel;
    
    /**
     * The reasoner to be used for inferencing on the working model.
     */
    private Reasoner displayReasoner;
    
    /**
     * The 'working' model, composed of inferred and linked statements
     * from both the mutable and support models.
     */
    private InfModel displayModel;
    
    /**
     * The model representing current interface state
     */
    private Model uiModel;
    
    /**
     * The current resource being viewed in detail
     */
    private Resource detailed;

    /**
     * The current fixed, related resource
     */
    private Resource marked;

    /**
     * The current resource being examined in the resources pane
     */
    private Resource currentResource;

    /**
     * The currently selected property
     */
    private Property currentProperty;
    
    /**
     * The current statement about the currently viewed resource
     */
    private Statement currentStatement;

    /**
     * The on-disk storage in use by the editor
     */
    private File storage;

    /**
     * An interface to the host system's file chooser
     */
    private JFileChooser fileChooser;
    
    /**
     * Indicates if the graph has been modified agaist the on-disk copy
     */
    private boolean modified;    

    /* references to UI managers */
    
    private MainWindowManager mainWindowManager;
    private MenuBarManager menuBarManager;
    private MainPaneManager mainPaneManager;
    private FixedPaneManager fixedPaneManager;
    private TrailPaneManager trailPaneManager;
    private DetailedPaneManager detailedPaneManager;
    private PropertiesPaneManager propertiesPaneManager;
    private DeclareDialog declareDialog;
    private NewResourceDialog newResourceDialog;
    
    /**
     * A simple utility class used to get and set clipboard contents
     */
    private StringClipboard clipboard;
    
    /**
     * The default group to which statements should be applied
     */
    private HashSet<Resource> defaultGroup;

    /**
     * Builds an empty edited graph plus a support graph preloaded from the bundled schema files.
     * Both sit under one RDFS inference view, which is what the panes display.
     */
    public EditorEngine() {
	mutableModel = ModelFactory.createDefaultModel();
	supportModel = ModelFactory.createDefaultModel();
	supportModel.read(getClass().getResource("/schema-cache/rdfs.rdfs").toString());
	System.err.println(getClass().getResource("/schema-cache/rdfs.rdfs").toString());
	supportModel.read(getClass().getResource("/schema-cache/dc1.1.rdfs").toString());
	System.err.println(getClass().getResource("/schema-cache/dc1.1.rdfs").toString());
	// The union is a live view of both models. Later reads into either one reach the display after
	// displayModel.rebind().
	Model union = ModelFactory.createUnion(mutableModel, supportModel);
	displayReasoner = ReasonerRegistry.getRDFSSimpleReasoner();
	displayModel = ModelFactory.createInfModel(displayReasoner, union);
	uiModel = null;
	detailed = null;
	marked = null;
	currentResource = null;
	currentProperty = null;
	currentStatement = null;
	storage = null;
	fileChooser = new JFileChooser();
	modified = false;
	clipboard = new StringClipboard();
	defaultGroup = new HashSet<Resource>();
    }

    /**
     * Return the graph being edited.
     */
    public Model getTarget() { return mutableModel; }

    /**
     * Return the graph being handled by the UI.
     */
    public Model getVisibleModel() { return displayModel; }
    
    /**
     * Set the 'current' resource, which the user has just (re-)selected in the resource
     * pane.
     */
    public void setResource(Resource r) { currentResource = r; }
    
    /**
     * Return a Resource for the current context - which may be a blank node or
     * URI reference.
     */
    public Resource getResource(Resource r) {
        // A blank node is recreated from its AnonId, so it stays the same node in the display
        // model instead of becoming a fresh one.
        if (r.isURIResource()) { return displayModel.createResource(r.getURI()); }
        else { return displayModel.createResource(r.getId()); }
    }

    /**
     * Copy the current resource reference to the system clipboard as a URI
     */
    public void copyResource() {
        if (null != currentResource) {
    	clipboard.setClipboardContents(currentResource.toString());
        }
    }
    
    /**
     * If the graph has a known on-disk representation, return it.
     * 
     * @returns the on-disk File for the current graph, or <code>null</code>
     */
    public File getFile() { return storage; }

    /**
     * Returns true if the graph has been modified since opening/creating it.
     */
    public boolean isModified() { return modified; }
    
    /**
     * Set the status of the modified flag.
     */
    private void setModified(boolean value) {
	// Assign before noteSource, because the window title reads isModified() back. Requires
	// setMainWindowManager to have been called.
	modified = value;
	if (null != storage) { mainWindowManager.noteSource(storage.toURI()); }
	else { mainWindowManager.noteSource(null); }
    }

    public void requestClose() {
	if (isModified()) {
	    // Closing the dialog returns CLOSED_OPTION, which is neither YES_OPTION nor NO_OPTION.
	    int choice = JOptionPane.showOptionDialog(getMainWindow(),
		"<html><body><p>The current RDF graph has unsaved modifications.</p> " +
		"<p>Do you want to save the modifications before closing the editor?</p></body></html>",
		"Save current modifications?",
		JOptionPane.YES_NO_OPTION,
		JOptionPane.QUESTION_MESSAGE,
		null, null, null);
	    // "Yes" saves and exits unless the save was cancelled or failed, "No" exits without
	    // saving, and closing the dialog leaves the editor open.
	    if (JOptionPane.YES_OPTION == choice) { saveFile(); if (isModified()) { return; } }
	    else if (JOptionPane.NO_OPTION != choice) { return; }
	}
	System.exit(0);
    }

    public void promptNewFile() {
	if (isModified()) {
	    int choice = JOptionPane.showOptionDialog(getMainWindow(),
		"<html><body><p>The current RDF graph has unsaved modifications.</p> " +
		"<p>Do you want to save the modifications before creating a new graph?</p></body></html>",
		"Save current modifications?",
		JOptionPane.YES_NO_OPTION,
		JOptionPane.QUESTION_MESSAGE,
		null, null, null);
	    // "Yes" saves first and starts the new graph unless the save was cancelled or failed, "No"
	    // discards the changes, and closing the dialog keeps the current graph.
	    if (JOptionPane.YES_OPTION == choice) { saveFile(); if (isModified()) { return; } }
	    else if (JOptionPane.NO_OPTION != choice) { return; }
	}
	newFile();
    }
    
    public void newFile() {
	// Replacing mutableModel means rebuilding the union and the inference model. The old ones
	// would still wrap the previous graph.
	mutableModel = ModelFactory.createDefaultModel();
	Model union = ModelFactory.createUnion(mutableModel, supportModel);
	displayModel = ModelFactory.createInfModel(displayReasoner, union);
	storage = null;
	setModified(false);
	propertiesPaneManager.viewResources(displayModel.listSubjects().toList());
	trailPaneManager.viewResources(displayModel.listSubjects().toList());
    }

    public void promptOpenFile() {
	// A modified graph blocks opening. The user only gets a notice and no file dialog.
	if (isModified()) {
	    JOptionPane.showMessageDialog(mainWindowManager.getWindow(), "The current RDF graph contains unsaved changes.");
	} else {
	    int status = fileChooser.showOpenDialog(mainWindowManager.getWindow());
	    if (status == JFileChooser.APPROVE_OPTION) {
		openFile(fileChooser.getSelectedFile());
	    }
	}
    }

    public void openFile(File f) {
	storage = f;
	mutableModel = ModelFactory.createDefaultModel();
	// The file's URI is the base for resolving relative references in the data. A file that can't
	// be read leaves an empty graph with no file, so a later save asks where to write it.
	try (FileInputStream in = new FileInputStream(storage)) { mutableModel.read(in, storage.toURI().toString()); }
	catch (IOException | JenaException e) { System.err.println(e); storage = null; }
	Model union = ModelFactory.createUnion(mutableModel, supportModel);
	displayModel = ModelFactory.createInfModel(displayReasoner, union);
	setModified(false);
	propertiesPaneManager.viewResources(displayModel.listSubjects().toList());
	trailPaneManager.viewResources(displayModel.listSubjects().toList());
    }

    public void importFile() {
	int status = fileChooser.showOpenDialog(mainWindowManager.getWindow());
	if (status == JFileChooser.APPROVE_OPTION) {
	    File toImport = fileChooser.getSelectedFile();
	    // Merges into the existing edited graph rather than replacing it. That is why rebind is
	    // enough here.
	    try (FileInputStream in = new FileInputStream(toImport)) { mutableModel.read(in, toImport.toURI().toString()); }
	    catch (IOException e) {
		System.err.println(e);
	    }
	    displayModel.rebind();
	    setModified(true);
	    propertiesPaneManager.viewResources(displayModel.listSubjects().toList());
	    trailPaneManager.viewResources(displayModel.listSubjects().toList());
	}
    }

    public void loadContext() {
	int status = fileChooser.showOpenDialog(mainWindowManager.getWindow());
	if (status == JFileChooser.APPROVE_OPTION) {
	    File toLoad = fileChooser.getSelectedFile();
	    // Reads into the support graph. The data is displayed and inferred over but not saved, and
	    // the modified flag stays unchanged.
	    try (FileInputStream in = new FileInputStream(toLoad)) { supportModel.read(in, toLoad.toURI().toString()); }
	    catch (IOException e) {
		System.err.println(e);
	    }
	    displayModel.rebind();
	    propertiesPaneManager.viewResources(displayModel.listSubjects().toList());
	    trailPaneManager.viewResources(displayModel.listSubjects().toList());
	    if (null != detailed) {
        	// currentStatement is held across the pane refresh and put back afterwards, in case
        	// the refresh changes it.
        	Statement held = currentStatement;
        	detailedPaneManager.viewStatements(detailed);
		noteStatement(held);
	    }
	}
    }
    
    private void save() {
	try (FileOutputStream out = new FileOutputStream(storage)) {
	    // Copies prefixes from the display model, so prefixes declared in support schemas also
	    // shorten names in the saved file.
	    mutableModel.setNsPrefixes(displayModel);
	    mutableModel.write(out);
	    setModified(false);
	}
	catch (IOException e) { System.err.println(e); }
    }
    
    public void save(File f) {
	storage = f;
	save();
    }

    public void saveFile() {
	// With no known file this falls through to the save dialog. Cancelling it leaves the graph
	// unsaved and modified.
	if (null != storage) { save(); }
	else {
	    saveFileAs();
	}
    }

    public void saveFileAs() {
	int status = fileChooser.showSaveDialog(mainWindowManager.getWindow());
	if (status == JFileChooser.APPROVE_OPTION) {
	    storage = fileChooser.getSelectedFile();
	    save();
	}
    }

    public void propertyDetail(Resource r) {
	detailed = r;
        detailedPaneManager.viewStatements(detailed);
        trailPaneManager.viewResource(detailed);
        propertiesPaneManager.viewResource(detailed);
        if (null != marked && marked.equals(detailed)) {
            fixedPaneManager.slotResource(marked);
        }
    }

    public void resourceDetail(Resource r) {
	detailed = r;
        detailedPaneManager.viewStatements(detailed);
        trailPaneManager.viewResource(detailed);
        propertiesPaneManager.noteView(detailed);
        if (null != marked && marked.equals(detailed)) {
            fixedPaneManager.slotResource(marked);
        }
    }

    /**
     * Expects a URI resource. For a blank node getURI() is null.
     */
    public void noteProperty(Resource r) {
	if (null == r) { currentProperty = null; }
	else {
	    currentProperty = ResourceFactory.createProperty(r.getURI());
	}
    }

    public void noteStatement(Statement s) {
	currentStatement = s;
    }

    public void search() {
	String s = JOptionPane.showInputDialog(getMainWindow(),
	    "Provide a string to limit the displayed resources",
	    "Limit Displayed Resources",
	    JOptionPane.QUESTION_MESSAGE);
	if (null == s) { return; }
	// A null answer means the dialog was cancelled and the filter is left alone. An empty string
	// clears the filter.
	if (s.length() > 0) { trailPaneManager.applyFilter(new NameFilter(s)); }
	else {
	    System.err.println("Removing filter...");
	    trailPaneManager.removeFilter();
	}
    }

    public void mark() {
	if (null != detailed) {
	    marked = detailed;
	    fixedPaneManager.slotResource(marked);
	}
    }
    
    public void makeStatement() {
	if (null != detailed) { makeStatement(detailed); }
    }

    /**
     * Needs both a selected property and a marked resource, otherwise nothing happens. The marked
     * resource is always the subject.
     */
    public void makeStatement(RDFNode o) {
	if (null != currentProperty && null != marked) {
	    Statement s = mutableModel.createStatement(marked, currentProperty, o);
	    mutableModel.add(s);
	    displayModel.rebind();
	    setModified(true);
	    // When the marked resource is also the one in detail, both panes are redrawn. Otherwise
	    // the fixed pane just counts one more new statement.
	    if (marked.equals(detailed)) {
    		detailedPaneManager.viewStatements(detailed);
		fixedPaneManager.slotResource(marked);
    	    } else {
    		fixedPaneManager.noteNewStmt(marked);
    	    }
	}
    }

    public void relateNew() {
        declareDialog.display();
        RDFNode o = declareDialog.getNode();
        if (null != o) { makeStatement(o); }
    }
    
    public void promptResource() {
	newResourceDialog.prompt();
	if (null == newResourceDialog.getURI()) { return; }
	else {
	    viewResource(newResourceDialog.getURI().toString());
	}
    }

    /**
     * Add a resource with a URI matching the provided string, and set it as
     * if the user had selected it, which will cause a new entry to be
     * displayed in the Related pane.
     */
    public void viewResource(String uri) {
        Resource r = displayModel.createResource(uri);
        // The type statement goes into the support graph. The resource then shows up as a subject
        // without changing the edited graph or the modified flag.
        Statement s = supportModel.createStatement(r, RDF.type, RDFS.Resource);
        supportModel.add(s);
        displayModel.rebind();
        trailPaneManager.addResource(r);
        resourceDetail(r);
    }

    /**
     * Link the selected resources with the currently selected property and
     * the provided node.
     */
    public void relateMultiple(RDFNode o) {
	// The selection entries are cast to Resource. Rebind happens once, after all statements are
	// added.
	if (null == o || null == currentProperty) { return; }
	Object[] resources = trailPaneManager.getSelectedResources();
	for (int i = 0; i < resources.length; i++) {
	    Statement s = mutableModel.createStatement((Resource) resources[i], currentProperty, o);
	    mutableModel.add(s);
	    setModified(true);
	    if (resources[i].equals(detailed)) {
		detailedPaneManager.viewStatements(detailed);
	    }
	}
        displayModel.rebind();
    }

    /**
     * Link the selected resources to the currently marked resource via the
     * currently selected property.
     */
    public void relateMultiple() {
	relateMultiple(marked);
    }

    /**
     * Provide a dialog for specifying a node which should then be bound to
     * the selected resources via the selected property.
     */
    public void relateMultipleToNew() {
        declareDialog.display();
        RDFNode o = declareDialog.getNode();
        if (null != o) { relateMultiple(o); }
    }
    
    public void deleteStatements() {
	Object[] statements = detailedPaneManager.getSelectedStatements();
	if (0 == statements.length) {
	    JOptionPane.showMessageDialog(getMainWindow(),
		"No statements are currently selected.",
		"No statements selected",
		JOptionPane.ERROR_MESSAGE);
	    return;
	}
	Statement s = null;
	boolean didDeleteStatement = false;
	boolean didShowError = false;
	for (int i = 0; i < statements.length; i++) {
	    s = (Statement) statements[i];
	    // Shown statements can come from the support graph or from inference. Only those present
	    // in the edited graph can be removed.
	    if (mutableModel.contains(s)) {
		mutableModel.remove(s);
		didDeleteStatement = true;
	    } else {
		// The read-only error is shown at most once per call, however many such statements are
		// selected.
		if ( ! didShowError) {
		    JOptionPane.showMessageDialog(getMainWindow(),
			"The statement you have attempted to delete is part of a \n" +
			"read-only support graph, not the graph you are currently editing.",
			"Attempt to delete read-only statement",
			JOptionPane.ERROR_MESSAGE);
		    didShowError = true;
		}
	    }
	}
	if (didDeleteStatement) {
	    setModified(true);
	    displayModel.rebind();
	    detailedPaneManager.viewStatements(detailed);
	}
    }

    public void graftStatements() {
	if (null == marked) {
	    JOptionPane.showMessageDialog(getMainWindow(),
		"No resource is marked.",
		"No marked resource",
		JOptionPane.ERROR_MESSAGE);
	    return;
	}
	Object[] statements = detailedPaneManager.getSelectedStatements();
	if (0 == statements.length) {
	    JOptionPane.showMessageDialog(getMainWindow(),
		"No statements are currently selected.",
		"No statements selected",
		JOptionPane.ERROR_MESSAGE);
	    return;
	}
	Statement s;
	// Duplicates are not added twice, so the count is measured by size difference. Example: 3
	// statements grafted with 1 already present gives +2.
	long initial_size = mutableModel.size();
	Statement newStatement = null;
	for (int i = 0; i < statements.length; i++) {
	    s = (Statement) statements[i];
	    // Copies the predicate and object under the marked resource as subject. The original
	    // statements stay as they are.
	    newStatement = mutableModel.createStatement(marked, s.getPredicate(), s.getObject());
	    mutableModel.add(newStatement);
	}
	setModified(true);
	displayModel.rebind();
	if (marked.equals(detailed)) {
	    detailedPaneManager.viewStatements(detailed);
	    fixedPaneManager.slotResource(marked);
	} else {
	    fixedPaneManager.noteNewStatements(marked, mutableModel.size() - initial_size);
	}
    }

    public void selectResourcesFromSelectedStatements() {
	if (null == detailed) { return; }
	Object[] statements = detailedPaneManager.getSelectedStatements();
	HashSet<Resource> h = new HashSet<Resource>();
	Statement s;
	Resource r;
	RDFNode o;
	Resource objRes;
	for (int i = 0; i < statements.length; i++) {
	    s = (Statement) statements[i];
	    r = s.getSubject();
	    o = s.getObject();
	    // For outgoing statements the object is collected, and literals are skipped. For any other
	    // statement the subject is collected.
	    if (r.equals(detailed)) {
		if (o.canAs(Resource.class)) {
		    objRes = (Resource) o.as(Resource.class);
		    h.add(objRes);
		}
	    } else {
		h.add(r);
	    }
	}
	if ( ! h.isEmpty()) {
	    trailPaneManager.selectResources(h);
	}
    }
    
    /**
     * Replace the default group with the currently selected resources
     */
    public void createGroup() {
	// The group is a set, so resources selected more than once appear only once.
	defaultGroup.clear();
	extendGroup();
    }

    /**
     * Add the currently selected resources to the default group
     */
    public void extendGroup() {
	Object[] selected = trailPaneManager.getSelectedResources();
	for (int i = 0; i < selected.length; i++) {
	    defaultGroup.add((Resource) selected[i]);
	}
    }
    
    /**
     * Replace the current selection with the default group
     */
    public void displayGroup() {
	trailPaneManager.selectResources(defaultGroup);
    }
    
    public void setMainWindowManager(MainWindowManager mwm) {
	mainWindowManager = mwm;
	// The dialog needs the window as its parent, so relateNew and relateMultipleToNew only work
	// after this call. It is bound to the display model current at this point.
	declareDialog = new DeclareDialog(getMainWindow(), displayModel);
    }
    
    public JFrame getMainWindow() { return mainWindowManager.getWindow(); }
    
    public void setMainPaneManager(MainPaneManager mpm) {
	mainPaneManager = mpm;
    }
    
    public void setMenuBarManager(MenuBarManager mbm) {
	menuBarManager = mbm;
    }

    public void setPropertiesPaneManager(PropertiesPaneManager ppm) {
	propertiesPaneManager = ppm;
	// Fills the pane immediately, so displayModel must already exist. It does after construction.
	propertiesPaneManager.viewResources(displayModel.listSubjects().toList());
    }
    
    public void setTrailPaneManager(TrailPaneManager tpm) {
	trailPaneManager = tpm;
	trailPaneManager.viewResources(displayModel.listSubjects().toList());
    }

    public void setDetailedPaneManager(DetailedPaneManager dpm) {
	detailedPaneManager = dpm;
    }

    public void setFixedPaneManager(FixedPaneManager fpm) {
	fixedPaneManager = fpm;
    }
    
    public void setNewResourceDialog(NewResourceDialog nrd) {
	newResourceDialog = nrd;
    }
}
