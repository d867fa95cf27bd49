/*
 * Abstract callback that holds an arbitrary value; Observable runs the registered Actions' run
 * when its value changes.
 */
package unnamed;

public abstract class Action
{
    public Object value;
    public abstract void run();
                
    public Action(Object value) { this.value = value; }
}
