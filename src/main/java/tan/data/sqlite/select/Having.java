/*
 * Step after HAVING that forwards every call to the Group it wraps, so all setters and runs act on
 * one shared query. It exposes only order, limit and the run methods, so WHERE and GROUP BY cannot
 * follow.
 */
package tan.data.sqlite.select;

import java.util.List;

public class Having<T> {

    private Group<T> group;

    public Having(Group group) {
        this.group = group;
    }

    Having<T> having(String having, String... args) {
        group.setHaving(having ,args);
        return this;
    }

    public Limit<T> order(String order) {
        return group.order(order);
    }

    public Execute<T> limit(int offset, int limit) {
        return group.limit(offset ,limit);
    }

    public Execute<T> limit(int limit) {
        return limit(0, limit);
    }

    public T get() {
        return group.get();
    }

    public List<T> list() {
        return group.list();
    }

    public void exe(Callback<List<T>> callback) {
        group.exe(callback);
    }

    /**
     * Returns the wrapped Group, with the having text and args already stored.
     */
    public Execute<T> build() {
        return group;
    }

}
