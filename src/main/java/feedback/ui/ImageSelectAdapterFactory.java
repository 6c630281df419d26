/*
 * Connects the image selection grid to the dependency graph. It holds only providers, so nothing
 * is created until an adapter is needed.
 */
package feedback.ui;

import android.content.Context;

import java.util.List;

import javax.inject.Provider;



/**
 * Makes a new ImageSelectAdapter on each get from the shared image list, context, activity holder
 * and style source, each resolved when get runs.
 */
public final class ImageSelectAdapterFactory implements Provider {
  public final Provider<List<ImageData>> items;

  public final Provider<Context> context;

  public final Provider<ActivityHolder> activityHolder;

  public final Provider<StyleSource> styleSource;

  public ImageSelectAdapterFactory(Provider<List<ImageData>> items, Provider context,
      Provider<ActivityHolder> activityHolder, Provider styleSource) {
    this.items = items;
    this.context = context;
    this.activityHolder = activityHolder;
    this.styleSource = styleSource;
  }

  @Override
  public Object get() {
    // Resolved in the constructor's order: image list, context, activity holder, style. If one
    // throws, no adapter is made.
    return new ImageSelectAdapter(items.get(), context.get(), activityHolder.get(), styleSource.get());
  }
}
