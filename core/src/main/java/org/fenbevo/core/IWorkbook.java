package org.fenbevo.core;

/**
 * A workbook, handed to {@link IWorkbookHelper#initWorkbook(IWorkbook)}.
 */
public interface IWorkbook {
}
