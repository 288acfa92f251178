package org.fenbevo.core.io;

/**
 * The target a workbook is saved to.
 */
public interface IOutputTarget {
}
