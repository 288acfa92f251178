package org.fenbevo.core;

/**
 * A topic of a sheet, handed to {@link IWorkbookHelper#initTopic(ITopic)}.
 */
public interface ITopic {
}
