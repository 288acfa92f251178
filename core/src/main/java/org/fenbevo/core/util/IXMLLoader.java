package org.fenbevo.core.util;

/**
 * Loads the XML content of a workbook.
 */
public interface IXMLLoader {
}
