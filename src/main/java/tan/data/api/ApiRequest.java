/*
 * Base for a service wrapper: a subclass binds T to its Retrofit interface and supplies the base
 * URL, and Api reads both and injects the proxy through setServer.
 */
package tan.data.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ApiRequest<T> {
    private T mServer;

    protected Class getServerClass() throws ClassNotFoundException {
        // Works only for a direct subclass with a concrete type argument; for example, BaiDuApi
        // gives BaiDuApi.Server.
        ParameterizedType superclass = (ParameterizedType) this.getClass().getGenericSuperclass();
        Type[] typeArguments = superclass.getActualTypeArguments();
        return (Class) typeArguments[0];
    }

    protected void setServer(T server) {
        this.mServer = server;
    }

    protected T getServer() {
        return mServer;
    }

    protected abstract String getUrl();
}
