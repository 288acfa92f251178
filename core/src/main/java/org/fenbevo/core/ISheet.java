package org.fenbevo.core;

/**
 * A sheet of a workbook, handed to {@link IWorkbookHelper#initSheet(ISheet)}.
 */
public interface ISheet {
}
