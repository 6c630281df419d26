package feedback.ui;

import android.app.Activity;

import feedback.shared.sdk.api.network.entities.Field;

import java.util.List;

import binding.FieldBinding;

import inject.Lazy;

import inject.internal.Instances;

import inject.internal.Provider;

import inject.internal.Providers;

/**
 * Builds the screenshot field's provider graph once, in the constructor, and fills
 * ScreenshotButton fields through inject.
 */
public final class AppComponent2 implements ActionListener {
  public final ResultHandler container;

  public final AppComponent module;

  public final ScreenComponent networkModule;

  public final ScreenComponent2 appModule;

  public final Field field;

  public final ScreenshotBinding sessionKey;

  public final AppComponent2 self = this;

  public Provider ownerProvider;

  public Lazy<FieldBinding> bindingProvider;

  public Lazy<Activity> activityProvider;

  public Lazy<ViewHelper> viewProvider;

  public Provider componentProvider;

  public Lazy<ScreenshotButton> primaryProvider;

  public Lazy<ScreenshotButton> secondaryProvider;

  public Lazy<ImageListAdapter> listAdapterProvider;

  public Lazy<List<ImageData>> imageListProvider;

  public Lazy<ScreenshotPreviewDialog> previewDialogProvider;

  public ActivityFactory helperModule;

  public Lazy<Navigator> navigatorProvider;

  public AppComponent2(AppComponent module, ScreenComponent networkModule, ScreenComponent2 appModule, ScreenshotFieldModule container, Field field, ScreenshotBinding sessionKey, ScreenshotItemListener session, ScreenshotButtonListener dialog) {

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

  public void initialize(final ScreenshotFieldModule container, final ScreenshotBinding sessionKey, final ScreenshotItemListener session) {
    // ownerProvider is assigned inside this expression and read again when the list adapter
    // factory is built.
    this.bindingProvider = Providers.cached(this.ownerProvider = Instances.of(sessionKey));
    Lazy<CurrentActivityHelper> helperLazy = networkModule.viewProvider;
    Lazy<Activity> activityLazy = this.activityProvider = Providers.cached(new ActivityProvider2(container, helperLazy));
    Provider stateProvider = networkModule.stateProvider;
    Lazy builderLazy = Providers.cached(new DialogFactory(activityLazy, stateProvider));
    Lazy<BaseFeedbackForm> formLazy = appModule.feedbackFormProvider;
    this.viewProvider = Providers.cached(new PairFactory(formLazy, builderLazy));
    // self is this, so both screenshot buttons get this component as their listener while it is
    // still being constructed.
    Provider listener = this.componentProvider = Instances.of(self);
    this.primaryProvider = Providers.cached(new ScreenshotAttachFactory(container, listener));
    Provider listener2 = componentProvider;
    this.secondaryProvider = Providers.cached(new ScreenshotTakeProvider(container, listener2));
    this.imageListProvider = Providers.cached(new ListProvider2(container));
    Provider adapterProvider = Instances.of(session);
    Lazy<List<ImageData>> listLazy = imageListProvider;
    Provider stateProvider2 = networkModule.stateProvider;
    Provider ownerProvider = this.ownerProvider;
    // imageListProvider must already be set here. The adapter, pager, preview, select and
    // navigator factories all share that one list provider.
    this.listAdapterProvider = Providers.cached(new ListFactory(listLazy, stateProvider2, ownerProvider, adapterProvider));
    Lazy<List<ImageData>> listLazy2 = imageListProvider;
    Lazy pagerAdapterLazy = Providers.cached(new ListProvider(listLazy2));
    Lazy<Activity> previewActivity = activityProvider;
    Lazy<List<ImageData>> previewImages = this.imageListProvider;
    Provider previewStyle = networkModule.stateProvider;
    this.previewDialogProvider = Providers.cached(new ActivityFactory2(previewActivity, pagerAdapterLazy, previewImages, previewStyle));
    Lazy<Activity> holderActivity = this.activityProvider;
    Lazy holderLazy = Providers.cached(new ActivityHelperFactory(holderActivity));
    Lazy<List<ImageData>> listLazy1 = this.imageListProvider;
    Provider context = module.contextProvider;
    Provider styleSource = networkModule.stateProvider;
    Lazy selectAdapterLazy = Providers.cached(new ListFactory2(listLazy1, context, holderLazy, styleSource));
    Lazy<Activity> navigatorActivity = this.activityProvider;
    Lazy<List<ImageData>> navigatorImages = this.imageListProvider;
    Provider navigatorStyle = networkModule.stateProvider;
    this.navigatorProvider = Providers.cached(new ActivityProvider(navigatorActivity, navigatorImages, navigatorStyle, selectAdapterLazy));
    Lazy<Activity> helperActivity = this.activityProvider;
    Provider helperStyle = networkModule.stateProvider;
    // Unlike the others, this factory is kept as is and not wrapped in Providers.cached.
    this.helperModule = new ActivityFactory(helperActivity, helperStyle);
  }

  @Override
  public void inject(final ScreenshotButton button) {
    // Sets all four fields on every call. screenshotClickListener receives the dialog listener
    // held in container.
    button.field = field;
    button.design = this.networkModule.campaignState;
    button.binding = sessionKey;
    button.screenshotClickListener = container;

  }
}
