// Stand-in for the browser engine's web resource error (a type in client callbacks only).
package g.d.a.a.a.e;

public class n {
}
