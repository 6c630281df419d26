package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import inject.Lazy;

import inject.internal.Provider;

/**
 * Builds a new RatingWidgetController on each get. The binding, style, rating listener and field
 * are resolved then and passed in that order.
 */
public final class ReportFactory implements Provider {
  public final Lazy<RatingLayoutBinding> binding;

  public final Lazy<StyleSource> styleSource;

  public final Lazy<RatingListener> ratingListener;

  public final Lazy<Field> field;

  public ReportFactory(Lazy<RatingLayoutBinding> binding, Provider styleSource,
      Lazy<RatingListener> ratingListener, Provider field) {
    this.binding = binding;
    this.styleSource = styleSource;
    this.ratingListener = ratingListener;
    this.field = field;
  }

  @Override
  public Object get() {
    return new RatingWidgetController(this.binding.get(), this.styleSource.get(), this.ratingListener.get(), this.field.get());
  }
}
