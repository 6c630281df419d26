/*
 * Provider that assembles a RatingWidgetController; RatingFieldComponent wraps it in DoubleCheck,
 * so in that graph the controller is built once, on its first request.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Field;

import javax.inject.Provider;



/**
 * Builds a new RatingWidgetController on each get. The binding, style, rating listener and field
 * are resolved then and passed in that order.
 */
public final class RatingControllerFactory implements Provider {
  public final Provider<RatingLayoutBinding> binding;

  public final Provider<StyleSource> styleSource;

  /**
   * Supplies the StepListener that the controller receives as its third argument.
   */
  public final Provider<StepListener> ratingListener;

  public final Provider<Field> field;

  public RatingControllerFactory(Provider<RatingLayoutBinding> binding, Provider styleSource,
      Provider<StepListener> ratingListener, Provider field) {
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
