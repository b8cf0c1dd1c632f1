/*
 * Step after WHERE that forwards to the shared Group and allows GROUP BY, ORDER BY, LIMIT or a run
 * next. Each step it returns is that same Group.
 */
package tan.data.sqlite.select;

import java.util.List;

public class Where<T> {

    /**
     * The query this step writes into, shared with Select and every later step.
     */
    Group<T> execute;

    public Where(Group<T> execute) {
        this.execute = execute;
    }

    Where<T> where(String where,String... wArgs) {
        execute.setWhere(where ,wArgs);
        return this;
    }

    public Group<T> group(String group) {
        return execute.group(group);
    }

    public Limit<T> order(String order){
        return execute.order(order);
    }

    public Execute<T> limit(int offset, int limit){
        return execute.limit(offset ,limit);
    }

    public Execute<T> limit(int limit){
        return limit(0,limit);
    }

    public T get(){
        return execute.get();
    }

    public List<T> list(){
        return execute.list();
    }

    public void exe(Callback<List<T>> callback){
        execute.exe(callback);
    }

    /**
     * The where text and args are already stored, so the returned Execute can run or be kept for
     * exe.
     */
    public Execute<T> build() {
        return execute;
    }

}
