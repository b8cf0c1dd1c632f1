/*
 * Receives a query result; Execute passes it a List<T>.
 */
package tan.data.sqlite.select;

public interface Callback<T> {
    void execute(T list);
}
