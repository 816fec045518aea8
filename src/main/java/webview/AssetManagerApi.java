/*
 * Abstract host API for asset operations that keeps the registrar it was built with;
 * AssetManagerHandler calls its three methods by channel index.
 */
package webview;

import java.util.List;

// The caller implements one method per channel.
public abstract class AssetManagerApi {
    public final ProxyApiRegistrar registrar;

    protected AssetManagerApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract void instance(long identifier);

    public abstract List<String> list(String path);

    public abstract String getAssetFilePathByName(String name);
}
