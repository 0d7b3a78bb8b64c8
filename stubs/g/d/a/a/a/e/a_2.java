// Stand-in for the browser engine's client certificate request (a type in client callbacks only).
package g.d.a.a.a.e;

public class a_2 {
}
