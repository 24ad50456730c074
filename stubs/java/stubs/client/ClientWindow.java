/*
 * Stand-in for the Lotus Notes client window, which is not on these machines: the start of the
 * README's run command. As the client does, it loads the plug-in, taking the Bundle-Activator from
 * its META-INF/MANIFEST.MF and the menu contribution, toolbar action and command handler from its
 * plugin.xml. It is the workbench, its one window and page, and the selection service of its mail
 * view, which lists the .eml files of a folder.
 */
package stubs.client;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.NotesUIElement;
import com.ibm.notes.java.ui.NotesUIWorkspace;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The client window with its menu bar, toolbar, mail view and status line.
 */
public class ClientWindow implements IWorkbench, IWorkbenchWindow, IWorkbenchPage, ISelectionService {

	/** The perspectives the window switches between. */
	public static final IPerspectiveDescriptor HOME = new Perspective("Home", "com.ibm.rcp.personality.framework.home");
	public static final IPerspectiveDescriptor MAIL = new Perspective("Mail", "com.ibm.workplace.noteswc.views.NotesViewPerspective.mail");
	public static final IPerspectiveDescriptor NEW_MESSAGE = new Perspective("New Message", "com.ibm.workplace.noteswc.views.NotesViewPerspective.memo");
	public static final IPerspectiveDescriptor DOCUMENT = new Perspective("Document", "com.ibm.workplace.noteswc.views.NotesViewPerspective.document");

	private static final Set<String> CLIENT_EXTENSION_POINTS = Set.of(
			"org.eclipse.ui.menus", "org.eclipse.ui.actionSets", "org.eclipse.ui.commands", "org.eclipse.ui.handlers");

	private final Shell shell;
	private final ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
	private final ListViewer mailView;
	private final Label statusLine;
	private final Map<NotesUIDocumentEntry, String> mails = new LinkedHashMap<NotesUIDocumentEntry, String>();
	private final Map<IPerspectiveDescriptor, IAction> perspectiveActions = new LinkedHashMap<IPerspectiveDescriptor, IAction>();
	private final List<Runnable> selectionListeners = new ArrayList<Runnable>();
	private final NotesUIElement viewElement = new NotesUIElement() {
	};
	private IPerspectiveDescriptor perspective;

	/**
	 * Opens the client on the mails of the folder and loads the plug-ins found on the class path.
	 */
	public ClientWindow(Display display, File mailFolder) throws Exception {
		PlatformUI.setWorkbench(this);
		shell = new Shell(display);
		shell.setText("Lotus Notes (stand-in client)");
		shell.setLayout(new GridLayout());
		toolBar.createControl(shell);
		mailView = new ListViewer(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		mailView.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		statusLine = new Label(shell, SWT.NONE);
		statusLine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		File[] files = mailFolder.listFiles((folder, name) -> name.toLowerCase().endsWith(".eml"));
		Arrays.sort(files);
		for (File file : files) {
			mails.put(new NotesUIDocumentEntry(new NotesDocumentData(file)), file.getName());
		}
		mailView.setContentProvider(ArrayContentProvider.getInstance());
		mailView.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return mails.get(element);
			}
		});
		mailView.setInput(mails.keySet());
		mailView.addSelectionChangedListener(event -> fireSelectionChanged());
		mailView.addDoubleClickListener(event -> openMail(
				(NotesUIDocumentEntry) ((IStructuredSelection) event.getSelection()).getFirstElement()));

		MenuManager menuBar = new MenuManager();
		MenuManager perspectiveMenu = new MenuManager("Perspective");
		for (IPerspectiveDescriptor descriptor : Arrays.asList(HOME, MAIL, NEW_MESSAGE, DOCUMENT)) {
			IAction action = new Action(descriptor.getLabel(), IAction.AS_RADIO_BUTTON) {
				@Override
				public void run() {
					if (isChecked()) {
						showPerspective(descriptor);
					}
				}
			};
			perspectiveActions.put(descriptor, action);
			perspectiveMenu.add(action);
		}
		menuBar.add(perspectiveMenu);
		loadPlugins(menuBar);
		shell.setMenuBar(menuBar.createMenuBar(shell));
		toolBar.update(true);
		showPerspective(MAIL);
	}

	/*
	 * A plug-in is a plugin.xml on the class path that extends the parts of the workbench this
	 * window has; its manifest lies beside it.
	 */
	private void loadPlugins(MenuManager menuBar) throws Exception {
		Enumeration<URL> descriptors = getClass().getClassLoader().getResources("plugin.xml");
		while (descriptors.hasMoreElements()) {
			URL descriptor = descriptors.nextElement();
			org.w3c.dom.Document plugin;
			try (InputStream in = descriptor.openStream()) {
				plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
			if (!extendsWorkbench(plugin)) {
				continue;
			}
			String root = descriptor.toString().substring(0, descriptor.toString().length() - "plugin.xml".length());
			try (InputStream in = new URL(root + "META-INF/MANIFEST.MF").openStream()) {
				String activator = new Manifest(in).getMainAttributes().getValue("Bundle-Activator");
				// The stand-in has no OSGi framework, so the activator gets no bundle context.
				((AbstractUIPlugin) newInstance(activator)).start(null);
			}
			addContributions(plugin, root, menuBar);
		}
	}

	private static boolean extendsWorkbench(org.w3c.dom.Document plugin) {
		for (Element extension : elements(plugin, "extension")) {
			if (CLIENT_EXTENSION_POINTS.contains(extension.getAttribute("point"))) {
				return true;
			}
		}
		return false;
	}

	private void addContributions(org.w3c.dom.Document plugin, String root, MenuManager menuBar) throws Exception {
		// Each menu element found at any depth of plugin.xml becomes a top-level menu of the bar,
		// whatever location its menuContribution names; Eclipse places it at that location
		// instead.
		for (Element menu : elements(plugin, "menu")) {
			MenuManager menuManager = new MenuManager(menu.getAttribute("label"), menu.getAttribute("id"));
			for (Element dynamic : elements(menu, "dynamicContribution")) {
				ContributionItem item = (ContributionItem) newInstance(dynamic.getAttribute("class"));
				item.setId(dynamic.getAttribute("id"));
				menuManager.add(item);
			}
			menuBar.add(menuManager);
		}
		for (Element action : elements(plugin, "action")) {
			IWorkbenchWindowActionDelegate delegate = (IWorkbenchWindowActionDelegate) newInstance(action.getAttribute("class"));
			delegate.init(this);
			IAction toolBarAction = new Action(action.getAttribute("label")) {
				@Override
				public void run() {
					delegate.run(this);
				}
			};
			toolBarAction.setToolTipText(action.getAttribute("tooltip"));
			toolBarAction.setImageDescriptor(ImageDescriptor.createFromURL(new URL(root + action.getAttribute("icon"))));
			toolBar.add(toolBarAction);
			selectionListeners.add(() -> delegate.selectionChanged(toolBarAction, getSelection()));
		}
		MenuManager commandMenu = new MenuManager("Commands");
		// Each command that has a handler with a matching commandId becomes an item of an extra
		// Commands menu; Eclipse shows a command only where a menu contribution places it.
		for (Element command : elements(plugin, "command")) {
			for (Element handler : elements(plugin, "handler")) {
				if (handler.getAttribute("commandId").equals(command.getAttribute("id"))) {
					IHandler commandHandler = (IHandler) newInstance(handler.getAttribute("class"));
					commandMenu.add(new Action(command.getAttribute("name")) {
						@Override
						public void run() {
							try {
								// The event carries no command, parameters or application context,
								// unlike the one Eclipse builds when it runs a handler, so a
								// handler that reads that context finds nothing there.
								commandHandler.execute(new ExecutionEvent());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
		menuBar.add(commandMenu);
	}

	private static List<Element> elements(Object parent, String tagName) {
		NodeList nodes = (parent instanceof Element) ? ((Element) parent).getElementsByTagName(tagName)
				: ((org.w3c.dom.Document) parent).getElementsByTagName(tagName);
		List<Element> elements = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			elements.add((Element) nodes.item(i));
		}
		return elements;
	}

	private static Object newInstance(String className) throws Exception {
		return Class.forName(className).getDeclaredConstructor().newInstance();
	}

	/**
	 * Switches the perspective. Outside the document view the mail view has the focus again.
	 */
	public void showPerspective(IPerspectiveDescriptor descriptor) {
		perspective = descriptor;
		if (descriptor != DOCUMENT) {
			NotesUIWorkspace.setCurrentElement(viewElement);
		}
		perspectiveActions.forEach((key, action) -> action.setChecked(key == descriptor));
		statusLine.setText("Perspective: " + descriptor.getLabel());
		fireSelectionChanged();
	}

	/**
	 * Selects the mails at the given positions of the mail view.
	 */
	public void selectMails(int... positions) {
		List<NotesUIDocumentEntry> entries = new ArrayList<NotesUIDocumentEntry>(mails.keySet());
		List<NotesUIDocumentEntry> selected = new ArrayList<NotesUIDocumentEntry>();
		for (int position : positions) {
			selected.add(entries.get(position));
		}
		mailView.setSelection(new StructuredSelection(selected));
	}

	/**
	 * Opens the mail at the given position of the mail view, as a double click does.
	 */
	public void openMail(int position) {
		openMail(new ArrayList<NotesUIDocumentEntry>(mails.keySet()).get(position));
	}

	private void openMail(NotesUIDocumentEntry entry) {
		NotesUIWorkspace.setCurrentElement(new NotesUIDocument(entry.getDocumentData()));
		showPerspective(DOCUMENT);
		statusLine.setText("Perspective: " + DOCUMENT.getLabel() + " - " + mails.get(entry));
	}

	private void fireSelectionChanged() {
		selectionListeners.forEach(Runnable::run);
	}

	/**
	 * Always returns this window and never null, unlike Eclipse's workbench, which gives null when
	 * no window is active.
	 */
	@Override
	public IWorkbenchWindow getActiveWorkbenchWindow() {
		return this;
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	/**
	 * Always returns this page, where an Eclipse window may give null when it has no active page.
	 */
	@Override
	public IWorkbenchPage getActivePage() {
		return this;
	}

	@Override
	public ISelectionService getSelectionService() {
		return this;
	}

	@Override
	public IPerspectiveDescriptor getPerspective() {
		return perspective;
	}

	/**
	 * Gives the mail view's selection in every perspective, where Eclipse gives the selection of
	 * the window's active part.
	 */
	@Override
	public ISelection getSelection() {
		return mailView.getSelection();
	}

	/**
	 * Starts the client on the mail folder named by the first argument, by default stubs/mail.
	 */
	public static void main(String[] args) throws Exception {
		Display display = new Display();
		ClientWindow window = new ClientWindow(display, new File(args.length > 0 ? args[0] : "stubs/mail"));
		window.shell.setSize(720, 480);
		window.shell.open();
		while (!window.shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * A perspective's label and id.
	 */
	private static class Perspective implements IPerspectiveDescriptor {

		private final String label;
		private final String id;

		Perspective(String label, String id) {
			this.label = label;
			this.id = id;
		}

		@Override
		public String getLabel() {
			return label;
		}

		@Override
		public String getId() {
			return id;
		}
	}
}
