/*
 * Dagger factory that resolves its four providers, in field order, into the arguments of a
 * ScreenshotsController whenever get is called.
 */
package feedback.ui;

import java.util.List;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ScreenshotsControllerFactory implements Factory {
    public final Provider<List<ImageData>> imagesProvider;
    public final Provider<StyleSource> styleProvider;
    public final Provider<ScreenshotBinding> bindingProvider;
    public final Provider<ItemActions> actionsProvider;

    /**
     * The raw providers are stored in typed fields without a check, so a provider that yields the
     * wrong type shows up only as a ClassCastException inside get.
     */
    public ScreenshotsControllerFactory(Provider images, Provider style, Provider binding, Provider actions) {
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
