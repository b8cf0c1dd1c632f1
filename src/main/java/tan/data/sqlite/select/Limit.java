/*
 * Stores LIMIT as "offset,count", so limit(5) gives "0,5", and returns itself typed as Execute to
 * end the chain.
 */
package tan.data.sqlite.select;

public class Limit<T> extends Execute<T> {


    public Execute<T> limit(int offset, int limit) {
        setLimit(new StringBuilder(String.valueOf(offset)).append(",").append(limit).toString());
        return this;
    }

    public Execute<T> limit(int limit) {
        return limit(0, limit);
    }

}
