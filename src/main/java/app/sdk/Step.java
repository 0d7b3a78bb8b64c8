/*
 * A single step that advances when next is called.
 */
package app.sdk;

/**
 * 步骤
 *
 */
public interface Step {
    void next();
}
