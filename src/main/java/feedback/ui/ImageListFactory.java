package feedback.ui;

import java.util.ArrayList;
import java.util.List;

import dagger.internal.Factory;

public final class ImageListFactory implements Factory {
    public final ScreenshotModule module;

    public ImageListFactory(ScreenshotModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Every call passes a new, empty ArrayList to sc.d_2.d.
        return (List) dagger.internal.Preconditions.checkNotNullFromProvides(new ArrayList<>());
    }
}
