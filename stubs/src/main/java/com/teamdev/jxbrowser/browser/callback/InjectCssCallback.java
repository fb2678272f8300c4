// Stand-in for the embedded Chromium browser library's CSS injection callback.
package com.teamdev.jxbrowser.browser.callback;

/**
 * Asked before a page is shown for style sheet text to add to it.
 */
@FunctionalInterface
public interface InjectCssCallback {
    Response on(Params params);

    /**
     * What the callback is asked about: the address of the page.
     */
    final class Params {
        private final String mUrl;

        public Params(String url) {
            mUrl = url;
        }

        public String url() {
            return mUrl;
        }
    }

    /**
     * The answer of the callback: style sheet text to inject.
     */
    final class Response {
        private final String mCss;

        private Response(String css) {
            mCss = css;
        }

        public static Response inject(String css) {
            return new Response(css);
        }

        public String css() {
            return mCss;
        }
    }
}
