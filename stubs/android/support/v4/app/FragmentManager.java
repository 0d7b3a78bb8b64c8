// Stand-in for the old support library's FragmentManager, which Glide 3 refers to; empty.
package android.support.v4.app;

public abstract class FragmentManager {
}
