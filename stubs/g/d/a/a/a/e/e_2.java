// Stand-in for the browser engine's HTTP auth handler (a type in client callbacks only).
package g.d.a.a.a.e;

public class e_2 {
}
