/*
 * Declares one callback each for a workbook, a sheet and a topic.
 */
package org.fenbevo.core;

public interface IWorkbookHelper {

    void initWorkbook(IWorkbook workbook);

    void initSheet(ISheet sheet);

    void initTopic(ITopic topic);

}
