/*
 * Wires the screenshot field. From the screen and pages components and a ScreenshotModule it
 * creates cached providers for the current activity, a dialog builder, the form and builder pair,
 * the two screenshot buttons and one image list. It also creates cached providers for the
 * screenshots controller, the preview dialog and the image picker. Because imageListProvider is
 * cached, every consumer of it receives the same List instance. The component acts as the buttons'
 * ActionListener, and inject copies the field, design, binding and result handler onto each
 * ScreenshotButton.
 */
package feedback.ui;

import android.app.Activity;

import feedback.shared.sdk.api.network.entities.Field;

import java.util.List;

import androidx.viewbinding.ViewBinding;

import javax.inject.Provider;

import dagger.internal.InstanceFactory;



import dagger.internal.DoubleCheck;

/**
 * Builds the screenshot field's provider graph once, in the constructor, and fills
 * ScreenshotButton fields through inject.
 */
public final class ScreenshotFieldComponent implements ActionListener {
  public final ResultHandler resultHandler;

  public final AppComponent appComponent;

  public final ScreenComponent screenComponent;

  public final CampaignPagesComponent pagesComponent;

  public final Field field;

  public final ScreenshotBinding binding;

  /**
   * The same object as this, kept as a field so initialize can wrap it in an instance provider.
   */
  public final ScreenshotFieldComponent self = this;

  /**
   * Raw instance provider over the binding; bindingProvider caches it, and the controller factory
   * reads it directly.
   */
  public Provider ownerProvider;

  public Provider<ViewBinding> bindingProvider;

  public Provider<Activity> activityProvider;

  public Provider<FormPair> viewProvider;

  public Provider componentProvider;

  public Provider<ScreenshotButton> primaryProvider;

  public Provider<ScreenshotButton> secondaryProvider;

  public Provider<ScreenshotsController> screenshotsControllerProvider;

  public Provider<List<ImageData>> imageListProvider;

  public Provider<ScreenshotPreviewDialog> previewDialogProvider;

  public ActivityModuleFactory activityModuleFactory;

  public Provider<ImagePicker> imagePickerProvider;

  public ScreenshotFieldComponent(AppComponent appComponent, ScreenComponent screenComponent, CampaignPagesComponent pagesComponent, ScreenshotModule screenshotModule, Field field, ScreenshotBinding binding, ItemActions itemActions, ResultHandler resultHandler) {

    this.appComponent = appComponent;
    this.screenComponent = screenComponent;
    this.pagesComponent = pagesComponent;
    this.field = field;
    this.binding = binding;
    this.resultHandler = resultHandler;
    // Must come after the assignments above, because initialize reads screenComponent, pagesComponent and
    // appComponent.
    initialize(screenshotModule, binding, itemActions);

  }

  /**
   * Calling initialize again replaces every provider with new cached ones, so objects built
   * earlier are not returned by the new providers.
   */
  public void initialize(final ScreenshotModule screenshotModule, final ScreenshotBinding binding, final ItemActions itemActions) {
    // ownerProvider is assigned inside this expression and read again when the list adapter
    // factory is built.
    this.bindingProvider = DoubleCheck.provider(this.ownerProvider = InstanceFactory.create(binding));
    Provider<CurrentActivityHelper> helperLazy = screenComponent.activityHelperProvider;
    // The activity is resolved on the first get and then cached, so later gets return that same
    // Activity even if the current one changes.
    Provider<Activity> activityLazy = this.activityProvider = DoubleCheck.provider(new CurrentActivityProvider(screenshotModule, helperLazy));
    Provider stateProvider = screenComponent.designProvider;
    // Dialog builder, cached, built from the activity and the screen's style source.
    Provider builderLazy = DoubleCheck.provider(new DialogBuilderFactory(activityLazy, stateProvider));
    Provider<BaseFeedbackForm> formLazy = pagesComponent.feedbackFormProvider;
    // Pairs the pages component's feedback form with that cached builder.
    this.viewProvider = DoubleCheck.provider(new PairFactory(formLazy, builderLazy));
    // self is this, so both screenshot buttons get this component as their listener while it is
    // still being constructed.
    Provider listener = this.componentProvider = InstanceFactory.create(self);
    this.primaryProvider = DoubleCheck.provider(new ScreenshotAttachFactory(screenshotModule, listener));
    Provider listener2 = componentProvider;
    this.secondaryProvider = DoubleCheck.provider(new ScreenshotTakeProvider(screenshotModule, listener2));
    // Built once from screenshotModule; every later read of imageListProvider returns this list.
    this.imageListProvider = DoubleCheck.provider(new ImageListFactory(screenshotModule));
    // Wraps the item actions given to the constructor for the controller factory.
    Provider adapterProvider = InstanceFactory.create(itemActions);
    Provider<List<ImageData>> listLazy = imageListProvider;
    Provider stateProvider2 = screenComponent.designProvider;
    Provider ownerProvider = this.ownerProvider;
    // imageListProvider must already be set here. The adapter, pager, preview, select and
    // navigator factories all share that one list provider.
    this.screenshotsControllerProvider = DoubleCheck.provider(new ScreenshotsControllerFactory(listLazy, stateProvider2, ownerProvider, adapterProvider));
    Provider<List<ImageData>> listLazy2 = imageListProvider;
    // One cached pager adapter, shared with the preview dialog below.
    Provider pagerAdapterLazy = DoubleCheck.provider(new PreviewAdapterFactory(listLazy2));
    Provider<Activity> previewActivity = activityProvider;
    Provider<List<ImageData>> previewImages = this.imageListProvider;
    Provider previewStyle = screenComponent.designProvider;
    this.previewDialogProvider = DoubleCheck.provider(new PreviewDialogFactory(previewActivity, pagerAdapterLazy, previewImages, previewStyle));
    Provider<Activity> holderActivity = this.activityProvider;
    // Cached holder over the same cached activity, used by the select adapter.
    Provider holderLazy = DoubleCheck.provider(new ActivityHolderFactory(holderActivity));
    Provider<List<ImageData>> listLazy1 = this.imageListProvider;
    Provider context = appComponent.contextProvider;
    Provider styleSource = screenComponent.designProvider;
    // The select adapter takes the app-wide context rather than the activity.
    Provider selectAdapterLazy = DoubleCheck.provider(new ImageSelectAdapterFactory(listLazy1, context, holderLazy, styleSource));
    Provider<Activity> navigatorActivity = this.activityProvider;
    Provider<List<ImageData>> navigatorImages = this.imageListProvider;
    Provider navigatorStyle = screenComponent.designProvider;
    // Image picker built from the activity, the shared list, the style source and the cached
    // select adapter.
    this.imagePickerProvider = DoubleCheck.provider(new ImagePickerFactory(navigatorActivity, navigatorImages, navigatorStyle, selectAdapterLazy));
    Provider<Activity> helperActivity = this.activityProvider;
    Provider helperStyle = screenComponent.designProvider;
    // Unlike the others, this factory is kept as is and not wrapped in DoubleCheck.provider.
    this.activityModuleFactory = new ActivityModuleFactory(helperActivity, helperStyle);
  }

  /**
   * Values come from constructor arguments and screenComponent, not from the providers built in
   * initialize, so injecting resolves none of them.
   */
  @Override
  public void inject(final ScreenshotButton button) {
    // Sets all four fields on every call. onScreenshotButtonClickListener receives the dialog listener
    // held in resultHandler.
    button.field = field;
    // Reads screenComponent.design at inject time rather than going through designProvider.
    button.design = this.screenComponent.design;
    button.binding = binding;
    button.onScreenshotButtonClickListener = resultHandler;

  }
}
