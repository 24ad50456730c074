package ifs.docman.lotusnotes.ui;

import ifs.docman.lotusnotes.Activator;
import ifs.docman.lotusnotes.localization.TextTranslator;
import ifs.docman.lotusnotes.misc.SWTResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Displays progress status to the user.
 *
 */
public class ProgressIndicatorDialog extends Dialog {

	private Image panelImage;

	protected Object result;
	protected Shell shellProgressIndicator;

	private Composite panelIFS;
	private Label lblIFSLogo;
	private Text txtProgress;
	private Button btnCancelOperation;

	/**
	 * Set when the user presses Cancel Operation; the work that reports progress reads it to stop.
	 */
	public boolean cancelled;

	/**
	 * Create the dialog.
	 *
	 * @param parent
	 */
	public ProgressIndicatorDialog(Shell parent) {
		super(parent, SWT.NONE);
	}

	/**
	 * Create the dialog.
	 *
	 * @param parent
	 * @param style
	 */
	public ProgressIndicatorDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 *
	 * @return the result
	 */
	public Object open() {
		loadImages();
		createContents();
		calculateDialogSize();
		addListeners();
		shellProgressIndicator.open();
		shellProgressIndicator.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed, so any work reporting progress runs while
		// this loop dispatches events.
		while (!shellProgressIndicator.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		panelImage.dispose();
		return result;
	}

	/**
	 * Call only after open has created txtProgress, and only on the UI thread. From a worker
	 * thread, go through Display.asyncExec or syncExec. Each status is appended on a new line with
	 * the platform line separator. Once Cancel Operation has closed the dialog, nothing is shown.
	 */
	public void updateProgress(String status){		
		if (txtProgress.isDisposed()) {
			return;
		}
        txtProgress.setText(txtProgress.getText() + System.getProperty("line.separator") + status );        
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// SWT.BORDER alone gives no title bar trim and no modality, unlike the other dialogs.
		shellProgressIndicator = new Shell(getParent(), SWT.BORDER);
		shellProgressIndicator.setSize(400, 220);
		// Overwritten immediately by the translated title on the next line.
		shellProgressIndicator.setText(getText());
		shellProgressIndicator.setText(TextTranslator.translate("Ifs.Docman.LNotes.ProgIndDlg: Progress Indicator - Lotus Notes Widget for IFS Document Management"));

		panelIFS = new Composite(shellProgressIndicator, SWT.NONE);
		panelIFS.setBackground(SWTResourceManager.getColor(SWT.COLOR_DARK_MAGENTA));
		panelIFS.setBounds(0, 0, 46, 214);

		lblIFSLogo = new Label(panelIFS, SWT.NONE);
		lblIFSLogo.setImage(panelImage);
		lblIFSLogo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblIFSLogo.setBounds(2, 2, 42, 42);

		txtProgress = new Text(shellProgressIndicator, SWT.BORDER | SWT.MULTI);
		txtProgress.setBounds(49, 0, 335, 178);

		btnCancelOperation = new Button(shellProgressIndicator, SWT.NONE);
		btnCancelOperation.setBounds(254, 184, 130, 25);
		btnCancelOperation.setText(TextTranslator.translate("Ifs.Docman.LNotes.PrgIndDlg.CancelOp: Cancel Operation"));
	}

	private void calculateDialogSize(){

	}

	private void loadImages(){
		panelImage = Activator.getImageDescriptor("icons/ifs-icon-with-frame.png").createImage();
	}

	private void addListeners() {
		Listener cancelButtonListener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Marks the operation cancelled and closes the dialog; later updateProgress calls
				// show nothing.
				cancelled = true;
				shellProgressIndicator.close();
			}
		};
		btnCancelOperation.addListener(SWT.Selection, cancelButtonListener);
	}
}
