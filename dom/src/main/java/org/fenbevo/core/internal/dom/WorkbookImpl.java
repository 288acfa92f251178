package org.fenbevo.core.internal.dom;

import org.fenbevo.core.IWorkbook;

/**
 * The DOM workbook, handed to every {@link IWorkbookLoadSaveHook} on load and save.
 */
public class WorkbookImpl implements IWorkbook {
}
