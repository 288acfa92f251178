package org.fenbevo.core.io;

/**
 * The source a workbook is loaded from.
 */
public interface IInputSource {
}
