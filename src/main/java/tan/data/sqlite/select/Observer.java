/*
 * Called with an entity class; Execute reruns its query when that class matches its own.
 */
package tan.data.sqlite.select;

public interface Observer {
    public void onChange(Class clazz);
}
