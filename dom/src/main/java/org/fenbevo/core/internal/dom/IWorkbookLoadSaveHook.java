/*
 * Declares callbacks for workbook load and save, plus a composite that forwards each callback to
 * its registered hooks. A single shared composite instance collects the hooks.
 */
package org.fenbevo.core.internal.dom;

import java.util.ArrayList;
import java.util.List;

import org.fenbevo.core.io.IInputSource;
import org.fenbevo.core.io.IOutputTarget;
import org.fenbevo.core.util.IXMLLoader;

public interface IWorkbookLoadSaveHook {

    /**
     * Interface fields are implicitly public static final, so every user of the interface shares
     * this one composite.
     */
    CompositeWorkbookLoadSaveHook INSTANCE = new CompositeWorkbookLoadSaveHook();

    void onLoad(WorkbookImpl impl, IInputSource source, IXMLLoader contentLoader);

    void onSave(WorkbookImpl impl, IOutputTarget target);

    public static class CompositeWorkbookLoadSaveHook implements
            IWorkbookLoadSaveHook {

        private List<IWorkbookLoadSaveHook> hooks = new ArrayList<IWorkbookLoadSaveHook>();

        /**
         * Hooks run in the order they were added, and a hook added twice runs twice.
         */
        public void addHook(IWorkbookLoadSaveHook hook) {
            hooks.add(hook);
        }

        public void onLoad(WorkbookImpl impl, IInputSource source,
                IXMLLoader contentLoader) {
            // Each hook gets the same arguments, and an exception from one hook stops the hooks
            // after it.
            for (IWorkbookLoadSaveHook hook : hooks) {
                hook.onLoad(impl, source, contentLoader);
            }
        }

        public void onSave(WorkbookImpl impl, IOutputTarget target) {
            for (IWorkbookLoadSaveHook hook : hooks) {
                hook.onSave(impl, target);
            }
        }

    }

}
