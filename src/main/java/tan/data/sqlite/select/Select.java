/*
 * Entry point of the fluent query chain. It wraps one Group that holds the class and columns, and
 * each method either stores a clause and returns a narrower step or runs the query. Clauses may be
 * skipped, but they can be added only in the order WHERE, GROUP BY, HAVING, ORDER BY, LIMIT.
 */
package tan.data.sqlite.select;

import java.util.List;

public class Select<T> {

    private Group<T> execute = new Group<T>();

    public Select(Class<T> clazz, String[] columns) {
        execute.setClazz(clazz).setColumns(columns);
    }

    public Where<T> where(String where, String... wArgs) {
        // A new Where step, but it writes into the shared Group, so build returns the query with
        // the where clause in it.
        return new Where<T>(execute).where(where ,wArgs);
    }

    public Group<T> group(String group) {
        return execute.group(group);
    }

    public Limit<T> order(String order) {
        return execute.order(order);
    }

    public Execute<T> limit(int offset, int limit) {
        return execute.limit(offset ,limit);
    }

    public Execute<T> limit(int limit) {
        return limit(0, limit);
    }

    public T get() {
        return execute.get();
    }

    public List<T> list() {
        return execute.list();
    }

    public void exe(Callback<List<T>> callback) {
        execute.exe(callback);
    }

    public Execute<T> build() {
        return execute;
    }

}
