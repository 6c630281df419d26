package feedback.ui;

import java.util.ArrayList;
import java.util.List;

import sc.b_2;

public final class ListProvider2 implements b_2 {
    public final ScreenshotModule module;

    public ListProvider2(ScreenshotModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Every call passes a new, empty ArrayList to sc.d_2.d.
        return (List) sc.d_2.d(new ArrayList<>());
    }
}
