/*
 * Runnable base that lets callers attach any object to a task through the public tag field.
 */
package cloud.melvono.entity;

public abstract class BaseRunnable implements Runnable {
    public Object tag;
}
