package feedback.ui;

import rd.a_2;

import sc.b_2;

public final class PageCaptureModule {

   public final ScreenComponent screenComponent;
   public b_2 bindingProvider;
   public a_2<t1.a_2> bindingLazy;

   public a_2<CaptureViewModel> viewModelLazy;

   public PageCaptureModule(AppComponent component, ScreenComponent screenComponent,
         ScreenComponent2 screenComponent2, NpsLayoutBinding view, CaptureListener listener) {
      this.screenComponent = screenComponent;
      // screenComponent is assigned before initialize because initialize reads its stateProvider.
      this.initialize(view, listener);
   }

   public final void initialize(NpsLayoutBinding view, CaptureListener listener) {
      // bindingProvider is stored inside the call so the view model factory below reuses the same
      // provider.
      this.bindingLazy = sc.a_2.b(
            this.bindingProvider = sc.c_2.a(view));
      b_2 listenerProvider = sc.c_2.a(listener);
      this.viewModelLazy = sc.a_2.b(
            new ViewModelFactory(this.bindingProvider, this.screenComponent.stateProvider, listenerProvider));
   }
}
