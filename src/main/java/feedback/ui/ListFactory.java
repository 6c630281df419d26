package feedback.ui;

import java.util.List;

import rd.a_2;

import sc.b_2;

public final class ListFactory implements b_2 {
    public final a_2<List<ImageData>> imagesProvider;
    public final a_2<StyleSource> styleProvider;
    public final a_2<ScreenshotBinding> bindingProvider;
    public final a_2<ItemActions> actionsProvider;

    public ListFactory(a_2 images, b_2 style, a_2 binding, b_2 actions) {
        this.imagesProvider = images;
        this.styleProvider = style;
        this.bindingProvider = binding;
        this.actionsProvider = actions;
    }

    @Override
    public final Object get() {
        List<ImageData> images = imagesProvider.get();
        StyleSource style = styleProvider.get();
        ScreenshotBinding binding = bindingProvider.get();
        ItemActions actions = actionsProvider.get();
        // Each get() builds a new ScreenshotsController; the arguments go in the order images,
        // style, binding, actions.
        return new ScreenshotsController(images, style, binding, actions);
    }
}
