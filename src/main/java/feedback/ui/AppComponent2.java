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
public final class AppComponent2 implements ActionListener {
  public final ResultHandler container;

  public final AppComponent module;

  public final ScreenComponent networkModule;

  public final CampaignPagesComponent appModule;

  public final Field field;

  public final ScreenshotBinding sessionKey;

  public final AppComponent2 self = this;

  public Provider ownerProvider;

  public Provider<ViewBinding> bindingProvider;

  public Provider<Activity> activityProvider;

  public Provider<FormPair> viewProvider;

  public Provider componentProvider;

  public Provider<ScreenshotButton> primaryProvider;

  public Provider<ScreenshotButton> secondaryProvider;

  public Provider<ScreenshotsController> listAdapterProvider;

  public Provider<List<ImageData>> imageListProvider;

  public Provider<ScreenshotPreviewDialog> previewDialogProvider;

  public ActivityFactory helperModule;

  public Provider<ImagePicker> navigatorProvider;

  public AppComponent2(AppComponent module, ScreenComponent networkModule, CampaignPagesComponent appModule, ScreenshotModule container, Field field, ScreenshotBinding sessionKey, ItemActions session, ResultHandler dialog) {

    this.module = module;
    this.networkModule = networkModule;
    this.appModule = appModule;
    this.field = field;
    this.sessionKey = sessionKey;
    // The field named container holds the dialog listener. The ScreenshotFieldModule parameter of
    // the same name goes only to initialize.
    this.container = dialog;
    // Must come after the assignments above, because initialize reads networkModule, appModule and
    // module.
    initialize(container, sessionKey, session);

  }

  public void initialize(final ScreenshotModule container, final ScreenshotBinding sessionKey, final ItemActions session) {
    // ownerProvider is assigned inside this expression and read again when the list adapter
    // factory is built.
    this.bindingProvider = DoubleCheck.provider(this.ownerProvider = InstanceFactory.create(sessionKey));
    Provider<CurrentActivityHelper> helperLazy = networkModule.viewProvider;
    Provider<Activity> activityLazy = this.activityProvider = DoubleCheck.provider(new ActivityProvider2(container, helperLazy));
    Provider stateProvider = networkModule.stateProvider;
    Provider builderLazy = DoubleCheck.provider(new DialogFactory(activityLazy, stateProvider));
    Provider<BaseFeedbackForm> formLazy = appModule.feedbackFormProvider;
    this.viewProvider = DoubleCheck.provider(new PairFactory(formLazy, builderLazy));
    // self is this, so both screenshot buttons get this component as their listener while it is
    // still being constructed.
    Provider listener = this.componentProvider = InstanceFactory.create(self);
    this.primaryProvider = DoubleCheck.provider(new ScreenshotAttachFactory(container, listener));
    Provider listener2 = componentProvider;
    this.secondaryProvider = DoubleCheck.provider(new ScreenshotTakeProvider(container, listener2));
    this.imageListProvider = DoubleCheck.provider(new ListProvider2(container));
    Provider adapterProvider = InstanceFactory.create(session);
    Provider<List<ImageData>> listLazy = imageListProvider;
    Provider stateProvider2 = networkModule.stateProvider;
    Provider ownerProvider = this.ownerProvider;
    // imageListProvider must already be set here. The adapter, pager, preview, select and
    // navigator factories all share that one list provider.
    this.listAdapterProvider = DoubleCheck.provider(new ListFactory(listLazy, stateProvider2, ownerProvider, adapterProvider));
    Provider<List<ImageData>> listLazy2 = imageListProvider;
    Provider pagerAdapterLazy = DoubleCheck.provider(new ListProvider(listLazy2));
    Provider<Activity> previewActivity = activityProvider;
    Provider<List<ImageData>> previewImages = this.imageListProvider;
    Provider previewStyle = networkModule.stateProvider;
    this.previewDialogProvider = DoubleCheck.provider(new ActivityFactory2(previewActivity, pagerAdapterLazy, previewImages, previewStyle));
    Provider<Activity> holderActivity = this.activityProvider;
    Provider holderLazy = DoubleCheck.provider(new ActivityHelperFactory(holderActivity));
    Provider<List<ImageData>> listLazy1 = this.imageListProvider;
    Provider context = module.contextProvider;
    Provider styleSource = networkModule.stateProvider;
    Provider selectAdapterLazy = DoubleCheck.provider(new ListFactory2(listLazy1, context, holderLazy, styleSource));
    Provider<Activity> navigatorActivity = this.activityProvider;
    Provider<List<ImageData>> navigatorImages = this.imageListProvider;
    Provider navigatorStyle = networkModule.stateProvider;
    this.navigatorProvider = DoubleCheck.provider(new ActivityProvider(navigatorActivity, navigatorImages, navigatorStyle, selectAdapterLazy));
    Provider<Activity> helperActivity = this.activityProvider;
    Provider helperStyle = networkModule.stateProvider;
    // Unlike the others, this factory is kept as is and not wrapped in Providers.cached.
    this.helperModule = new ActivityFactory(helperActivity, helperStyle);
  }

  @Override
  public void inject(final ScreenshotButton button) {
    // Sets all four fields on every call. screenshotClickListener receives the dialog listener
    // held in container.
    button.field = field;
    button.design = this.networkModule.design;
    button.binding = sessionKey;
    button.onScreenshotButtonClickListener = container;

  }
}
