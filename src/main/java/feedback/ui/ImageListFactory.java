/*
 * Supplies the list the screenshot scope fills. Each get gives a new list, so components share one
 * only when the binding caches it.
 */
package feedback.ui;

import java.util.ArrayList;

import dagger.internal.Factory;

public final class ImageListFactory implements Factory {
    public final ScreenshotModule module;

    public ImageListFactory(ScreenshotModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Every call returns a new, empty ArrayList.
        return dagger.internal.Preconditions.checkNotNullFromProvides(new ArrayList<>());
    }
}
