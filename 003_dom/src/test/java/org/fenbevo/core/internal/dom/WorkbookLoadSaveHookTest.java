package org.fenbevo.core.internal.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenbevo.core.io.IInputSource;
import org.fenbevo.core.io.IOutputTarget;
import org.fenbevo.core.util.IXMLLoader;
import org.junit.Test;

public class WorkbookLoadSaveHookTest {

    private final List<String> calls = new ArrayList<String>();

    private final WorkbookImpl workbook = new WorkbookImpl();

    private IWorkbookLoadSaveHook hook(final String name, final RuntimeException error) {
        return new IWorkbookLoadSaveHook() {
            public void onLoad(WorkbookImpl impl, IInputSource source, IXMLLoader contentLoader) {
                assertSame(workbook, impl);
                calls.add("load " + name); //$NON-NLS-1$
                if (error != null)
                    throw error;
            }

            public void onSave(WorkbookImpl impl, IOutputTarget target) {
                assertSame(workbook, impl);
                calls.add("save " + name); //$NON-NLS-1$
                if (error != null)
                    throw error;
            }
        };
    }

    /** The registry is shared, so its cases run in one sequence. */
    @Test
    public void hooksRunInOrderTwiceWhenAddedTwiceAndStopAtAThrowingHook() {
        IWorkbookLoadSaveHook a = hook("a", null); //$NON-NLS-1$
        IWorkbookLoadSaveHook.INSTANCE.addHook(a);
        IWorkbookLoadSaveHook.INSTANCE.addHook(hook("b", null)); //$NON-NLS-1$
        IWorkbookLoadSaveHook.INSTANCE.addHook(a);

        IWorkbookLoadSaveHook.INSTANCE.onLoad(workbook, null, null);
        IWorkbookLoadSaveHook.INSTANCE.onSave(workbook, null);
        assertEquals(Arrays.asList("load a", "load b", "load a", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                "save a", "save b", "save a"), calls); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        IllegalStateException error = new IllegalStateException();
        IWorkbookLoadSaveHook.INSTANCE.addHook(hook("c", error)); //$NON-NLS-1$
        IWorkbookLoadSaveHook.INSTANCE.addHook(hook("d", null)); //$NON-NLS-1$
        calls.clear();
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
        assertEquals(Arrays.asList("load a", "load b", "load a", "load c", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "save a", "save b", "save a", "save c"), calls); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
