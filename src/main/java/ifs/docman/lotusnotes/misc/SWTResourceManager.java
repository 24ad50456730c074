/*
 * Builds SWT colours and fonts on the display of the calling thread. Each call allocates a new
 * resource, so the caller owns it and must dispose of it.
 */
package ifs.docman.lotusnotes.misc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	public static Color getColor(int colorHandleSWT) {
		Display currentDisplay = Display.getCurrent();
		Color color = null;
		
		// Only these five constants are mapped to RGB values; any other constant gets white.
		switch(colorHandleSWT) {
			case SWT.COLOR_WHITE: color = new Color(currentDisplay, 255, 255, 255); break;
			case SWT.COLOR_RED: color = new Color(currentDisplay, 255, 0, 0); break;
			case SWT.COLOR_GREEN: color = new Color(currentDisplay, 0, 255, 0); break;
			case SWT.COLOR_BLUE: color = new Color(currentDisplay, 0, 0, 255); break;
			case SWT.COLOR_DARK_MAGENTA: color = new Color(currentDisplay, 135, 62, 141); break;
			
			default: color = new Color(currentDisplay, 255, 255, 255); break;
		}
		
		return color;
	}
	
	/**
	 * Font name, height and style are passed straight to SWT.
	 */
	public static Font getFont(String fontName, int fontHeight, int fontStyleHandleSWT) {
		Display currentDisplay = Display.getCurrent();
		return new Font(currentDisplay, fontName, fontHeight, fontStyleHandleSWT);
	}
}
