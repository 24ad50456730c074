/*
 * Opens the progress dialog, feeds it lines while it is shown, reads its text and then cancels it.
 */
package ifs.docman.lotusnotes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.ClientFixture;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ProgressIndicatorDialogTest {

	@Test
	void progressLinesAreAppendedOnSeparateLinesAndCancelOperationCancels() throws Exception {
		ProgressIndicatorDialog dialog = new ProgressIndicatorDialog(new Shell(ClientFixture.window().getShell()));
		// The values are captured in an array because the lambda cannot assign local variables;
		// they are checked after open returns.
		Object[] shown = new Object[2];
		ClientFixture.onShell("Progress Indicator", shell -> {
			dialog.updateProgress("Exporting 1 of 2");
			dialog.updateProgress("Exporting 2 of 2");
			Text progress = ClientFixture.find(shell, Text.class, null).get(0);
			shown[0] = progress.getText();
			shown[1] = progress.getLineCount();
			ClientFixture.press(shell, "Cancel Operation");
		});

		dialog.open();
		// An update after the dialog has been cancelled and closed still returns without an
		// exception.
		dialog.updateProgress("Exported 2 of 2");

		// Each update starts a new line, so the text opens with an empty line and two updates give
		// three lines.
		assertEquals(List.of("", "Exporting 1 of 2", "Exporting 2 of 2"), ((String) shown[0]).lines().toList());
		assertEquals(3, shown[1]);
		assertTrue(dialog.cancelled);
	}
}
