/*
 * Stand-in for com.ibm.notes.java.api.util.NotesSessionJob of the Lotus Notes client's Java API.
 * Only the members the plug-in calls.
 */
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that runs its work with a session of the Notes back end.
 */
public abstract class NotesSessionJob extends Job {

	/**
	 * Creates the job with the given name.
	 */
	public NotesSessionJob(String name) {
		super(name);
	}

	/**
	 * The work, run with a Notes session.
	 */
	protected abstract IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException;

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			return runInNotesThread(new Session(), monitor);
		} catch (NotesException e) {
			return new Status(IStatus.ERROR, "com.ibm.notes.java.api", e.getMessage(), e);
		}
	}
}
