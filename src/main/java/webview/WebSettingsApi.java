/*
 * Abstract host API for web view settings that keeps the registrar it was built with;
 * WebSettingsHandler calls these methods by channel index.
 */
package webview;

// The caller implements one method per channel.
public abstract class WebSettingsApi {
    public final ProxyApiRegistrar registrar;

    protected WebSettingsApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    /**
     * Declaration order matches WebSettingsHandler's indices: this is 0, the next is 1, and so on
     * up to setDisplayZoomControls at 15.
     */
    public abstract void setDomStorageEnabled(boolean flag);

    public abstract void setBuiltInZoomControls(boolean enabled);

    public abstract void setAllowFileAccess(boolean enabled);

    public abstract void setAllowContentAccess(boolean enabled);

    public abstract void setGeolocationEnabled(boolean enabled);

    /**
     * Takes a long because the handler converts the incoming Number with longValue.
     */
    public abstract void setTextZoom(long textZoom);

    /**
     * The only method here that returns a value; the handler sends it back as the reply's single
     * element.
     */
    public abstract String getUserAgentString();

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    public abstract void setSupportMultipleWindows(boolean support);

    public abstract void setJavaScriptEnabled(boolean flag);

    public abstract void setUserAgentString(String userAgentString);

    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);

    public abstract void setSupportZoom(boolean support);

    public abstract void setLoadWithOverviewMode(boolean overview);

    public abstract void setUseWideViewPort(boolean use);

    public abstract void setDisplayZoomControls(boolean enabled);
}
