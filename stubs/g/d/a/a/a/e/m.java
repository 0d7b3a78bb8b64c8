// Stand-in for the browser engine's SSL error handler (a type in client callbacks only).
package g.d.a.a.a.e;

public class m {
}
