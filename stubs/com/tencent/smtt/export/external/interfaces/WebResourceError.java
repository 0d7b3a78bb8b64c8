// Stand-in for the browser engine's web resource error (a type in client callbacks only).
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {
}
