/*
 * Tests the shared IWorkbookLoadSaveHook.INSTANCE registry. Each hook built by hook records its
 * call as a letter pair in calls, so one string shows the order the hooks ran in and where a
 * throwing hook cut the run short. Every hook also checks that it got the very WorkbookImpl the
 * test passed in.
 */
package org.fenbevo.core.internal.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.fenbevo.core.io.IInputSource;
import org.fenbevo.core.io.IOutputTarget;
import org.fenbevo.core.util.IXMLLoader;
import org.junit.Test;

public class WorkbookLoadSaveHookTest {

    private final StringBuilder calls = new StringBuilder();

    private final WorkbookImpl workbook = new WorkbookImpl();

    /**
     * One instance, so assertSame proves the registry rethrows the hook's own exception rather
     * than a wrapper.
     */
    private final RuntimeException error = new IllegalStateException();

    private IWorkbookLoadSaveHook hook(final char name) {
        return new IWorkbookLoadSaveHook() {
            public void onLoad(WorkbookImpl impl, IInputSource source, IXMLLoader contentLoader) {
                run(impl, 'L', name);
            }

            public void onSave(WorkbookImpl impl, IOutputTarget target) {
                run(impl, 'S', name);
            }
        };
    }

    private void run(WorkbookImpl impl, char call, char name) {
        assertSame(workbook, impl);
        calls.append(call).append(name);
        // Hook x records its call before throwing, which is why Lx and Sx appear in the expected
        // string.
        if (name == 'x')
            throw error;
    }

    /** The registry is shared, so its cases run in one sequence. */
    @Test
    public void hooksRunInOrderAddedAndStopAtOneThatThrows() {
        IWorkbookLoadSaveHook a = hook('a');
        IWorkbookLoadSaveHook.INSTANCE.addHook(a);
        IWorkbookLoadSaveHook.INSTANCE.addHook(hook('b'));
        // Adding a again keeps both entries, so a runs twice per event: La Lb La.
        IWorkbookLoadSaveHook.INSTANCE.addHook(a);
        IWorkbookLoadSaveHook.INSTANCE.onLoad(workbook, null, null);
        IWorkbookLoadSaveHook.INSTANCE.onSave(workbook, null);
        assertEquals("LaLbLaSaSbSa", calls.toString()); //$NON-NLS-1$

        IWorkbookLoadSaveHook.INSTANCE.addHook(hook('x'));
        IWorkbookLoadSaveHook.INSTANCE.addHook(hook('c'));
        // Clears the record only; the registry still holds a, b, a, then x and c.
        calls.setLength(0);
        try {
            IWorkbookLoadSaveHook.INSTANCE.onLoad(workbook, null, null);
            fail();
        } catch (IllegalStateException e) {
            assertSame(error, e);
        }
        try {
            IWorkbookLoadSaveHook.INSTANCE.onSave(workbook, null);
            fail();
        } catch (IllegalStateException e) {
            assertSame(error, e);
        }
        // c never appears, since the throw from x ends each run, yet the save run still starts
        // again from a.
        assertEquals("LaLbLaLxSaSbSaSx", calls.toString()); //$NON-NLS-1$
    }
}
