/*
 * Adds GROUP BY to the chain; having opens a Having step over this same query.
 */
package tan.data.sqlite.select;

public class Group<T> extends Order<T>{

    Group<T> group(String group) {
        setGroup(group);
        return this;
    }

    public Having<T> having(String having, String... args) {
        return new Having<T>(this).having(having, args);
    }

}
