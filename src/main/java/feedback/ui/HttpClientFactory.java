package feedback.ui;

import cd.a_2;

import sc.b_2;

public final class HttpClientFactory implements b_2 {
    public final ScreenModule module;

    public HttpClientFactory(ScreenModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Each call hands a new cd.a_2 to sc.d_2.d and casts the result.
        return (a_2) sc.d_2.d(new a_2());
    }
}
