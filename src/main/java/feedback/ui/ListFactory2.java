package feedback.ui;

import android.content.Context;

import java.util.List;

import inject.Lazy;

import inject.internal.Provider;

/**
 * Makes a new ImageSelectAdapter on each get from the shared image list, context, activity holder
 * and style source, each resolved when get runs.
 */
public final class ListFactory2 implements Provider {
  public final Lazy<List<ImageData>> items;

  public final Lazy<Context> context;

  public final Lazy<ActivityHolder> activityHolder;

  public final Lazy<StyleSource> styleSource;

  public ListFactory2(Lazy<List<ImageData>> items, Provider context,
      Lazy<ActivityHolder> activityHolder, Provider styleSource) {
    this.items = items;
    this.context = context;
    this.activityHolder = activityHolder;
    this.styleSource = styleSource;
  }

  @Override
  public Object get() {
    return new ImageSelectAdapter(items.get(), context.get(), activityHolder.get(), styleSource.get());
  }
}
