/*
 * Holds an SWT progress dialog for a SwingWorker typed with String results and String intermediate
 * values.
 */
package ifs.docman.lotusnotes;

import javax.swing.SwingWorker;

import org.eclipse.swt.widgets.Dialog;

public class SaveDocumentBackgroundWorker extends SwingWorker<String, String> {
	Dialog progressDialog;

	public SaveDocumentBackgroundWorker(Dialog progressDialog)
	{
		this.progressDialog = progressDialog;
	}
	@Override
	protected String doInBackground() throws Exception {
		return null;
	}

}
