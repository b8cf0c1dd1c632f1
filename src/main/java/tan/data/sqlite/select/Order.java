/*
 * Stores the ORDER BY text and narrows the chain to Limit's methods.
 */
package tan.data.sqlite.select;

public class Order<T> extends Limit<T>{

    public Limit<T> order(String order) {
        setOrder(order);
        return this;
    }
}
