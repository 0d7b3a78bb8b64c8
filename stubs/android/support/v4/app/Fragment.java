// Stand-in for the old support library's Fragment, which Glide 3 refers to; empty, as the app
// only loads images through Glide.with(Activity), which runs on the platform's fragments.
package android.support.v4.app;

public class Fragment {
}
