/*
 * Classifies the active Eclipse workbench perspective into one of four fixed names, or returns an
 * empty string when there is no active window or page or nothing matches.
 */
package ifs.docman.lotusnotes.perspective;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CurrentPerspective {
	   public static String HOME = "Home";
	   public static String MAIL = "Mail";
	   public static String NEW_MESSAGE = "New Message";
	   public static String NOTES_VIEW = "NotesView";
	   
	   private static String NONE = "";
	   
	   /**
	    * Checks the label first, case-insensitively, for New Message and Mail, and only then the
	    * id, where containing "home" is tested before the NotesView prefix, so an id matching both
	    * gives HOME.
	    */
	   public static String getName(){
	      IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	      String perspectiveName = null;
	      if (workbenchWindow != null) {
	         IWorkbenchPage activePage = workbenchWindow.getActivePage();
	         if (activePage != null){
	        	perspectiveName = activePage.getPerspective().getLabel();
	            if("New Message".equalsIgnoreCase(perspectiveName)){
	            	return NEW_MESSAGE;
	            }
	            if("Mail".equalsIgnoreCase(perspectiveName)){
	            	return MAIL;
	            }
	            perspectiveName = activePage.getPerspective().getId();
	            if(perspectiveName != null){
	                if(perspectiveName.contains("home")){
	                	return HOME;
	                }
	                if(perspectiveName.startsWith("com.ibm.workplace.noteswc.views.NotesView",0)){
		            	return NOTES_VIEW;
		            }
	            }
	         }
	      }
	      return NONE;
	   }
}
